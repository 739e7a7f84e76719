// Stand-in server: the ad paths. Stands in for the maker's ad server: "/adv/getadvertising"
// (Constants.URL_ADVCONFIG) answers the AdvConfig kept for the request's gameId, with the VIP level
// kept for its uid, as top-level fields next to errorCode/errorMessage; "/adv/image.png?color=rrggbb"
// serves a plain one-colour PNG of an ad's size, the image that the ads' advImageLink point to.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONObject;

public class AdPaths {
	/** gameId -> its AdvConfig (indexAdv, eventAdv, textAdv) */
	private final Map<String, JSONObject> configs = new ConcurrentHashMap<String, JSONObject>();
	/** uid -> the player's VIP level; 0 when not set */
	private final Map<String, Integer> vipLevels = new ConcurrentHashMap<String, Integer>();
	private final String base;

	AdPaths(StandInServer server) {
		base = server.base;
		server.on("/adv/getadvertising", new StandInServer.Path() {
			public StandInServer.Answer handle(StandInServer.Request r) throws Exception {
				if (r.p.optString("uid").isEmpty()) {
					return StandInServer.refuse("1", "uid is required");
				}
				JSONObject json = StandInServer.ok("ad config");
				Integer vip = vipLevels.get(r.p.optString("uid"));
				json.put("userVipLevel", vip == null ? 0 : vip);
				// an unknown game has no ad positions
				JSONObject config = configs.get(r.p.optString("gameId"));
				if (config != null) {
					for (Iterator<String> it = config.keys(); it.hasNext();) {
						String key = it.next();
						json.put(key, config.get(key));
					}
				}
				return StandInServer.Answer.json(json);
			}
		});
		server.on("/adv/image.png", new StandInServer.Path() {
			public StandInServer.Answer handle(StandInServer.Request r) throws Exception {
				return new StandInServer.Answer(200, "image/png", png(Integer.parseInt(r.query.get("color"), 16)));
			}
		});
	}

	/** Keeps the ad config (indexAdv, eventAdv, textAdv) answered for a game. */
	public void setConfig(String gameId, JSONObject config) {
		configs.put(gameId, config);
	}

	public void setVipLevel(String uid, int level) {
		vipLevels.put(uid, level);
	}

	/** the link of a placeholder image of this colour, e.g. "cc3333" */
	public String imageUrl(String color) {
		return base + "/adv/image.png?color=" + color;
	}

	/** a 600x400 PNG of one colour (8-bit RGB, no filter) */
	private static byte[] png(int rgb) throws IOException {
		int w = 600, h = 400;
		ByteArrayOutputStream pixels = new ByteArrayOutputStream();
		DeflaterOutputStream deflater = new DeflaterOutputStream(pixels);
		for (int y = 0; y < h; y++) {
			deflater.write(0);
			for (int x = 0; x < w; x++) {
				deflater.write(new byte[] { (byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb });
			}
		}
		deflater.close();
		ByteArrayOutputStream header = new ByteArrayOutputStream();
		DataOutputStream ihdr = new DataOutputStream(header);
		ihdr.writeInt(w);
		ihdr.writeInt(h);
		ihdr.write(new byte[] { 8, 2, 0, 0, 0 });
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream png = new DataOutputStream(out);
		png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(png, "IHDR", header.toByteArray());
		chunk(png, "IDAT", pixels.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes("US-ASCII"));
		crc.update(data);
		out.writeInt(data.length);
		out.writeBytes(type);
		out.write(data);
		out.writeInt((int) crc.getValue());
	}
}
