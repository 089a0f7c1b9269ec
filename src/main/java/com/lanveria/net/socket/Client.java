package com.lanveria.net.socket;

import com.lanveria.common.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A TCP connection to ip:port that sends and receives Packets. Events (see SocketBase) reach the
 * listener on the client's own threads.
 */
public class Client extends SocketBase {
	private static final String TAG = "Client";

	private final String mIp;
	private final int mPort;
	private SocketListener mListener;
	private Socket mSocket;
	private DataOutputStream mOut;
	private volatile boolean mClosed = false;
	/**
	 * Runs the connect and then every send in order, so a packet sent before the connection is up
	 * goes out once it is.
	 */
	private final ExecutorService mSender = Executors.newSingleThreadExecutor();

	public Client(String ip, int port) {
		mIp = ip;
		mPort = port;
	}

	public void setSocketListener(SocketListener listener) {
		mListener = listener;
	}

	/**
	 * Connects in the background: EVENT_OPEN and then EVENT_RECV for each packet until EVENT_CLOSE,
	 * or EVENT_ERROR if the connection cannot be made within 10 seconds.
	 */
	public void open() {
		mSender.execute(new Runnable() {
			@Override
			public void run() {
				final Socket socket = new Socket();
				try {
					socket.connect(new InetSocketAddress(mIp, mPort), 10000);
					synchronized (Client.this) {
						if (mClosed) {
							socket.close();
							return;
						}
						mSocket = socket;
						mOut = new DataOutputStream(socket.getOutputStream());
					}
				} catch (IOException e) {
					mListener.onEvent(EVENT_ERROR, String.valueOf(e.getMessage()));
					return;
				}
				mListener.onEvent(EVENT_OPEN, "");
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							DataInputStream in = new DataInputStream(socket.getInputStream());
							while (true) {
								mListener.onEvent(EVENT_RECV, Packet.read(in).toString());
							}
						} catch (IOException e) {
							mListener.onEvent(EVENT_CLOSE, "");
						}
					}
				}).start();
			}
		});
	}

	/**
	 * Sends after the connect has finished; a packet is dropped if there is no connection.
	 */
	public void send(final Packet packet) {
		mSender.execute(new Runnable() {
			@Override
			public void run() {
				try {
					if (mOut != null) {
						packet.write(mOut);
					}
				} catch (IOException e) {
					Log.e(TAG, "send failed: " + e);
				}
			}
		});
	}

	/**
	 * Drops unsent packets and ends the connection; an open connection then reports EVENT_CLOSE.
	 */
	public synchronized void close() {
		mClosed = true;
		mSender.shutdownNow();
		if (mSocket != null) {
			try {
				mSocket.close();
			} catch (IOException e) {
			}
		}
	}
}
