/*
 * Exercises the engine's networking from the Lua side against real loopback endpoints. A JDK
 * HttpServer answers HTTP requests, plain Java sockets act as the peer for the LAN server and
 * client, and a UDP port receives broadcasts. Requests are set up in Dict the way Lua would set
 * them and started on the Lua thread. Answers are awaited through the Lua callbacks they fire and
 * read back from Dict. Socket frames are a 4-byte big-endian length followed by the payload, as
 * DataOutputStream.writeInt writes it.
 */
package com.lanveria.engineddz.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanveria.engine.made.AppActivity;
import com.lanveria.engine.made.Dict;
import com.lanveria.engine.made.GhostLib;
import com.sun.net.httpserver.HttpServer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.OutputStream;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** E1-E3: the engine's Lua HTTP request, LAN sockets and LAN broadcasts, all on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class NetJobsTest {
	private HttpServer server;
	/**
	 * The last request body the server read. It is written on the server's thread and read by the
	 * test after the Lua callback.
	 */
	private String body;
	/**
	 * Holds /slow requests open until tearDown counts it down, so the HTTP timeout fires first and
	 * the handler does not hang when the server stops.
	 */
	private final CountDownLatch release = new CountDownLatch(1);

	@Before
	public void setUp() throws Exception {
		AppBoot.boot();
		// Port 0 lets the OS pick a free port; request reads it back through getAddress.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			body = new String(ex.getRequestBody().readAllBytes());
			// /slow waits on release. An interrupt also ends the wait, and the reply is still
			// sent.
			if (ex.getRequestURI().getPath().equals("/slow")) {
				try {
					release.await();
				} catch (InterruptedException e) {
				}
			}
			// Every path answers 200 with two lines and no final newline; the engine's ret shows
			// each line with a newline appended.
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
		release.countDown();
		server.stop(0);
	}

	/** Lua's HTTP request as the engine makes it: Dict values, then OnHttpPost on the Lua thread. */
	private void request(int id, String path) {
		// The id selects the http_request_<id> dict holding url, data, event and timeout. The
		// event value names the callback, here event_http_response_login.
		Dict.setInt("http_request_execute", "id", id);
		Dict.setString("http_request_" + id, "url", "http://127.0.0.1:" + server.getAddress().getPort() + path);
		Dict.setString("http_request_" + id, "data", "a=1");
		Dict.setString("http_request_" + id, "event", "login");
		// 200 ms is below the 1000 ms floor, so a request that never answers times out at 1000 ms.
		Dict.setInt("http_request_" + id, "timeout", 200);
		// OnHttpPost is run on the Lua thread, where the engine calls it.
		AppBoot.onLua(new Runnable() {
			@Override
			public void run() {
				AppActivity.OnHttpPost();
			}
		});
	}

	private static void lua(String function) {
		// The function name is the assertion message, so a failed wait says which callback never
		// came.
		assertTrue(function, AppBoot.awaitLua(function));
	}

	/** Waits for the next NativeEvent.on<kind>Event and checks its event code (SocketBase). */
	private static String event(String kind, int code) {
		// kind Server reads the ServerEvent dict. The tests below use codes 1 on start or connect,
		// 2 on accept, 3 on data, 4 on close and 5 on a failed connect.
		lua("NativeEvent.on" + kind + "Event");
		assertEquals(code, Dict.getInt(kind + "Event", "event", 0));
		return Dict.getString(kind + "Event", "data");
	}

	private static int freePort() throws Exception {
		// Binds port 0 on loopback, closes the socket and returns the number, so NewServer can
		// bind that port itself.
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			return s.getLocalPort();
		}
	}

	@Test
	public void httpAnswerReachesLua() throws Exception {
		request(7, "/ok");
		lua("event_http_response_login");
		assertEquals("a=1", body);
		assertEquals(7, Dict.getInt("http_response", "id", 0));
		// step 3 with error 0 marks a request that finished normally.
		assertEquals(3, Dict.getInt("http_request_7", "step", 0));
		assertEquals(0, Dict.getInt("http_request_7", "error", -1));
		assertEquals(200, Dict.getInt("http_request_7", "code", 0));
		assertEquals("hello\nworld\n", Dict.getString("http_request_7", "ret"));
	}

	@Test
	public void httpTimeoutAnswersFirst() throws Exception {
		request(8, "/slow");
		// The floor is 1000 ms: nothing fires before it, the timeout at it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
		assertEquals(0, Dict.getInt("http_request_8", "step", 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		lua("event_http_response_login");
		assertEquals(1, Dict.getInt("http_request_8", "error", 0));
		assertEquals("timeout", Dict.getString("http_request_8", "ret"));
	}

	@Test
	public void networkTypeOnTheHostsNetwork() {
		// Robolectric's default network is a connected mobile one with no type or subtype name.
		AppBoot.call("getNetworkType");
		assertEquals("mobile", Dict.getString("networkType", "type"));
	}

	@Test
	public void serverAcceptsReceivesAndCloses() throws Exception {
		// Port 0 is rejected with result 0.
		AppBoot.call("NewServer", "port", "0");
		assertEquals(0, Dict.getInt("NewServer", "result", -1));
		int port = freePort();
		AppBoot.call("NewServer", "port", String.valueOf(port));
		// The handle is kept as text, because AppBoot.call passes every value as a string.
		String handle = String.valueOf(Dict.getInt("NewServer", "handle", 0));
		event("Server", 1);
		assertEquals(Integer.parseInt(handle), Dict.getInt("ServerEvent", "handle", 0));
		try (Socket peer = new Socket(InetAddress.getLoopbackAddress(), port)) {
			// The accept event's data is the peer's address as ip:port.
			assertEquals("127.0.0.1:" + peer.getLocalPort(), event("Server", 2));
			DataOutputStream out = new DataOutputStream(peer.getOutputStream());
			// A frame is a 4-byte length, here 2, followed by that many bytes.
			out.writeInt(2);
			out.write("hi".getBytes());
			assertEquals("hi", event("Server", 3));
			AppBoot.call("DelServer", "handle", handle);
			assertEquals(1, Dict.getInt("DelServer", "result", -1));
			event("Server", 4);
			// read returns -1 once the server side has closed the connection.
			assertEquals(-1, peer.getInputStream().read());
		}
		// The handle is gone now.
		AppBoot.call("DelServer", "handle", handle);
		assertEquals(0, Dict.getInt("DelServer", "result", -1));
	}

	@Test
	public void clientConnectsSendsReceivesAndCloses() throws Exception {
		try (ServerSocket peerServer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			AppBoot.call("NewClient", "ip", "127.0.0.1", "port", String.valueOf(peerServer.getLocalPort()));
			String handle = String.valueOf(Dict.getInt("NewClient", "handle", 0));
			event("Client", 1);
			assertEquals(Integer.parseInt(handle), Dict.getInt("ClientEvent", "handle", 0));
			Socket peer = peerServer.accept();
			AppBoot.call("ClientSend", "handle", handle, "packet", "hi");
			assertEquals(1, Dict.getInt("ClientSend", "result", -1));
			DataInputStream in = new DataInputStream(peer.getInputStream());
			// The client sends the same length prefix: 2 for "hi".
			assertEquals(2, in.readInt());
			assertEquals('h', in.read());
			assertEquals('i', in.read());
			DataOutputStream out = new DataOutputStream(peer.getOutputStream());
			out.writeInt(3);
			out.write("hey".getBytes());
			assertEquals("hey", event("Client", 3));
			AppBoot.call("DelClient", "handle", handle);
			assertEquals(1, Dict.getInt("DelClient", "result", -1));
			event("Client", 4);
			assertEquals(-1, in.read());
			peer.close();
			// Sending on a deleted handle does nothing.
			AppBoot.call("ClientSend", "handle", handle);
			assertEquals(0, Dict.getInt("ClientSend", "result", -1));
		}
		// Nothing listens there any more: the connection is refused.
		AppBoot.call("NewClient");
		// Event 5 carries a non-empty text describing the failure.
		assertFalse(event("Client", 5).isEmpty());
	}

	@Test
	public void broadcastReachesReceiverUntilStopped() throws Exception {
		int castPort;
		// Borrows a free UDP port the same way freePort does for TCP.
		try (DatagramSocket s = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
			castPort = s.getLocalPort();
		}
		// The property aims the broadcasts at loopback, so the receiver on this machine picks them
		// up.
		System.setProperty("lanveria.broadcast.address", "127.0.0.1");
		try {
			AppBoot.call("StartRecvBroadcast", "port", String.valueOf(castPort));
			AppBoot.call("StartBroadcast", "port", "8000", "cast_port", String.valueOf(castPort));
			lua("NativeEvent.onStartRecvBroadcast");
			// The content is the sender's address with the port given to StartBroadcast, 8000.
			assertEquals("127.0.0.1:8000", Dict.getString("StartRecvBroadcast", "content"));
			assertEquals(0x7f000001, Dict.getInt("StartRecvBroadcast", "uid", 0));
			AppBoot.call("StopBroadcast");
			// It announced once a second; after the stop (and what was on its way) nothing more comes.
			Thread.sleep(300);
			// drain delivers callbacks already queued, so they are cleared before the quiet
			// window. The 1200 ms that follow exceed one announcement period.
			AppBoot.drain();
			GhostLib.calls.removeAll(Collections.singleton("NativeEvent.onStartRecvBroadcast"));
			Thread.sleep(1200);
			AppBoot.drain();
			assertFalse(GhostLib.calls.contains("NativeEvent.onStartRecvBroadcast"));
			AppBoot.call("StopRecvBroadcast");
			// The receiver has let its port go.
			new DatagramSocket(castPort).close();
		} finally {
			// Stopping again in finally means a failed assertion leaves no broadcaster running
			// into the next test.
			AppBoot.call("StopBroadcast");
			System.clearProperty("lanveria.broadcast.address");
		}
	}
}
