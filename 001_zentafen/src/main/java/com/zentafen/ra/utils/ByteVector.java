/*
 * A byte buffer that grows on demand; getElements returns only the bytes added so far.
 */
package com.zentafen.ra.utils;

/**
 * 可增长的字节数组
 */
public class ByteVector {
	private byte[] elements = new byte[64];

	private int count = 0;

	public void add(byte b) {
		ensureCapacity(count + 1);
		elements[count++] = b;
	}

	public void add(byte[] bytes) {
		ensureCapacity(count + bytes.length);
		System.arraycopy(bytes, 0, elements, count, bytes.length);
		count += bytes.length;
	}

	/**
	 * 返回已加入字节的副本
	 */
	public byte[] getElements() {
		byte[] result = new byte[count];
		System.arraycopy(elements, 0, result, 0, count);
		return result;
	}

	/**
	 * Grows to twice the current size or to the size needed, whichever is larger. With capacity 64
	 * and 10 bytes held, adding 100 bytes gives max(110, 128) = 128.
	 */
	private void ensureCapacity(int capacity) {
		if (capacity > elements.length) {
			byte[] larger = new byte[Math.max(capacity, elements.length * 2)];
			System.arraycopy(elements, 0, larger, 0, count);
			elements = larger;
		}
	}
}
