/*
 * Reads and writes length-prefixed packages over a socket supplied by the caller. Sending writes
 * the bytes as given, so the caller must already include header and length. Receiving scans for
 * the 0x20 0x07 header, reads a two-byte big-endian payload length and returns header, length and
 * payload together. Both streams are opened on first use and reused.
 */
package com.zentafen.common.net;

import com.zentafen.ra.client.RaClientException;
import com.zentafen.ra.utils.UnsignedByte;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;

public class KoalSocket {
	public static int PACKAGE_HEADER = 8199;

	private DataOutputStream os = null;

	private DataInputStream in = null;

	private int timeOut = 60 * 1000;

	private Socket s = null;

	public KoalSocket(Socket s) {
		this.s = s;
	}

	public void sendDataPackage(byte[] request) throws IOException {
		if (null == os) {
			os = new DataOutputStream(s.getOutputStream());
		}

		os.write(request);
	}

	public byte[] recvDataPackage(boolean forEver) throws RaClientException {
		byte[] buffer = null;

		if (null == in) {
			try {
				in = new DataInputStream(s.getInputStream());
			} catch (IOException e) {
				throw new RaClientException(-1000, "读取输入流失败");
			}
		}

		// The timeout counts from entry to this method, not per read, and is checked between reads;
		// unless forEver, a single blocking read also gives up after timeOut.
		long beginTime = System.currentTimeMillis();
		while (true) {
			if (!forEver && (System.currentTimeMillis() - beginTime) > timeOut) {
				throw new RaClientException(-1000, "time out");
			}
			try {
				s.setSoTimeout(forEver ? 0 : timeOut);
				// A first byte other than 0x20 restarts the outer loop, which rechecks the elapsed
				// time and resets the socket timeout.
				byte h1 = in.readByte();
				if (0x20 != h1)
					continue;
				byte h2 = in.readByte();
				// slide over the stream until the 0x20 0x07 package header is found
				while (0x20 != h1 || 0x07 != h2) {
					h1 = h2;
					h2 = in.readByte();

					if (!forEver
							&& (System.currentTimeMillis() - beginTime) > timeOut) {
						throw new RaClientException(-1000, "time out");
					}
				}
			} catch (IOException e) {
				throw new RaClientException(-1000, "读取数据包失败");
			}

			try {
				byte len1 = in.readByte();
				byte len2 = in.readByte();
				// Example: length bytes 0x01 0x2C give 256 + 44 = 300, so the buffer holds 304
				// bytes including the four header bytes.
				int length = (new UnsignedByte(len1).intValue() << 8)
						| new UnsignedByte(len2).intValue();

				buffer = new byte[length + 4];
				buffer[0] = 0x20;
				buffer[1] = 0x07;
				buffer[2] = len1;
				buffer[3] = len2;

				// read may return fewer bytes than asked; length then counts what is still missing
				// and the next offset is buffer.length - length, e.g. 100 of 300 read gives offset
				// 104 for the remaining 200.
				int readLen = in.read(buffer, 4, length);
				while (readLen < length) {
					// 对端在数据包读完之前关闭了连接
					if (readLen == -1) {
						throw new EOFException();
					}
					length -= readLen;
					readLen = in.read(buffer, buffer.length - length, length);
					if ((System.currentTimeMillis() - beginTime) > timeOut) {
						throw new RaClientException(-1000, "time out");
					}
				}
				break;
			} catch (IOException e) {
				// An early end of stream from the EOFException above is also reported here with
				// code -1000.
				throw new RaClientException(-1000, "通讯失败");
			}
		}
		return buffer;
	}

	public boolean isClosed() {
		boolean ret = false;

		return ret;
	}

	public void setTimeOut(int timeOut) {
		this.timeOut = timeOut;
	}

	public int getTimeOut() {
		return this.timeOut;
	}

	public void close() {
		try {
			if (null != s)
				s.close();
		} catch (IOException e) {
		}finally{
			s = null;
		}
	}

	protected void finalize() {
		try {
			if (null != s)
				s.close();
		} catch (IOException e) {
		}
	}

}
