// Host-side routing for runs on this machine: https://www.googleapis.com (Google's userinfo URL in
// the SDK) goes to the stand-in server; any other https address fails, as there is no network.
package standin;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

public class GoogleRoute {
	private static boolean installed;

	/** Installs the route once per JVM (a URLStreamHandlerFactory can be set only once). */
	public static synchronized void install(final int port) {
		if (installed) {
			return;
		}
		try {
			URL.setURLStreamHandlerFactory(new URLStreamHandlerFactory() {
				public URLStreamHandler createURLStreamHandler(String protocol) {
					if (!"https".equals(protocol)) {
						return null;
					}
					return new URLStreamHandler() {
						protected URLConnection openConnection(URL u) throws IOException {
							if (!"www.googleapis.com".equals(u.getHost())) {
								throw new IOException("no network here for " + u);
							}
							return new URL("http", "127.0.0.1", port, u.getFile()).openConnection();
						}
					};
				}
			});
		} catch (Error alreadySet) {
			// set by an earlier class loader of this JVM, with the same port
		}
		installed = true;
	}
}
