/*
 * Makes sure the GymServer process is listening on the port in the gymandslim.base_url property,
 * starting it if needed, and can stop it again. start and stop are synchronized so tests never
 * probe and launch at the same time.
 */
package net.welnetix.GymAndSlim;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.Socket;
import java.net.URI;

/**
 * Starts the gym's server stand-in (stubs/server/GymServer.java) once per JVM, on the address that
 * surefire gives the app in the system property gymandslim.base_url.
 */
public final class ServerStandIn {

	private ServerStandIn() {
	}

	public static synchronized String start() {
		String baseUrl = System.getProperty("gymandslim.base_url");
		int port = URI.create(baseUrl).getPort();
		// If something already accepts connections on the port, the running server is reused and
		// nothing is launched.
		try (Socket probe = new Socket("127.0.0.1", port)) {
			return baseUrl;
		} catch (Exception notRunning) {
			// started below
		}
		try {
			String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
			// The server source file is run with the port as its argument, with stderr merged into
			// stdout so a single reader sees all of its output.
			final Process server = new ProcessBuilder(java, "stubs/server/GymServer.java", String.valueOf(port))
					.redirectErrorStream(true).start();
			// The shutdown hook destroys the child process when the test JVM exits.
			Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
			BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
			// Blocks until the first line appears; anything other than "listening on" means the
			// port is not being served.
			String line = out.readLine();
			if (line == null || !line.startsWith("listening on")) {
				throw new IllegalStateException("server stand-in did not start: " + line);
			}
			// The rest of the output keeps being read so a full pipe cannot stall the server; the
			// thread is a daemon so it does not keep the JVM alive.
			Thread drain = new Thread(() -> out.lines().forEach(l -> { }));
			drain.setDaemon(true);
			drain.start();
			return baseUrl;
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Stops the stand-in, which start() starts again. */
	public static synchronized void stop() throws Exception {
		for (ProcessHandle server : ProcessHandle.current().children().toArray(ProcessHandle[]::new)) {
			if (server.info().arguments().map(a -> String.join(" ", a)).orElse("").contains("GymServer")) {
				server.destroy();
				// Waiting for the exit means the next start's probe finds the port closed and
				// launches a fresh server.
				server.onExit().get();
			}
		}
	}
}
