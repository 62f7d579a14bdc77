/*
 * Tests the message client against the server that StandIn starts, over TCP and in memory. A
 * class-level setup loads the template file once, and each test feeds those bytes to WyraClient or
 * MessageTemplate.init. The tests check that a queried application comes back and can be filtered,
 * that an encoded Message decodes to the same values, and that bad packets, unknown fields, a
 * closed port and a broken peer each produce their own error number. The template-changing test
 * restores the full template in a finally block, so the tests do not depend on their order.
 */
package ratest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.BeforeClass;
import org.junit.Test;

import com.zentafen.common.net.KoalSocket;
import com.zentafen.ra.WyraException;
import com.zentafen.ra.client.RaClientException;
import com.zentafen.ra.client.WyraClient;
import com.zentafen.ra.client.test.Sample;
import com.zentafen.ra.tcp.message.Message;
import com.zentafen.ra.tcp.message.MessageBody;
import com.zentafen.ra.tcp.message.Record;
import com.zentafen.ra.tcp.message.Table;
import com.zentafen.ra.tcp.message.template.MessageTemplate;

/**
 * The 001_zentafen message client (templates, TLV encoding, WyraClient, Sample) against the RA
 * stand-in's TCP side.
 */
public class TcpClientTest {
	/**
	 * Raw template bytes, shared by every client and every MessageTemplate.init call.
	 */
	private static byte[] template;

	@BeforeClass
	public static void startStandIn() throws Exception {
		StandIn.start();
		FileInputStream in = new FileInputStream("message-template.properties");
		// available() is used as the file size, so a single read is expected to fill the array.
		template = new byte[in.available()];
		in.read(template);
		in.close();
	}

	/**
	 * Sends query business "23005" to port 6688 on the local host and returns the reply, which
	 * holds at most 100 records starting at the given offset.
	 */
	private static Message query(String bankNo, String offset) throws Exception {
		Message msg = new Message(1, "23005");
		msg.getMessageBody().setParameter("BANK_NO", bankNo);
		msg.getMessageBody().setParameter("OFFSET", offset);
		msg.getMessageBody().setParameter("COUNT", "100");
		return new WyraClient("127.0.0.1", 6688, template).dealBusiness(msg);
	}

	@Test
	public void sampleApplyThenQueryListsTheApplication() throws Exception {
		String out = StandIn.captureOut(new Runnable() {
			public void run() {
				new Sample().applyCert();
				new Sample().queryCert();
			}
		});
		assertTrue(out, out.contains("BUSINESS_ID=21000") && out.contains("RESULT=0"));
		assertTrue(out, out.contains("RET_COUNT=") && out.contains("示例公司") && out.contains("张三"));

		MessageBody body = query("127", "0").getMessageBody();
		Table table = body.getTable("APPLY_LIST");
		// RET_COUNT is a string, so it is compared with the record count turned into text.
		assertEquals(body.getFieldValue("RET_COUNT"), "" + table.getRecordCount());
		assertTrue(table.getRecordCount() >= 1);
		assertEquals("100000", table.getRecord(0).getFieldValue("ENT_CUST_NO"));
		// a field that differs filters the application out
		assertEquals("0", query("999", "0").getMessageBody().getFieldValue("RET_COUNT"));
		// a start record that is no number is refused
		body = query("127", "x").getMessageBody();
		assertEquals("-1", body.getFieldValue("RESULT"));
		assertTrue(((String) body.getFieldValue("ERROR_MESSAGE")).length() > 0);
	}

	@Test
	public void wyraClientMainSendsTableOf4000() throws Exception {
		String out = StandIn.runJava("001_zentafen", "com.zentafen.ra.client.WyraClient", null, null);
		// The whole program output must be "0" followed by two newlines.
		assertEquals("0\n\n", out);
	}

