/*
 * Converts between maps and XML with XStream: parseFormData2Xml writes a request map and
 * parseXml2FormData reads a map back. Each call builds its own XStream through getXStream, with
 * default security on, the three java.sql time types allowed and their converters registered. A
 * write failure yields an empty string, while a read failure raises RpcException.
 */
package com.zentafen.ra.rpc;

import com.zentafen.ra.rpc.client.converter.SqlDateConverter;
import com.zentafen.ra.rpc.client.converter.SqlTimeConverter;
import com.zentafen.ra.rpc.client.converter.SqlTimestampConverter;
import com.thoughtworks.xstream.XStream;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 辅助类，该类主要用于当调用远程RA服务的方法，将请求的上下文信息进行解析，返回一个Java对象；
 * 或者将响应的Java对象，返回上下文的XML信息；
 * 
 */
public class RpcHelper {
	/** 返回给客户端上下文信息中的标记内容 */
	public static final String RPC_RET = "RPC_RET";

	public static final String RPC_RET_OK = "RPC_OK";

	private static Log log = LogFactory.getLog(RpcHelper.class);

	/**
	 * Map key under which commands store the activity name, e.g. "m1.f1.sign".
	 */
	public static final String REMOTE_ACTIVITY_KEY = "RemoteActivity";

	/**
	 * 解析表单数据为XML信息
	 * 
	 * @param formData
	 * @return
	 */
	public static final String parseFormData2Xml(Map<?, ?> formData) {
		XStream xstream = getXStream();

		String xml = null;
		try {
			xml = xstream.toXML(formData);
		} catch (Exception e) {
			log.error("不能序列化BizContext为XML");
			xml = "";
		}
		return xml;

	}

	/**
	 * 解析上下文信息为表单数据
	 * 
	 * @param xml
	 * @return
	 * @throws RpcException
	 */
	public static final Map<Object, String> parseXml2FormData(String xml)
			throws RpcException {

		XStream xstream = getXStream();
		Map<Object, String> formData = null;
		try {
			// The cast is unchecked, so a non-map root fails here and the catch wraps it into
			// RpcException.
			formData = (Map) xstream.fromXML(xml);
		} catch (Exception e) {
			log.warn(e.getMessage(), e);
			throw new RpcException("请求格式错误: " + e.getMessage(), e);

		}

		return formData;

	}

	private static final XStream getXStream() {
		XStream xstream = new XStream();
		XStream.setupDefaultSecurity(xstream);
		xstream.allowTypes(new Class[] { java.sql.Timestamp.class,
				java.sql.Date.class, java.sql.Time.class });
		xstream.registerConverter(new SqlTimestampConverter());
		xstream.registerConverter(new SqlDateConverter());
		xstream.registerConverter(new SqlTimeConverter());

		return xstream;
	}

}
