/*
 * Reads a byte as a value from 0 to 255; for example, (byte) 0xF0 gives 240 instead of -16.
 */
package com.zentafen.ra.utils;

/**
 * 把一个字节当作无符号数（0-255）
 */
public class UnsignedByte {
	private byte value;

	public UnsignedByte(byte value) {
		this.value = value;
	}

	public int intValue() {
		return value & 0xFF;
	}
}