	@Test
	public void encodeDecodeRoundTripAndRejects() throws Exception {
		// Init is repeated here because test order is not fixed and another test swaps in a
		// reduced template.
		MessageTemplate.init(new java.io.ByteArrayInputStream(template));
		Message msg = new Message(2, "4000");
		msg.getMessageHeader().setParameter("USER_NAME", "张三");
		Table table = msg.getMessageBody().getTable("RECORDS");
		Record record = table.createRecord();
		record.setFieldValue(0, "值");
		table.addRecord(record);
		byte[] bytes = msg.encode();
		assertEquals(0x20, bytes[0]);
		assertEquals(0x07, bytes[1]);
		// Bytes 2 and 3 hold the big-endian length of the rest of the packet: a 60-byte packet
		// carries 56.
		assertEquals(bytes.length - 4, ((bytes[2] & 0xFF) << 8) | (bytes[3] & 0xFF));

		Message back = new Message();
		back.decode(bytes);
		assertEquals("张三", back.getMessageHeader().getFieldValue("USER_NAME"));
		assertEquals(null, back.getMessageHeader().getFieldValue("PASSWORD"));
		// The table is fetched by index this time, so index 5 must resolve to the RECORDS table
		// filled above.
		Table t = back.getMessageBody().getTable(5);
		assertEquals(1, t.getRecordCount());
		assertEquals("值", t.getRecord(0).getFieldValue(0));

		byte[] bad = bytes.clone();
		// Only the second byte changes, so the length still matches and the check of the first two
		// bytes alone rejects the packet.
		bad[1] = 0x08;
		assertDecodeError(bad, -50300);
		// The length field still says N-4 while the buffer has one byte more, so decode reports a
		// length mismatch.
		byte[] longer = new byte[bytes.length + 1];
		System.arraycopy(bytes, 0, longer, 0, bytes.length);
		assertDecodeError(longer, -50301);
		// a header of 4000 fields read with a template of fewer header fields
		MessageTemplate.init(new java.io.ByteArrayInputStream(new String(template, "ISO-8859-1")
				.replace("header.2=VERSION,", "header.2=").getBytes("ISO-8859-1")));
		try {
			assertDecodeError(bytes, -50304);
		} finally {
			MessageTemplate.init(new java.io.ByteArrayInputStream(template));
		}
		// a truncated TLV inside a correctly framed packet
		byte[] cut = new byte[bytes.length - 1];
		System.arraycopy(bytes, 0, cut, 0, cut.length);
		cut[3] = (byte) (cut[3] - 1);
		assertDecodeError(cut, -50308);
	}

	private static void assertDecodeError(byte[] bytes, int errorNo) {
		try {
			new Message().decode(bytes);
			fail("decoded " + errorNo);
		} catch (WyraException e) {
			assertEquals(errorNo, e.getErrorNo());
		}
	}

	@Test
	public void unknownFieldsAndIndexesAreRefused() throws Exception {
		MessageTemplate.init(new java.io.ByteArrayInputStream(template));
		Message msg = new Message(1, "21000");
		// The header rejects writes by unknown name or index 5 with -50302 and reads by unknown
		// name or index -1 with -50303.
		Record record = msg.getMessageHeader();
		assertFieldError(-50302, record, "setName");
		assertFieldError(-50302, record, "setIndex");
		assertFieldError(-50303, record, "getName");
		assertFieldError(-50303, record, "getIndex");
		MessageBody body = msg.getMessageBody();
		try {
			body.setParameter("NO_SUCH", "1");
			fail();
		} catch (WyraException e) {
			assertEquals(-50306, e.getErrorNo());
		}
		try {
			body.setParameter(8, "1");
			fail();
		} catch (WyraException e) {
			assertEquals(-50307, e.getErrorNo());
		}
	}

	private static void assertFieldError(int errorNo, Record record, String how) {
		try {
			if (how.equals("setName")) {
				record.setFieldValue("NO_SUCH", "1");
			} else if (how.equals("setIndex")) {
				record.setFieldValue(5, "1");
			} else if (how.equals("getName")) {
				record.getFieldValue("NO_SUCH");
			} else {
				record.getFieldValue(-1);
			}
			fail(how);
		} catch (WyraException e) {
			assertEquals(errorNo, e.getErrorNo());
		}
	}

	@Test
	public void closedPortGivesCommunicationError() throws Exception {
		// Binding port 0 and then closing it gives a local port with no listener, so the connect
		// is refused.
		java.net.ServerSocket s = new java.net.ServerSocket(0);
		int port = s.getLocalPort();
		s.close();
		try {
			new WyraClient("127.0.0.1", port, template).dealBusiness(new Message(1, "21000"));
			fail();
		} catch (RaClientException e) {
			assertEquals(-50002, e.getErrorNo());
		}
	}

	/** a peer that closes inside a packet, or says nothing: a client error, no hang */
	@Test(timeout = 30000)
	public void cutOrSilentPeerGivesClientError() throws Exception {
		final ServerSocket server = new ServerSocket(0);
		new Thread() {
			public void run() {
				try {
					// The first client gets a header that announces 100 bytes, then only five
					// bytes, then a close.
					Socket cut = server.accept();
					cut.getOutputStream().write(new byte[] { 0x20, 0x07, 0, 100, 1, 2, 3, 4, 5 });
					cut.close();
					// The second connection is accepted but never written to, so only the 500 ms
					// read timeout ends the wait.
					server.accept();
				} catch (IOException e) {
				}
			}
		}.start();
		try {
			for (int i = 0; i < 2; i++) {
				KoalSocket ks = new KoalSocket(new Socket("127.0.0.1", server.getLocalPort()));
				ks.setTimeOut(500);
				try {
					ks.recvDataPackage(false);
					fail();
				} catch (RaClientException e) {
					assertEquals(-1000, e.getErrorNo());
				}
				ks.close();
			}
		} finally {
			// Closing the server also unblocks the thread if it is still waiting in accept.
			server.close();
		}
	}
}
