// Stand-in server: the log path (recordlevel), keeping each role's last reported level.
package standin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class LogPaths {
	/** "gameId/serverId/roleId" -> the role's last reported report */
	public final Map<String, JSONObject> levels = new ConcurrentHashMap<String, JSONObject>();

	LogPaths(StandInServer server) {
		server.on("/log/recordlevel", new StandInServer.Path() {
			public StandInServer.Answer handle(StandInServer.Request r) throws Exception {
				JSONObject p = r.p;
				if (p.optString("uid").isEmpty() || p.optString("roleId").isEmpty()) {
					return StandInServer.refuse("1", "uid and roleId are required");
				}
				levels.put(p.optString("gameId") + "/" + p.optString("serverId") + "/" + p.optString("roleId"), p);
				JSONObject json = StandInServer.ok("level recorded");
				json.put("level", p.getInt("level"));
				return StandInServer.Answer.json(json);
			}
		});
	}
}
