/*
 * Holds one RPC reply as a key-to-value map and reports its outcome. decode replaces the map with
 * what parseXml2FormData gets from XStream. That XStream is built with the listed converters and a
 * type permission admitting what they handle. The outcome checks all read the RPC_RET entry:
 * isSuccess compares it with RPC_OK, the not-found checks match error texts, and getDetailErrMsg
 * looks it up in ResourceProperties. adjustResponseData separately rebuilds reply XML without two
 * entries.
 */
package com.zentafen.ra.rpc.client;

import com.zentafen.common.util.StringUtils;
import com.zentafen.common.xml.SimpleXPath;
import com.zentafen.ra.rpc.RpcException;
import com.zentafen.ra.rpc.client.converter.IBMJDKRSAPrivateConverter;
import com.zentafen.ra.rpc.client.converter.SqlDateConverter;
import com.zentafen.ra.rpc.client.converter.SqlTimeConverter;
import com.zentafen.ra.rpc.client.converter.SqlTimestampConverter;
import com.zentafen.ra.rpc.client.converter.StringExConverter;
import com.zentafen.ra.rpc.client.converter.SunJDKRSAPrivateCrtKeyImplConverter;
import com.zentafen.ra.rpc.client.converter.X509CertImplConverter;
import com.zentafen.ra.rpc.client.resp.RespDecodeException;
import com.zentafen.ra.rpc.client.util.ResourceProperties;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.ConverterMatcher;
import com.thoughtworks.xstream.converters.SingleValueConverter;
import com.thoughtworks.xstream.security.TypePermission;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Node;

/**
 * RPC协议响应数据对象. <br>
 * 此类主要是对响应数据进行反序列化支持。内部维护属性键值对。<br />
 * 主要功能：<br>
 * （1）解析CA端返回的xml数据，并将其还原成对应的map对象。key --> value 映射关系。<br>
 * （2）可以根据key来从其中map获取到对应的value，并以Object类型对象返回。 <br>
 */
public class Response {
	protected static final Log log = LogFactory.getLog(Response.class);
	
	/** 响应数据集合对象 */
	protected Map<String,Object> mapData = new HashMap<String,Object>();
	
	/** 构造方法 */
	public Response() {
	}
	
	/**
	 * 获取指定属性名的属性值
	 * @param key 属性名
	 * @return	属性值
	 */
	public final Object getValue(String key) {
		return mapData.get(key);
	}
	
	/**
	 * 获取响应对象的所有属性名
	 * @return 属性名列表
	 */
	public final String[] keys() {
		// toArray builds a new array, so later changes to the map are not reflected in it.
		return mapData.keySet().toArray(new String[0]);
	}
	
	/**
	 * 获取错误描述信息
	 * @return	错误描述信息
	 */
	public final String getErrMsg() {
		return (String)getValue(RaApiGlobals.RPC_RET);
	}
	
	/**
	 * 获取错误描述信息的具体含义
	 * @return	错误描述信息的具体含义
	 */
	public final String getDetailErrMsg() {
		return ResourceProperties.getInstance().getProperty(getErrMsg());
	}
	/**
	 * 指示此次响应是否为正确数据
	 * @return true：响应数据正确，否则为false
	 */
	public final boolean isSuccess() {
		// A reply without RPC_RET counts as failure; "rpc_ok" also counts as success because the
		// match ignores case.
		return getErrMsg()==null ? false :getErrMsg().equalsIgnoreCase(RaApiGlobals.RPC_OK);
	}
	
	/**
	 * 业务核心系统提示：用户不存在 。通过判断错误内容得出，以下方法存在业务耦合。
	 * @return true: 该用户未找到
	 */
	public boolean isUserNotFound() {
		// Two tests are substring matches and one is exact: "error.db.load.user" matches, while
		// "error.db.record.notexist.x" does not.
		return getErrMsg()==null ? false : (
				        getErrMsg().indexOf("error.db.load") != -1
				 || getErrMsg().equalsIgnoreCase("error.db.record.notexist")
				 || getErrMsg().indexOf("用户不存在") != -1
				);
	}
	
	/**
	 * 管理员未找到。
	 * @return true: 该管理员未找到
	 */
	public boolean isAdminNotFound() {
		return getErrMsg()==null ? false : (
				getErrMsg().equalsIgnoreCase("error.admin.load")
			);
	}
	
	final String XML_HEAD = "<?xml version=\"1.0\" encoding=\"GB2312\"?>";
	
