/*
 * Sends one encoded Message to a server over TCP and decodes the single package it answers with.
 * The constructor records host and port and hands the template bytes to MessageTemplate.init.
 * dealBusiness then wraps a fresh socket in KoalSocket, sends message.encode(), reads one framed
 * response and decodes it into a new Message. Decode and encode failures keep their own error
 * numbers, and other failures map to negative codes. main builds a sample request from a template
 * file and prints two response fields.
 */
package com.zentafen.ra.client;

import com.zentafen.common.net.KoalSocket;
import com.zentafen.ra.tcp.message.InvalidFieldException;
import com.zentafen.ra.tcp.message.Message;
import com.zentafen.ra.tcp.message.MessageBody;
import com.zentafen.ra.tcp.message.MessageType;
import com.zentafen.ra.tcp.message.Record;
import com.zentafen.ra.tcp.message.Table;
import com.zentafen.ra.tcp.message.template.MessageTemplate;
import com.zentafen.ra.tlv.DecodeException;
import com.zentafen.ra.tlv.EncodeException;
import com.zentafen.ra.utils.ByteVector;
import com.zentafen.ra.utils.Path;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;

import org.apache.catalina.startup.Embedded;

public class WyraClient {
	private int port = 0;

	private String hostIp = null;

	public WyraClient(String hostIp, int port, byte[] template)
			throws RaClientException {
		super();

		this.hostIp = hostIp;
		this.port = port;

		try {
			// The template goes to a static initialiser instead of being kept in this instance. A
			// missing (null) template fails like an unreadable one.
			ByteArrayInputStream bis = new ByteArrayInputStream(template);
			MessageTemplate.init(bis);
		} catch (Exception e) {
			throw new RaClientException(-50000, "消息模板文件解析失败");
		}
	}

	public Message dealBusiness(Message message) throws RaClientException {
		Message respMessage = null;

		Socket socket = null;
		try {
			// A new connection is opened for every call and closed before returning, so no
			// connection state survives between requests.
			socket = new Socket(hostIp, port);

			KoalSocket ks = new KoalSocket(socket);
			ks.sendDataPackage(message.encode());

			// Waits for one package under KoalSocket's own timeout, which is not changed here; a
			// timeout or read failure arrives as RaClientException with code -1000 and passes
			// through unchanged.
			byte[] response = ks.recvDataPackage(false);
			respMessage = new Message();
			respMessage.decode(response);
			socket.close();

		} catch (DecodeException e) {
			throw new RaClientException(e.getErrorNo(), e.getMessage());
		} catch (EncodeException e) {
			throw new RaClientException(e.getErrorNo(), e.getMessage());
		}catch (UnknownHostException e) {
			throw new RaClientException(-50001, "无法连接RA服务器");
		} catch (IOException e) {
			throw new RaClientException(-50002, "通讯故障");
		}finally{
			// Runs on every path, closing the socket when an exception skipped the close inside
			// the try.
			try {
				if(socket != null && !socket.isClosed())
					socket.close();
			} catch (IOException e) {
			}
		}

		return respMessage;
	}

	public void finalize() {
	}

	public static void main(String[] args) {
		try {
			int count = 5;
			ByteVector bv = new ByteVector();
			String raHome = Path.getFullPathRelateClass("../../webapps",
					Embedded.class);
			FileInputStream fis = new FileInputStream(
					raHome+"/WEB-INF/config/message-template.properties");

			// Copies the template file into bv one byte at a time until read returns -1.
			for (int ch = fis.read(); -1 != ch; ch = fis.read()) {
				bv.add((byte) ch);
			}
			fis.close();
			// The outer loop runs once (count1 = 0), sending one request whose table gets count =
			// 5 records.
			for (int count1 = 0; count1 < 1; count1++) {
			WyraClient client = new WyraClient("127.0.0.1", 6688, bv
					.getElements());
			Message message = new Message(MessageType.MESSAGE_RESPONSE, "4000");
			message.getMessageHeader().getParameter(2).setFieldValue("4000");
			message.getMessageHeader().getParameter(1).setFieldValue("" + count1);
			message.getMessageHeader().getParameter(0).setFieldValue("1.0");

			MessageBody mb = message.getMessageBody();
			mb.setParameter(0, "4000");
			mb.setParameter(1, "0");
			mb.setParameter(3, "1000");
			mb.setParameter(4, "" + count);

			Table table = mb.getTable(5);
			for (int count2 = 0; count2 < count; ++count2) {
				Record record = table.createRecord();
				// String concatenation, not addition: count1 = 0 and count2 = 3 give "03_1".
				record.setFieldValue(0, "" + count1 + count2 + "_" + 1);
				record.setFieldValue(1, "" + count1 + count2 + "_" + 2);
				record.setFieldValue(2, "" + count1 + count2 + "_" + 3);
				table.addRecord(record);
			}
			message.encode();
			Message respMessage = client.dealBusiness(message);
			System.out.println(respMessage.getMessageBody().getFieldValue(
					"RESULT"));
			System.out.println(respMessage.getMessageBody().getFieldValue(
					"ERROR_MESSAGE"));
		   }
		} catch (RaClientException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (EncodeException e) {
			e.printStackTrace();
		} catch (InvalidFieldException e) {
			e.printStackTrace();
		}
	}
}
