package com.lanveria.net.socket;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * One text message between a Client and a Server. On the wire it is framed as a 4-byte big-endian
 * byte count followed by that many bytes of UTF-8 text, so the receiver always gets back whole
 * packets: "hi" is sent as 00 00 00 02 68 69.
 */
public class Packet {
	private final String mContent;

	public Packet(String content) {
		mContent = content;
	}

	void write(DataOutputStream out) throws IOException {
		byte[] bytes = mContent.getBytes("UTF-8");
		out.writeInt(bytes.length);
		out.write(bytes);
		out.flush();
	}

	/**
	 * Blocks until one whole packet has arrived; throws EOFException when the stream ends first.
	 */
	static Packet read(DataInputStream in) throws IOException {
		byte[] bytes = new byte[in.readInt()];
		in.readFully(bytes);
		return new Packet(new String(bytes, "UTF-8"));
	}

	@Override
	public String toString() {
		return mContent;
	}
}
