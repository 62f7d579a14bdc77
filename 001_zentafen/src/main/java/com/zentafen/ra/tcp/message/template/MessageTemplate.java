/*
 * Loads a properties file that names the header fields for each message type and the body fields
 * for each business id and type, then builds empty headers and bodies from it. init must run
 * before the create methods give results, because the shared template starts empty and every
 * lookup would return null. Body fields listed under a table key get an empty Table with that
 * key's record fields.
 */
package com.zentafen.ra.tcp.message.template;

import com.zentafen.ra.WyraException;
import com.zentafen.ra.tcp.message.InvalidFieldException;
import com.zentafen.ra.tcp.message.MessageBody;
import com.zentafen.ra.tcp.message.MessageHeader;
import com.zentafen.ra.tcp.message.MessageType;
import com.zentafen.ra.tcp.message.Table;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 消息模板：按消息类型给出消息头字段，按业务标识和消息类型给出消息体字段。
 * 模板文件是properties文件：
 * header.类型=字段,...
 * body.业务标识.类型=字段,...
 * table.字段=记录字段,...（该字段为数据集）
 */
public class MessageTemplate {
	/**
	 * Shared by all callers; it is replaced as a whole in init and never changed in place.
	 */
	private static Properties template = new Properties();

	public static void init(InputStream is) throws WyraException {
		Properties p = new Properties();
		try {
			// The stream is always closed in the finally block, whether loading succeeds or fails.
			p.load(is);
		} catch (Exception e) {
			throw new WyraException(-50000, "消息模板文件解析失败", e);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
		// Both request and response headers must be defined. On this failure, or on a load
		// failure, the previous template stays in effect because the assignment below is skipped.
		if (null == p.getProperty("header." + MessageType.MESSAGE_REQUEST)
				|| null == p.getProperty("header." + MessageType.MESSAGE_RESPONSE)) {
			throw new WyraException(-50000, "消息模板文件解析失败，缺少消息头定义");
		}
		template = p;
	}

	/**
	 * @return 消息头，类型未定义时为null
	 */
	public static MessageHeader createMessageHeader(int type) {
		String[] names = getNames("header." + type);
		return null == names ? null : new MessageHeader(names);
	}

	/**
	 * 数据集字段预置一个空Table
	 * @return 消息体，业务未定义时为null
	 */
	public static MessageBody createMessageBody(String businessId, int type) {
		String[] names = getNames("body." + businessId + "." + type);
		if (null == names) {
			return null;
		}
		MessageBody body = new MessageBody(names);
		// For example, with "body.B1.1=a,rows" and "table.rows=x,y", field rows gets a Table with
		// columns x and y.
		for (int i = 0; i < names.length; i++) {
			String[] tableNames = getNames("table." + names[i]);
			if (null != tableNames) {
				try {
					body.setTable(names[i], new Table(tableNames));
				} catch (InvalidFieldException e) {
				}
			}
		}
		return body;
	}

	private static String[] getNames(String key) {
		String value = template.getProperty(key);
		if (null == value) {
			return null;
		}
		// Splits on commas and trims each part, so "a, b ,c" gives a, b and c. Empty parts in the
		// middle, as in "a,,b", remain as empty names.
		String[] names = value.split(",");
		for (int i = 0; i < names.length; i++) {
			names[i] = names[i].trim();
		}
		return names;
	}
}
