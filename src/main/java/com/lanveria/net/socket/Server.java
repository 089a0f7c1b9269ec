package com.lanveria.net.socket;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * Listens for TCP clients on a port and reports, through its listener, EVENT_OPEN once listening,
 * EVENT_ACCEPT for each client, EVENT_RECV for each Packet any client sends and EVENT_CLOSE when it
 * stops (event codes in SocketBase). Events come on the server's own threads.
 */
public class Server {
	private final int mPort;
	private ServerListener mListener;
	private ServerSocket mServerSocket;
	private boolean mClosed = false;
	private final List<Socket> mClients = new ArrayList<Socket>();

	public interface ServerListener {
		void onEvent(int event, String data);
	}

	public Server(int port) {
		mPort = port;
	}

	public void setServerListener(ServerListener listener) {
		mListener = listener;
	}

	/**
	 * Starts listening in the background; EVENT_ERROR if the port cannot be bound.
	 */
	public void open() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				ServerSocket serverSocket;
				try {
					serverSocket = new ServerSocket(mPort);
				} catch (IOException e) {
					mListener.onEvent(SocketBase.EVENT_ERROR, String.valueOf(e.getMessage()));
					return;
				}
				synchronized (Server.this) {
					if (mClosed) {
						close(serverSocket);
						return;
					}
					mServerSocket = serverSocket;
				}
				mListener.onEvent(SocketBase.EVENT_OPEN, "");
				try {
					while (true) {
						Socket socket = serverSocket.accept();
						synchronized (Server.this) {
							if (mClosed) {
								close(socket);
								break;
							}
							mClients.add(socket);
						}
						mListener.onEvent(SocketBase.EVENT_ACCEPT,
								socket.getInetAddress().getHostAddress() + ":" + socket.getPort());
						receive(socket);
					}
				} catch (IOException e) {
					mListener.onEvent(SocketBase.EVENT_CLOSE, "");
				}
			}
		}).start();
	}

	private void receive(final Socket socket) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					DataInputStream in = new DataInputStream(socket.getInputStream());
					while (true) {
						mListener.onEvent(SocketBase.EVENT_RECV, Packet.read(in).toString());
					}
				} catch (IOException e) {
					synchronized (Server.this) {
						mClients.remove(socket);
					}
				}
			}
		}).start();
	}

	/**
	 * Stops listening and drops every accepted client.
	 */
	public synchronized void close() {
		mClosed = true;
		close(mServerSocket);
		for (Socket socket : mClients) {
			close(socket);
		}
		mClients.clear();
	}

	private static void close(Closeable closeable) {
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (IOException e) {
		}
	}
}