	/**
	 * 调整需要反序列化的xml字串，去掉加密证书及其私钥条目。出错时原样返回加上xml头的数据
	 * @param xmlData 原始xml数据
	 * @return 调整后的xml字串
	 */
	protected String adjustResponseData(String xmlData) {
		try {
			Map<String,String> mapEntrys = new HashMap<String,String>();
			
			//①、调整根节点内容
			xmlData = XML_HEAD + "\r\n" + xmlData;
			
			// The header was just prepended so the text parses as a full document; each /map/entry
			// node is then serialized on its own and keyed by its first string child.
			SimpleXPath sx = new SimpleXPath(xmlData.getBytes());
			List<Node> nodeList = sx.getNodeList("/map/entry");
			for(Node node:nodeList) {				//②、按条目名收集子节点内容
				SimpleXPath sxNodeEntry = new SimpleXPath(node);
				String entryName = sxNodeEntry.getValue("/entry/string",0);
				String entryData = sxNodeEntry.convert2String();
				// The header is removed from each serialized entry so the entries can be joined
				// back under one map root; a repeated name keeps only its last entry.
				entryData = StringUtils.replaceAll(entryData,XML_HEAD + "\r\n" ,"");
				mapEntrys.put(entryName,entryData);
			}
			
			mapEntrys.remove("ENC_CERT_PRV_KEY");
			mapEntrys.remove("ENC_X509_CERT");
			
			//将调整后的Map重新组成xml字串
			xmlData = "";
			// HashMap order applies, so the rebuilt entries need not follow their input order.
			String[] dataList = mapEntrys.values().toArray(new String[0]);
			for(String data:dataList)
				xmlData += data;
			
			xmlData = "<map>\r\n" + xmlData + "</map>";
		}
		catch(Exception e) {}
		
		// Any exception after the header step returns the input with the header prepended and the
		// entries unchanged.
		return xmlData;
	}
	
	/**
	 * 解码操作：将xml格式的响应数据转为map并保存。
	 * 
	 * @param xmlData 需要进行解码的xml数据
	 * @throws RespDecodeException 若在解码过程中出现异常，抛出此异常
	 */
	public final void decode(String xmlData) throws RespDecodeException {
		try {
			// The result must be a HashMap; any other map type fails the cast, which is caught and
			// rethrown as RespDecodeException like a parse error.
			mapData = (HashMap)parseXml2FormData(xmlData);
		}
		catch(Exception re) {
			log.error("Failed to decode resp string. reason: "  + re.getMessage(),re);
			log.error("The resp xml: \r\n" + xmlData,re);
			throw new RespDecodeException("Failed to decode resp string to map object",re);
		}
	}
	
	/**
	 * A fresh XStream with its converters is built for every parse; nothing is cached.
	 */
	private static final XStream getXStream() {
		XStream xstream = new XStream();
		XStream.setupDefaultSecurity(xstream);
		
		final ConverterMatcher[] matchers = new ConverterMatcher[] {
			new SqlTimestampConverter(),
			new SqlDateConverter(),
			new SqlTimeConverter(),
			new SunJDKRSAPrivateCrtKeyImplConverter(),
			new IBMJDKRSAPrivateConverter(),
			new StringExConverter(),
			new X509CertImplConverter()
		};
		// A matcher that is not a Converter is cast to SingleValueConverter, so every entry must
		// implement one of the two.
		for(ConverterMatcher matcher:matchers) {
			if( matcher instanceof Converter )
				xstream.registerConverter((Converter)matcher);
			else
				xstream.registerConverter((SingleValueConverter)matcher);
		}
		
		//允许已注册转换器所处理的类型
		xstream.addPermission(new TypePermission() {
			// Admits a class only if some listed converter can convert it; this adds to the
			// permissions from setupDefaultSecurity rather than replacing them.
			public boolean allows(Class type) {
				if( type == null )
					return false;
				for(ConverterMatcher matcher:matchers) {
					if( matcher.canConvert(type) )
						return true;
				}
				return false;
			}
		});
		return xstream;
	}
	
	public static final Map<String,Object> parseXml2FormData(String xml)
	throws RpcException {
		XStream xstream = getXStream();
		
		try {
			// A root that is not a Map throws ClassCastException here and is rethrown as
			// RpcException below.
			Map<String,Object> formData = (Map<String,Object>)xstream.fromXML(xml);
			return formData;
		}
		catch(Exception e) {
			log.warn(e.getMessage(),e);
			throw new RpcException("请求格式错误: " + e.getMessage(),e);
		}
	}
	
	/**
	 * 获取响应数据集合
	 * @return 响应数据集合
	 */
	public Map<String, Object> getMap() {
		// The live map is returned, so changes made through it show in getValue and the status
		// checks.
		return mapData;
	}
}
