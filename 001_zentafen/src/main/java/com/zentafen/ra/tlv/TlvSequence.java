/*
 * An ordered list of TLV objects. The content bytes are the encodings of the components placed one
 * after another, and decoding reads objects until the content bytes run out.
 */
package com.zentafen.ra.tlv;

import com.zentafen.ra.utils.ByteVector;

import java.util.Vector;

/**
 * 有序的TLV对象序列
 */
public class TlvSequence extends TlvObject {

	protected Vector components = new Vector();

	public TlvSequence() {
		// value refers to the live components vector, so getValue reflects later adds and decodes.
		value = components;
	}

	public void addComponent(TlvObject object) {
		components.add(object);
	}

	public TlvObject getComponent(int index) {
		return (TlvObject) components.get(index);
	}

	public int getComponentCount() {
		return components.size();
	}

	protected byte getTag() {
		return TAG_SEQUENCE;
	}

	/**
	 * Each component encodes itself with its own header, so nested sequences recurse.
	 */
	protected byte[] encodeContents() throws EncodeException {
		ByteVector bv = new ByteVector();
		for (int i = 0; i < components.size(); i++) {
			bv.add(getComponent(i).encode());
		}
		return bv.getElements();
	}

	/**
	 * Clears the old components first. An empty content array gives an empty sequence.
	 */
	protected void decodeContents(byte[] contents) throws DecodeException {
		components.clear();
		int[] pos = new int[] { 0 };
		while (pos[0] < contents.length) {
			components.add(readObject(contents, pos));
		}
	}

	public String toString() {
		StringBuffer sb = new StringBuffer("{");
		for (int i = 0; i < components.size(); i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append(components.get(i));
		}
		return sb.append("}").toString();
	}
}
