/*
 * Sends a URL-encoded form by POST, on a new thread for each request, and reports to the handler
 * on the main thread. Success gives the body text and failure gives the IOException. The private
 * post does the blocking HTTP work; the public post moves that work off the main thread and moves
 * the result back.
 */
package com.fendara.sdk.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts form fields on a worker thread and hands the answer to the handler on the main thread.
 * An HTTP status other than 200 counts as a failure.
 */
public class AsyncHttpClient {
	private static final int TIMEOUT_MS = 15000;
	/**
	 * The handler is tied to the main looper, so response callbacks can touch views whatever
	 * thread ran the request.
	 */
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	public void post(final String url, final RequestParams params, final AsyncHttpResponseHandler handler) {
		new Thread() {
			public void run() {
				try {
					// The form body is whatever params.toString() gives.
					final String content = post(url, params.toString());
					mainHandler.post(new Runnable() {
						public void run() {
							handler.onSuccess(content);
						}
					});
				} catch (final IOException e) {
					mainHandler.post(new Runnable() {
						public void run() {
							handler.onFailure(e);
						}
					});
				}
			}
		}.start();
	}

	private static String post(String url, String form) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		try {
			con.setConnectTimeout(TIMEOUT_MS);
			con.setReadTimeout(TIMEOUT_MS);
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = con.getOutputStream();
			out.write(form.getBytes("UTF-8"));
			out.close();
			int code = con.getResponseCode();
			// Any status but 200, including 201 or 204, throws here and so reaches onFailure with
			// the status and URL in its message.
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code + " from " + url);
			}
			InputStream in = con.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			// Reads to the end of the stream in 4 KB pieces and decodes it all as UTF-8 at once,
			// so a character split across two pieces is still decoded correctly.
			while ((len = in.read(buf)) >= 0) {
				bos.write(buf, 0, len);
			}
			in.close();
			return new String(bos.toByteArray(), "UTF-8");
		} finally {
			con.disconnect();
		}
	}
}
