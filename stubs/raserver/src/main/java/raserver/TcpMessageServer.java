/*
 * Runs an accept loop on its own thread and serves each connection on a daemon thread that decodes
 * packets and replies until the client disconnects. answer is synchronized because the
 * applications and records lists are shared by all connections. query pages through matching
 * applications: it skips the first OFFSET matches and returns at most COUNT, so OFFSET 2 and COUNT
 * 3 over six matches return the third to fifth.
 */
package raserver;

import com.zentafen.common.net.KoalSocket;
import com.zentafen.ra.client.RaClientException;
import com.zentafen.ra.tcp.message.Field;
import com.zentafen.ra.tcp.message.Message;
import com.zentafen.ra.tcp.message.MessageBody;
import com.zentafen.ra.tcp.message.MessageType;
import com.zentafen.ra.tcp.message.Record;
import com.zentafen.ra.tcp.message.Table;
import com.zentafen.ra.tcp.message.template.MessageTemplate;

import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * TCP side of the RA server stand-in: reads framed packets with KoalSocket, decodes them with the
 * message template and answers one type-2 message of the same business id. A body of plain
 * fields is stored as an application; a request carrying a table has its records stored; a
 * business whose response has a table gets the stored applications matching the request.
 */
public class TcpMessageServer extends Thread {
	private ServerSocket serverSocket;

	private final List<Map<String, String>> applications = new ArrayList<Map<String, String>>();

	private final List<Map<String, String>> records = new ArrayList<Map<String, String>>();

	public TcpMessageServer(int port, InputStream template) throws Exception {
		MessageTemplate.init(template);
		serverSocket = new ServerSocket(port);
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	public void run() {
		while (!serverSocket.isClosed()) {
			try {
				final Socket socket = serverSocket.accept();
				Thread t = new Thread() {
					public void run() {
						serve(socket);
					}
				};
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				// closed
			}
		}
	}

	private void serve(Socket socket) {
		KoalSocket ks = new KoalSocket(socket);
		try {
			while (true) {
				byte[] packet = ks.recvDataPackage(true);
				Message request = new Message();
				request.decode(packet);
				ks.sendDataPackage(answer(request).encode());
			}
		} catch (RaClientException e) {
			// the client closed the connection
		} catch (Exception e) {
			System.out.println("TCP: request refused, " + e);
		} finally {
			ks.close();
		}
	}

	synchronized Message answer(Message request) throws Exception {
		String businessId = request.getBusinessId();
		Message response = new Message(MessageType.MESSAGE_RESPONSE, businessId);
		response.getMessageHeader().copy(request.getMessageHeader());
		MessageBody in = request.getMessageBody();
		MessageBody out = response.getMessageBody();
		set(out, "PROCESS_TIME", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));

		String error = null;
		Table inTable = findTable(in);
		Table outTable = findTable(out);
		if (inTable != null) {
			int stored = 0;
			for (Iterator it = in.getParameters(); it.hasNext();) {
				Object value = ((Field) it.next()).getFieldValue();
				if (value instanceof Table) {
					Table table = (Table) value;
					for (int i = 0; i < table.getRecordCount(); i++) {
						records.add(toMap(table.getRecord(i).getFields()));
						stored++;
					}
				}
			}
			set(out, "RECORD_COUNT", "" + stored);
		} else if (outTable != null) {
			error = query(in, out, outTable);
		} else {
			Map<String, String> application = toMap(in.getParameters());
			application.remove("BUSINESS_ID");
			application.put("APPLY_ID", "" + (applications.size() + 1));
			application.put("APPLY_TIME", out.getParameter("PROCESS_TIME") == null ? ""
					: (String) out.getParameter("PROCESS_TIME").getFieldValue());
			applications.add(application);
		}
		set(out, "RESULT", error == null ? "0" : "-1");
		set(out, "ERROR_MESSAGE", error == null ? "" : error);
		System.out.println("TCP: business " + businessId + " RESULT="
				+ (error == null ? "0" : "-1 " + error));
		return response;
	}

	private String query(MessageBody in, MessageBody out, Table result) throws Exception {
		int offset;
		int count;
		try {
			offset = Integer.parseInt((String) in.getFieldValue("OFFSET"));
			count = Integer.parseInt((String) in.getFieldValue("COUNT"));
		} catch (NumberFormatException e) {
			return "起始记录或记录数不是数字";
		}
		if (offset < 0 || count < 0) {
			return "起始记录或记录数不能为负数";
		}
		Map<String, String> conditions = toMap(in.getParameters());
		conditions.remove("BUSINESS_ID");
		conditions.remove("OFFSET");
		conditions.remove("COUNT");
		int matched = 0;
		int returned = 0;
		for (Map<String, String> application : applications) {
			if (!matches(application, conditions)) {
				continue;
			}
			if (matched++ < offset || returned >= count) {
				continue;
			}
			Record record = result.createRecord();
			String[] names = result.getFieldNames();
			for (int i = 0; i < names.length; i++) {
				record.setFieldValue(i, application.get(names[i]));
			}
			result.addRecord(record);
			returned++;
		}
		set(out, "OFFSET", "" + offset);
		set(out, "RET_COUNT", "" + returned);
		return null;
	}

	/**
	 * an application matches when each non-empty condition equals its field of the same name
	 */
	private static boolean matches(Map<String, String> application, Map<String, String> conditions) {
		for (Map.Entry<String, String> c : conditions.entrySet()) {
			String value = c.getValue();
			if (value != null && value.trim().length() > 0
					&& application.containsKey(c.getKey())
					&& !value.equals(application.get(c.getKey()))) {
				return false;
			}
		}
		return true;
	}

	private static Table findTable(MessageBody body) {
		for (Iterator it = body.getParameters(); it.hasNext();) {
			Object value = ((Field) it.next()).getFieldValue();
			if (value instanceof Table) {
				return (Table) value;
			}
		}
		return null;
	}

	private static Map<String, String> toMap(Iterator fields) {
		Map<String, String> map = new HashMap<String, String>();
		while (fields.hasNext()) {
			Field field = (Field) fields.next();
			if (!(field.getFieldValue() instanceof Table)) {
				map.put(field.getFieldName(), (String) field.getFieldValue());
			}
		}
		return map;
	}

	private static void set(MessageBody body, String name, String value) throws Exception {
		if (body.getParameter(name) != null) {
			body.setParameter(name, value);
		}
	}
}
