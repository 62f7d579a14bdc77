/*
 * A sequence whose components must each be a plain TlvSequence; the check is made after the
 * generic decode.
 */
package com.zentafen.ra.tlv;

/**
 * 同构序列，每个成员是一条记录（TlvSequence）
 */
public class TlvSequenceOf extends TlvSequence {

	protected byte getTag() {
		return TAG_SEQUENCE_OF;
	}

	protected void decodeContents(byte[] contents) throws DecodeException {
		super.decodeContents(contents);
		for (int i = 0; i < getComponentCount(); i++) {
			// The exact class is compared, so a nested TlvSequenceOf is rejected as well as
			// integers and strings.
			if (getComponent(i).getClass() != TlvSequence.class) {
				throw decodeError();
			}
		}
	}
}
