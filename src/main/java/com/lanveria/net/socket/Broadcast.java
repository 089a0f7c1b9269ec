package com.lanveria.net.socket;

import com.lanveria.common.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;

/**
 * Receives the UDP broadcasts that BroadCastHelper sends. One receiver at a time.
 */
public class Broadcast {
	private static final String TAG = "Broadcast";
	private static DatagramSocket sSocket = null;
	private static Thread sThread = null;

	public interface RecvListener {
		/**
		 * @param uid the sender's IPv4 address as an int, the same for every broadcast of one host
		 * @param content "ip:port", the sender's address and the port it announces, e.g.
		 *            "192.168.1.5:8000": where its Server listens
		 */
		void onRecv(int uid, String content);
	}

	/**
	 * Listens on the UDP port (in place of any earlier receiver) and calls the listener on its own
	 * thread for each broadcast until stopRecv.
	 */
	public static synchronized void startRecv(int port, final RecvListener listener) {
		stopRecv();
		final DatagramSocket socket;
		try {
			socket = new DatagramSocket(port);
		} catch (SocketException e) {
			Log.e(TAG, "cannot listen on " + port + ": " + e);
			return;
		}
		sSocket = socket;
		sThread = new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] buffer = new byte[1024];
				try {
					while (true) {
						DatagramPacket datagram = new DatagramPacket(buffer, buffer.length);
						socket.receive(datagram);
						InetAddress sender = datagram.getAddress();
						String announced = new String(datagram.getData(), datagram.getOffset(),
								datagram.getLength(), "UTF-8");
						listener.onRecv(ByteBuffer.wrap(sender.getAddress()).getInt(),
								sender.getHostAddress() + ":" + announced);
					}
				} catch (IOException e) {
					// the socket was closed by stopRecv
				}
			}
		});
		sThread.start();
	}

	public static synchronized void stopRecv() {
		if (sSocket != null) {
			sSocket.close();
			sSocket = null;
			// The port is let go only when the blocked receive has returned.
			try {
				sThread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}
}
