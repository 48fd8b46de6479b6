/*
 * Keeps one BackendServer per class copy and starts it on first use; every request that goes
 * through the JVM's HTTP proxy setting reaches it. await drives the main looper while polling, and
 * offline points the proxy at a dead port for a block of steps.
 */
package com.drarolia;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.net.ServerSocket;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Test support: the server replacement on loopback, reached through the JVM's proxy setting. */
public final class Backend {
	private static BackendServer server;

	private Backend() {
	}

	public static synchronized BackendServer start() {
		if (server == null) {
			// Created once and reused by later calls; synchronized keeps two threads from starting
			// two servers.
			server = BackendServer.start(0);
		}
		// Set each time: a test class in another Robolectric sandbox (another SDK or graphics
		// mode) has its own copy of this class and server, and the proxy setting is JVM-wide.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		return server;
	}

	/** Runs the main looper until the condition holds; fails after 20 seconds. */
	public static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				// Polls every 20 ms with the looper idled between checks; the idle after success
				// runs callbacks posted with the last change.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the steps as with no connection (the proxy setting on a closed port), then points it back. */
	public static <T> T offline(Callable<T> steps) throws Exception {
		// Port 0 asks the system for a free port; closing the socket leaves a port nobody listens
		// on, so connections are refused.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		try {
			return steps.call();
		} finally {
			// Runs even when steps throw, pointing the proxy port back at the server.
			start();
		}
	}
}
