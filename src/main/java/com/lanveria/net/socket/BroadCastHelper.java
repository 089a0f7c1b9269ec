package com.lanveria.net.socket;

import com.lanveria.common.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Announces a Server on the local network: once a second it broadcasts the server's port, as
 * decimal UTF-8 text, to UDP castPort, where Broadcast receives it. One announcement at a time.
 * The address is the local network's broadcast address, or the system property
 * lanveria.broadcast.address where that is set.
 */
public class BroadCastHelper {
	private static final String TAG = "BroadCastHelper";
	private static DatagramSocket sSocket = null;

	public static synchronized void startBroadcast(int port, final int castPort) {
		stopBroadcast();
		final DatagramSocket socket;
		try {
			socket = new DatagramSocket();
			socket.setBroadcast(true);
		} catch (IOException e) {
			Log.e(TAG, "cannot broadcast: " + e);
			return;
		}
		sSocket = socket;
		final byte[] body = String.valueOf(port).getBytes();
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (!socket.isClosed()) {
					try {
						socket.send(new DatagramPacket(body, body.length,
								InetAddress.getByName(System.getProperty("lanveria.broadcast.address", "255.255.255.255")), castPort));
					} catch (IOException e) {
						if (!socket.isClosed()) {
							Log.e(TAG, "broadcast failed: " + e);
						}
					}
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		}).start();
	}

	public static synchronized void stopBroadcast() {
		if (sSocket != null) {
			sSocket.close();
			sSocket = null;
		}
	}
}
