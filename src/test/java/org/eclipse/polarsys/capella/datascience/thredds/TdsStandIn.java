package org.eclipse.polarsys.capella.datascience.thredds;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.rules.ExternalResource;

/** Runs the THREDDS stand-in (stubs/tds) on a free loopback port for a test class. */
public class TdsStandIn extends ExternalResource {

	private Process process;
	private int port;

	/** The server's root URL, without a trailing slash. */
	public String url() {
		return "http://127.0.0.1:" + port;
	}

	@Override
	protected void before() throws Exception {
		// Port 0 lets the system pick a free port; the socket is closed so the server can bind
		// that port.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		// The source path is relative, so tests must run from the project root; java runs the
		// single source file directly.
		process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "stubs/tds/ThreddsServer.java", String.valueOf(port))
				.inheritIO().start();
		// Polls up to 300 × 100 ms = 30 s until the server accepts a connection.
		for (int i = 0; i < 300; i++) {
			try (Socket socket = new Socket("127.0.0.1", port)) {
				return;
			} catch (java.io.IOException notYet) {
				Thread.sleep(100);
			}
		}
		throw new IllegalStateException("The THREDDS stand-in did not start");
	}

	@Override
	protected void after() {
		process.destroy();
	}
}
