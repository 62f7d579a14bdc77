/*
 * Provides the common TLV wire form: a one-byte tag, a four-byte big-endian length and the content
 * bytes. Subclasses supply the tag and encode and decode only the content bytes. encode wraps
 * those bytes in the header. decode and readObject read the header, check the bounds and hand the
 * content bytes to decodeContents. readObject picks the subclass from the tag, which is how
 * TlvSequence reads nested objects.
 */
package com.zentafen.ra.tlv;

import com.zentafen.ra.utils.ByteVector;
import com.zentafen.ra.utils.UnsignedByte;

/**
 * TLV编码对象：1字节标签，4字节大端长度，然后是内容
 */
public abstract class TlvObject {
	static final byte TAG_INTEGER = 0x02;
	static final byte TAG_STRING = 0x0C;
	static final byte TAG_NULL = 0x05;
	static final byte TAG_SEQUENCE = 0x30;
	static final byte TAG_SEQUENCE_OF = 0x31;

	/**
	 * Set by the constructors or by decodeContents of each subclass; its runtime type depends on
	 * the subclass.
	 */
	protected Object value = null;

	public Object getValue() {
		return value;
	}

	protected abstract byte getTag();

	protected abstract byte[] encodeContents() throws EncodeException;

	protected abstract void decodeContents(byte[] contents) throws DecodeException;

	/**
	 * For example, three content bytes with tag 0x02 give 02 00 00 00 03 followed by those three
	 * bytes.
	 */
	public byte[] encode() throws EncodeException {
		byte[] contents = encodeContents();
		ByteVector bv = new ByteVector();
		bv.add(getTag());
		int len = contents.length;
		bv.add((byte) (len >>> 24));
		bv.add((byte) (len >>> 16));
		bv.add((byte) (len >>> 8));
		bv.add((byte) len);
		bv.add(contents);
		return bv.getElements();
	}

	/**
	 * 解码一个完整的TLV对象，标签必须与本对象一致，且不能有多余字节
	 */
	public void decode(byte[] values) throws DecodeException {
		// The position is passed as a one-element array so that readContents can move it forward
		// for the caller.
		int[] pos = new int[] { 0 };
		byte[] contents = readContents(values, pos, getTag());
		// Bytes left over after the first object make the whole input invalid.
		if (pos[0] != values.length) {
			throw decodeError();
		}
		decodeContents(contents);
	}

	static DecodeException decodeError() {
		return new DecodeException(-50308, "TLV解码错误，非法的字节流");
	}

	/**
	 * 从pos处读出一个TLV的内容，pos移到其后；expectedTag为0时不检查标签
	 */
	static byte[] readContents(byte[] values, int[] pos, byte expectedTag)
			throws DecodeException {
		// At least five bytes, the tag plus the length, must remain from p, and the tag must match
		// unless expectedTag is 0.
		int p = pos[0];
		if (values == null || p + 5 > values.length
				|| (expectedTag != 0 && values[p] != expectedTag)) {
			throw decodeError();
		}
		// The length is built in a long from unsigned bytes, so FF FF FF FF reads as 4294967295
		// rather than -1, and the bounds check below rejects it.
		long len = 0;
		for (int i = 1; i <= 4; i++) {
			len = (len << 8) | new UnsignedByte(values[p + i]).intValue();
		}
		// The declared length must fit inside the remaining input; otherwise no array is
		// allocated.
		if (p + 5 + len > values.length) {
			throw decodeError();
		}
		byte[] contents = new byte[(int) len];
		System.arraycopy(values, p + 5, contents, 0, contents.length);
		pos[0] = p + 5 + contents.length;
		return contents;
	}

	/**
	 * 从pos处按标签解出一个对象
	 */
	static TlvObject readObject(byte[] values, int[] pos) throws DecodeException {
		if (values == null || pos[0] >= values.length) {
			throw decodeError();
		}
		TlvObject object = null;
		// The first byte picks the class. The NULL tag shares TlvString, and unknown tags are
		// rejected.
		switch (values[pos[0]]) {
		case TAG_INTEGER:
			object = new TlvInteger(0);
			break;
		case TAG_STRING:
		case TAG_NULL:
			object = new TlvString();
			break;
		case TAG_SEQUENCE:
			object = new TlvSequence();
			break;
		case TAG_SEQUENCE_OF:
			object = new TlvSequenceOf();
			break;
		default:
			throw decodeError();
		}
		byte tag = values[pos[0]];
		byte[] contents = readContents(values, pos, tag);
		// A NULL object must have zero content bytes.
		if (tag == TAG_NULL && contents.length != 0) {
			throw decodeError();
		}
		object.decodeContents(contents);
		// TlvString decodes empty content as "", so the value is reset to null to mark a NULL
		// object.
		if (tag == TAG_NULL) {
			object.value = null;
		}
		return object;
	}

	public String toString() {
		return String.valueOf(value);
	}
}
