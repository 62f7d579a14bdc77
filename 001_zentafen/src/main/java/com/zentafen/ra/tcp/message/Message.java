/*
 * Builds, encodes and decodes one TCP message made of a type code, a header record and a body
 * record. The header and body field layouts come from MessageTemplate, keyed by type and by
 * business id, so MessageTemplate must be initialized before a Message is built or decoded. encode
 * wraps a TLV sequence of type integer, header sequence and body sequence in a frame of two marker
 * bytes and a 16-bit big-endian length. decode checks that frame, then rebuilds the header first,
 * because the body layout depends on the BUSINESS_ID read from it.
 */
package com.zentafen.ra.tcp.message;

import com.zentafen.ra.tcp.message.template.MessageTemplate;
import com.zentafen.ra.tlv.DecodeException;
import com.zentafen.ra.tlv.EncodeException;
import com.zentafen.ra.tlv.TlvInteger;
import com.zentafen.ra.tlv.TlvSequence;
import com.zentafen.ra.utils.ByteVector;
import com.zentafen.ra.utils.UnsignedByte;

public class Message {

	/**
	 * Defaults to request; the typed constructor and decode overwrite it.
	 */
	protected int messageType = MessageType.MESSAGE_REQUEST;

	protected MessageBody messageBody = null;

	protected MessageHeader messageHeader = null;

	/**
	 * Stores the business id in both header and body. If either one has no BUSINESS_ID field, the
	 * exception is discarded and that part gets no id.
	 */
	public Message(int type, String businessId) {
		messageType = type;
		messageHeader = MessageTemplate.createMessageHeader(type);
		messageBody = MessageTemplate.createMessageBody(businessId, type);
		try {
			messageHeader.setFieldValue("BUSINESS_ID", businessId);
		} catch (InvalidFieldException e) {
		}
		try {
			messageBody.setFieldValue("BUSINESS_ID", businessId);
		} catch (InvalidFieldException e) {
		}
	}

	/**
	 * Leaves header and body null, so decode must fill them before any method that reads them.
	 */
	public Message() {
	}

	public MessageBody getMessageBody() {
		return messageBody;
	}

	public MessageHeader getMessageHeader() {
		return messageHeader;
	}

	public int getMessageType() {
		return messageType;
	}

	public String getBusinessId() {
		// Reads the id from the header, which is the part decode fills first.
		return (String) messageHeader.getParameter("BUSINESS_ID").getFieldValue();
	}

	public byte[] encode() throws EncodeException {

		TlvSequence ts = new TlvSequence();
		// decode relies on this component order: index 0 is the type, 1 the header, 2 the body.
		ts.addComponent(new TlvInteger(messageType));
		ts.addComponent(messageHeader.toTlvSequence());
		ts.addComponent(messageBody.toTlvSequence());

		byte[] values = ts.encode();
		ByteVector bv = new ByteVector();
		// 报文标识
		bv.add((byte) 0x20);
		bv.add((byte) 0x07);
		// 报文长度
		int len = values.length;
		// The length is written in 16 bits, so a longer message cannot be sent. For example, 300
		// (0x012C) is written as 0x01, 0x2C.
		if (len > 0xFFFF) {
			throw new EncodeException(-50301, "消息编码错误，消息长度超过65535字节");
		}
		// The masks keep only the two low bytes; the check above ensures no bits are lost.
		bv.add((byte) ((len & 0xFF00) >> 8));
		bv.add((byte) (len & 0x00FF));
		// 报文内容
		bv.add(values);
		return bv.getElements();
	}

	public void decode(byte[] values) throws DecodeException {

		// Rejects any stream that does not start with the same two marker bytes that encode
		// writes.
		if ((values[0] != (byte) 0x20) || (values[1] != (byte) 0x07)) {
			throw new DecodeException(
				-50300,
				"消息解码错误，非法的消息字节流");
		}

		// The length is rebuilt high byte first, so bytes 0x01 and 0x2C give (1 << 8) | 44 = 300.
		int len =
			(new UnsignedByte(values[2]).intValue() << 8) | (new UnsignedByte(values[3]).intValue());
		// The buffer must hold exactly one frame: four frame bytes plus the stated length. Any
		// extra or missing bytes fail here.
		if (len + 4 != values.length) {
			throw new DecodeException(
				-50301,
				"消息解码错误，非法的消息字节流长度");
		}
		byte[] sequenceValue = new byte[values.length - 4];
		System.arraycopy(values, 4, sequenceValue, 0, sequenceValue.length);
		TlvSequence ts = new TlvSequence();
		ts.decode(sequenceValue);
		messageType = ((Integer) ((TlvInteger) ts.getComponent(0)).getValue()).intValue();
		// The header is rebuilt from the template for the decoded type before its values are
		// loaded.
		messageHeader = MessageTemplate.createMessageHeader(messageType);
		messageHeader.fromTlvSequence((TlvSequence) ts.getComponent(1));
		String businessId = (String) messageHeader.getParameter("BUSINESS_ID").getFieldValue();
		// The body template depends on the header's business id, so this step must follow the
		// header decode.
		messageBody = MessageTemplate.createMessageBody(businessId, messageType);
		messageBody.fromTlvSequence((TlvSequence) ts.getComponent(2));
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		// If encoding the header or body throws, the text ends after the parts already appended.
		sb.append(new TlvInteger(messageType).toString());
		try {
			sb.append("[").append(messageHeader.toTlvSequence().toString()).append("]");
			sb.append("[").append(messageBody.toTlvSequence().toString()).append("]");
		} catch (EncodeException e) {
		}
		return sb.toString();
	}
}
