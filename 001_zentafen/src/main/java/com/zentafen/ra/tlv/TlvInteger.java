/*
 * Encodes and decodes a signed 32-bit integer as exactly four big-endian content bytes.
 */
package com.zentafen.ra.tlv;

/**
 * 4字节整数
 */
public class TlvInteger extends TlvObject {

	public TlvInteger(int value) {
		this.value = Integer.valueOf(value);
	}

	protected byte getTag() {
		return TAG_INTEGER;
	}

	/**
	 * Most significant byte first; for example 258 encodes as 00 00 01 02.
	 */
	protected byte[] encodeContents() {
		int v = ((Integer) value).intValue();
		return new byte[] { (byte) (v >>> 24), (byte) (v >>> 16),
				(byte) (v >>> 8), (byte) v };
	}

	/**
	 * Any content length other than 4 is rejected before the bytes are combined.
	 */
	protected void decodeContents(byte[] contents) throws DecodeException {
		if (contents.length != 4) {
			throw decodeError();
		}
		int v = 0;
		for (int i = 0; i < 4; i++) {
			v = (v << 8) | (contents[i] & 0xFF);
		}
		value = Integer.valueOf(v);
	}
}
