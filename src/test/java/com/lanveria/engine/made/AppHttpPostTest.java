package com.lanveria.engine.made;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** E1: the engine's Lua HTTP request, answered and timed out. */
@RunWith(RobolectricTestRunner.class)
public class AppHttpPostTest {
	private HttpServer server;
	private String body;

	@Before
	public void setUp() throws Exception {
		Robolectric.buildActivity(AppActivity.class).setup();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			body = new String(ex.getRequestBody().readAllBytes());
			if (ex.getRequestURI().getPath().equals("/slow")) {
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
				}
			}
			byte[] out = "hello\nworld".getBytes();
			ex.sendResponseHeaders(200, out.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(out);
			}
		});
		server.start();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private void request(int id, String path) {
		Dict.setInt("http_request_execute", "id", id);
		Dict.setString("http_request_" + id, "url", "http://127.0.0.1:" + server.getAddress().getPort() + path);
		Dict.setString("http_request_" + id, "data", "a=1");
		Dict.setString("http_request_" + id, "event", "login");
		Dict.setInt("http_request_" + id, "timeout", 200);
		AppActivity.OnHttpPost();
	}

	private void awaitLua(String function) throws InterruptedException {
		for (int i = 0; i < 500 && !GhostLib.calls.contains(function); i++) {
			Thread.sleep(10);
		}
		assertTrue(function, GhostLib.calls.remove(function));
	}

	@Test
	public void answerReachesLua() throws Exception {
		request(7, "/ok");
		awaitLua("event_http_response_login");
		assertEquals("a=1", body);
		assertEquals(7, Dict.getInt("http_response", "id", 0));
		assertEquals(3, Dict.getInt("http_request_7", "step", 0));
		assertEquals(0, Dict.getInt("http_request_7", "error", -1));
		assertEquals(200, Dict.getInt("http_request_7", "code", 0));
		assertEquals("hello\nworld\n", Dict.getString("http_request_7", "ret"));
	}

	@Test
	public void timeoutAnswersFirst() throws Exception {
		request(8, "/slow");
		// The floor is 1000 ms: nothing fires before it, the timeout at it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
		assertEquals(0, Dict.getInt("http_request_8", "step", 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		awaitLua("event_http_response_login");
		assertEquals(1, Dict.getInt("http_request_8", "error", 0));
		assertEquals("timeout", Dict.getString("http_request_8", "ret"));
	}
}
