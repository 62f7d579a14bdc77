/*
 * Drives a fixed sequence of certificate lifecycle calls against a running RA service and checks
 * each reply. Each request starts as a Base64 template: reqParamReplace decodes it, swaps %NAME%
 * tokens for values from the run, and re-encodes it before main sends it through
 * HttpsClient.handleRequest. Each Base64 reply is decoded and parsed by XStream into a Map.
 * checkResp inspects that Map for RPC_RET, and the getters pull out the user id and validity
 * dates. main carries state forward between calls: the user id from the first reply goes into
 * every later request, and the recovery reply's not-after time sets the postponement date.
 */
package com.zentafen.ra.rpc.client.test;

import com.zentafen.common.util.Base64;
import com.zentafen.common.util.ConsoleUtil;
import com.zentafen.common.util.MiscUtil;
import com.zentafen.common.util.StringUtils;
import com.zentafen.ra.rpc.RpcException;
import com.zentafen.ra.rpc.client.converter.SqlDateConverter;
import com.zentafen.ra.rpc.client.converter.SqlTimeConverter;
import com.zentafen.ra.rpc.client.converter.SqlTimestampConverter;
import com.zentafen.ra.rpc.client.https.HttpsClient;
import com.thoughtworks.xstream.XStream;

import java.sql.Timestamp;
import java.util.Date;
import java.util.Map;

/**
 * Every member is static and holds no fields, so each call stands alone and depends only on its
 * arguments and the server's reply.
 */
public class EIDTestClient {
	
	/**
	 * Int overload so numeric values such as a user id or a revoke reason can be substituted
	 * directly; it only converts with String.valueOf, so 42 becomes "42" before the string version
	 * runs.
	 */
	public static String reqParamReplace(String b64ReqValue, String paramName, int paramValue) {
		return reqParamReplace(b64ReqValue, paramName, String.valueOf(paramValue));
	}
	
	/**
	 * The template must be Base64 whose decoded text carries the token wrapped in percent signs;
	 * for paramName "USER_ID" and value "42", the text "%USER_ID%" is handed to
	 * StringUtils.replaceAll to become "42", and the result is encoded back so calls can be
	 * chained on the same variable. Bytes are converted with the platform default charset in both
	 * directions.
	 */
	public static String reqParamReplace(String b64ReqValue, String paramName, String paramValue) {
		b64ReqValue = new String(Base64.decode(b64ReqValue.getBytes()));
		b64ReqValue = StringUtils.replaceAll(b64ReqValue, "%"+paramName+"%", paramValue);
		return new String(Base64.encode(b64ReqValue.getBytes()));
	}
	
    /**
     * Turns a reply value into a Timestamp. null maps to null, which lets callers detect an absent
     * key and try another one. Date values keep their millisecond time. Integer and Long are taken
     * as epoch milliseconds. Strings must match Timestamp.valueOf's yyyy-[m]m-[d]d hh:mm:ss[.f...]
     * form or an IllegalArgumentException is thrown. Any other type raises a RuntimeException
     * quoting the value.
     */
    static Timestamp parseDate(Object obj) {
        if (obj == null) {
            return null;
        }
        
        if (obj instanceof Date) {
			return new Timestamp(((Date)obj).getTime());
        } else
        if (obj instanceof Integer) {
			return new Timestamp(((Integer)obj).longValue());
        } else 
        if (obj instanceof Long) {
			return new Timestamp(((Long)obj).longValue());
        }else 
        if (obj instanceof String) {
			return Timestamp.valueOf((String)obj); 
        }
        else
        {
			throw new RuntimeException("'" + obj.toString() + "'无法转换成时间。");
       	}
    }	
	
	/**
	 * Both XStream parse errors and a ClassCastException, when the XML does not produce a Map,
	 * occur inside the try. Either one is rethrown as an RpcException carrying the original
	 * message and cause.
	 */
	public static final Map parseXml2FormData(String xml) throws RpcException {
		XStream xstream = getXStream();
		try {
			Map formData = (Map)xstream.fromXML(xml);
			return formData;
		}
		catch (Exception e) {
			throw new RpcException("请求格式错误: " + e.getMessage(), e); 
		}
	}	
	
	/**
	 * A fresh XStream is built for every parse, so no instance or converter registration is shared
	 * between calls; the three converters from the client converter package are added before any
	 * fromXML call uses it.
	 */
	private static final XStream getXStream() {
		XStream xstream = new XStream();
		xstream.registerConverter(new SqlTimestampConverter());
		xstream.registerConverter(new SqlDateConverter());
		xstream.registerConverter(new SqlTimeConverter());
		return xstream;
	}

	/**
	 * Success is decided only by RPC_RET matching "RPC_OK" case-insensitively. On any other value
	 * the decoded reply is printed and an Exception naming the action and ERROR_INFO is thrown,
	 * which stops main at the failing step.
	 */
	public static void checkResp(String actionName, String b64Resp) throws Exception {
		Map values = parseXml2FormData(new String(Base64.decode(b64Resp.getBytes())));

		String ret = (String)values.get("RPC_RET");
		if( !ret.equalsIgnoreCase("RPC_OK") ){
			System.out.println("返回响应: "+new String(Base64.decode(b64Resp.getBytes())));
			String errInfo = (String)values.get("ERROR_INFO");
			throw new Exception("'"+actionName+"'测试失败: " + errInfo);
		}
		else
		{
			int userId = MiscUtil.parseInt(values.get("USER_ID"));
			String sigCert = (String)values.get("CERT_1");
			String encCert = (String)values.get("CERT_2");
			// CERT_NOT_BEFORE and CERT_NOT_AFTER are tried first; when a key is absent parseDate
			// yields null and the ACTUAL_ variant is read instead.
			Timestamp notBefore = parseDate(values.get("CERT_NOT_BEFORE"));
			if( notBefore == null )
				notBefore = parseDate(values.get("ACTUAL_CERT_NOT_BEFORE"));
			Timestamp notAfter = parseDate(values.get("CERT_NOT_AFTER"));
			if( notAfter == null )
				notAfter = parseDate(values.get("ACTUAL_CERT_NOT_AFTER"));

			System.out.println("");
			System.out.println(actionName + "成功 ===>");
			System.out.println("UserId:    "+userId);
			System.out.println("SigCert:   "+sigCert);
			System.out.println("EncCert:   "+encCert);
			System.out.println("NotBefore: "+notBefore.toString());
			System.out.println("NotAfter:  "+notAfter.toString());
		}

	}	
	
	/**
	 * Each getter decodes and parses the whole reply again rather than reusing checkResp's Map.
	 * Unlike checkResp, they read only the CERT_ keys, with no fallback to the ACTUAL_ variants.
	 */
	public static Timestamp getNotBefore(String b64Resp) throws Exception {
		Map values = parseXml2FormData(new String(Base64.decode(b64Resp.getBytes())));
		return parseDate(values.get("CERT_NOT_BEFORE"));
	}
	
	public static Timestamp getNotAfter(String b64Resp) throws Exception {
		Map values = parseXml2FormData(new String(Base64.decode(b64Resp.getBytes())));
		return parseDate(values.get("CERT_NOT_AFTER"));
	}	

	public static int getUserIdFromResp(String b64Resp) throws Exception {
		Map values = parseXml2FormData(new String(Base64.decode(b64Resp.getBytes())));
		return MiscUtil.parseInt(values.get("USER_ID"));
	}
	
	/**
	 * CERT_1 and CERT_2 are returned as raw strings with no decoding or validation.
	 */
	public static String getSigCert(String b64Resp) throws Exception {
		Map values = parseXml2FormData(new String(Base64.decode(b64Resp.getBytes())));
		return (String)values.get("CERT_1");
	}
	
	public static String getEncCert(String b64Resp) throws Exception {
		Map values = parseXml2FormData(new String(Base64.decode(b64Resp.getBytes())));
		return (String)values.get("CERT_2");
	}	
	
	/**
	 * The steps run in a fixed order: register, update, recover, postpone, freeze, unfreeze, then
	 * revoke. Every step after registration needs the user id from the first reply. The first
	 * failing check throws and ends the run.
	 */
	public static void main(String[] args)throws Exception  {
		String adminSN = "7230811303785267228";
		// The random suffix gives each run a new user name, so repeated runs do not register the
		// same name twice.
		String userName = "EIDTest" + StringUtils.genRandomDec(6);
		String host = "127.0.0.1";
		int port = 8080;
		
		/*
		 * 注册证书并签发
		 */	
		String regAndSign = 
			"PG1hcD4NCgk8ZW50cnk+DQoJCTxzdHJpbmc+UmVtb3RlQWN0aXZpdHk8L3N0cmluZz4NCgkJPHN0cmluZz4vdXNlci51c2VyLnJlZ0FuZElzc3VlPC9zdHJpbmc+DQoJPC9lbnRyeT4NCgk8ZW50cnk+DQoJCTxzdHJpbmc+Y2VydF9zbl9rZXk8L3N0cmluZz4NCgkJPHN0cmluZz4lQURNSU5fU04lPC9zdHJpbmc+DQoJPC9lbnRyeT4NCgk8ZW50cnk+DQoJCTxzdHJpbmc+cmVxdWVzdFR5cGU8L3N0cmluZz4NCgkJPHN0cmluZz5FSURfQ2FyZFB1YktleTI8L3N0cmluZz4NCgk8L2VudHJ5Pg0KCTxlbnRyeT4NCgkJPHN0cmluZz5yZXNwb25zZVR5cGU8L3N0cmluZz4NCgkJPHN0cmluZz5FSURfRW52ZWxvcGVEYXRhPC9zdHJpbmc+DQoJPC9lbnRyeT4NCgk8ZW50cnk+DQoJCTxzdHJpbmc+cGtjczEwUmVxdWVzdDwvc3RyaW5nPg0KPHN0cmluZz5BUlhteWNZVWtoMExnSmR5WThTZDNkWm41U0lQd1VCRjZBK3hjQitZdzlkQXlqeW5XSEU2VEdudjBady9oL0lTTU40eWVBZ0JudmVUUmtMY204TzAzaTZLbXlFaFNhbW43YUpNNHQ1YlloNXluVGF4VENxK3VYY01BVG1FRVA0eHBhaXhKclJuMnVITjFaYmkyaFozZjFoSUgyakE1RFNKK3NkRjNrdEdyODdMQVFBQkFBPT18QWJGdkpWRzJMY2t1U2dDU3RodkRqK0NxZXQrZExLRXQwL28rNE9oejFjVFpxOUI2Ti9RUHpiZE5DMDdmWlh0QzYwdndydVByZUgrVC9TVlBrL0FOS2w0SjJONEFVM0c3R29yTHpWS01BL1paWlEyQm03WUVaSGJNdE9OejJVTVNNQ21nMXdCeEo3ZG1Sdk9NRnBxVU5PUnJuZlpZVkNMdkpIOE9ZNENCZytMT0FRQUJBQT09PC9zdHJpbmc+DQoJPC9lbnRyeT4NCgk8ZW50cnk+DQoJCTxzdHJpbmc+VVNFUl9OQU1FPC9zdHJpbmc+DQoJCTxzdHJpbmc+JVVTRVJfTkFNRSU8L3N0cmluZz4NCgk8L2VudHJ5Pg0KCTxlbnRyeT4NCgkJPHN0cmluZz5DRVJUX0NOPC9zdHJpbmc+DQoJCTxzdHJpbmc+PC9zdHJpbmc+DQoJPC9lbnRyeT4NCgk8ZW50cnk+DQoJCTxzdHJpbmc+VVNFUl9TVEFURTwvc3RyaW5nPg0KCQk8c3RyaW5nPjwvc3RyaW5nPg0KCTwvZW50cnk+DQoJPGVudHJ5Pg0KCQk8c3RyaW5nPlVTRVJfQ0lUWTwvc3RyaW5nPg0KCQk8c3RyaW5nPjwvc3RyaW5nPg0KCTwvZW50cnk+DQoJPGVudHJ5Pg0KCQk8c3RyaW5nPlVTRVJfT1JHPC9zdHJpbmc+DQoJCTxzdHJpbmc+PC9zdHJpbmc+DQoJPC9lbnRyeT4NCgk8ZW50cnk+DQoJCTxzdHJpbmc+VVNFUl9DT1VOVFJZPC9zdHJpbmc+DQoJCTxzdHJpbmc+PC9zdHJpbmc+DQoJPC9lbnRyeT4NCgk8ZW50cnk+DQoJCTxzdHJpbmc+VVNFUl9FTUFJTDwvc3RyaW5nPg0KCQk8c3RyaW5nPjwvc3RyaW5nPg0KCTwvZW50cnk+DQoJPGVudHJ5Pg0KCQk8c3RyaW5nPlVTRVJfUEhPTkU8L3N0cmluZz4NCgkJPHN0cmluZz48L3N0cmluZz4NCgk8L2VudHJ5Pg0KCTxlbnRyeT4NCgkJPHN0cmluZz5VU0VSX0RPTUFJTjwvc3RyaW5nPg0KCQk8c3RyaW5nPjwvc3RyaW5nPg0KCTwvZW50cnk+DQoJPGVudHJ5Pg0KCQk8c3RyaW5nPlVTRVJfU0FOQU1FPC9zdHJpbmc+DQoJCTxzdHJpbmc+PC9zdHJpbmc+DQoJPC9lbnRyeT4NCgk8ZW50cnk+DQoJCTxzdHJpbmc+VVNFUl9DUkVZPC9zdHJpbmc+DQoJCTxzdHJpbmc+MDA8L3N0cmluZz4NCgk8L2VudHJ5Pg0KCTxlbnRyeT4NCgkJPHN0cmluZz5VU0VSX0NFUlRfVFlQRTwvc3RyaW5nPg0KCQk8c3RyaW5nPnVzZXJDZXJ0Mjwvc3RyaW5nPg0KCTwvZW50cnk+DQo8L21hcD4=";

		//用户更新并签发
		String updateAndSign = "PG1hcD4NCgk8ZW50cnk+DQoJCTxzdHJpbmc+VVNFUl9JRDwvc3RyaW5nPg0KCQk8c3RyaW5nPiVVU0VSX0lEJTwvc3RyaW5nPg0KCTwvZW50cnk+DQoJPGVudHJ5Pg0KCQk8c3RyaW5nPlJlbW90ZUFjdGl2aXR5PC9zdHJpbmc+DQoJCTxzdHJpbmc+L3VzZXIudXNlci51cGRhdGVBbmRTaWduPC9zdHJpbmc+DQoJPC9lbnRyeT4NCgk8ZW50cnk+DQoJCTxzdHJpbmc+Y2VydF9zbl9rZXk8L3N0cmluZz4NCgkJPHN0cmluZz4lQURNSU5fU04lPC9zdHJpbmc+DQoJPC9lbnRyeT4NCgk8ZW50cnk+DQoJCTxzdHJpbmc+cmVxdWVzdFR5cGU8L3N0cmluZz4NCgkJPHN0cmluZz5FSURfQ2FyZFB1YktleTI8L3N0cmluZz4NCgk8L2VudHJ5Pg0KCTxlbnRyeT4NCgkJPHN0cmluZz5yZXNwb25zZVR5cGU8L3N0cmluZz4NCgkJPHN0cmluZz5FSURfRW52ZWxvcGVEYXRhPC9zdHJpbmc+DQoJPC9lbnRyeT4NCgk8ZW50cnk+DQoJCTxzdHJpbmc+cGtjczEwUmVxdWVzdDwvc3RyaW5nPgkJIDxzdHJpbmc+QVJYbXljWVVraDBMZ0pkeVk4U2QzZFpuNVNJUHdVQkY2QSt4Y0IrWXc5ZEF5anluV0hFNlRHbnYwWncvaC9JU01ONHllQWdCbnZlVFJrTGNtOE8wM2k2S215RWhTYW1uN2FKTTR0NWJZaDV5blRheFRDcSt1WGNNQVRtRUVQNHhwYWl4SnJSbjJ1SE4xWmJpMmhaM2YxaElIMmpBNURTSitzZEYza3RHcjg3TEFRQUJBQT09fEFiRnZKVkcyTGNrdVNnQ1N0aHZEaitDcWV0K2RMS0V0MC9vKzRPaHoxY1RacTlCNk4vUVB6YmROQzA3ZlpYdEM2MHZ3cnVQcmVIK1QvU1ZQay9BTktsNEoyTjRBVTNHN0dvckx6VktNQS9aWlpRMkJtN1lFWkhiTXRPTnoyVU1TTUNtZzF3QnhKN2RtUnZPTUZwcVVOT1JybmZaWVZDTHZKSDhPWTRDQmcrTE9BUUFCQUE9PTwvc3RyaW5nPg0KCTwvZW50cnk+DQoJPGVudHJ5Pg0KCQk8c3RyaW5nPlVTRVJfU1RBVEU8L3N0cmluZz4NCgkJPHN0cmluZz48L3N0cmluZz4NCgk8L2VudHJ5Pg0KCTxlbnRyeT4NCgkJPHN0cmluZz5VU0VSX0NJVFk8L3N0cmluZz4NCgkJPHN0cmluZz48L3N0cmluZz4NCgk8L2VudHJ5Pg0KCTxlbnRyeT4NCgkJPHN0cmluZz5VU0VSX09SRzwvc3RyaW5nPg0KCQk8c3RyaW5nPjwvc3RyaW5nPg0KCTwvZW50cnk+DQoJPGVudHJ5Pg0KCQk8c3RyaW5nPlVTRVJfQ09VTlRSWTwvc3RyaW5nPg0KCQk8c3RyaW5nPjwvc3RyaW5nPg0KCTwvZW50cnk+DQoJPGVudHJ5Pg0KCQk8c3RyaW5nPlVTRVJfRU1BSUw8L3N0cmluZz4NCgkJPHN0cmluZz4lVVNFUl9FTUFJTCU8L3N0cmluZz4NCgk8L2VudHJ5Pg0KCTxlbnRyeT4NCgkJPHN0cmluZz5VU0VSX1BIT05FPC9zdHJpbmc+DQoJCTxzdHJpbmc+PC9zdHJpbmc+DQoJPC9lbnRyeT4NCgk8ZW50cnk+DQoJCTxzdHJpbmc+VVNFUl9ET01BSU48L3N0cmluZz4NCgkJPHN0cmluZz48L3N0cmluZz4NCgk8L2VudHJ5Pg0KCTxlbnRyeT4NCgkJPHN0cmluZz5VU0VSX1NBTkFNRTwvc3RyaW5nPg0KCQk8c3RyaW5nPjwvc3RyaW5nPg0KCTwvZW50cnk+DQoJPGVudHJ5Pg0KCQk8c3RyaW5nPlVTRVJfQ1JFWTwvc3RyaW5nPg0KCQk8c3RyaW5nPjAwPC9zdHJpbmc+DQoJPC9lbnRyeT4NCgk8ZW50cnk+DQoJCTxzdHJpbmc+VVNFUl9DRVJUX1RZUEU8L3N0cmluZz4NCgkJPHN0cmluZz48L3N0cmluZz4NCgk8L2VudHJ5Pg0KPC9tYXA+DQo=";
		
		//证书恢复
		String applyAndRecover = "PG1hcD4NCgk8ZW50cnk+DQoJCTxzdHJpbmc+VVNFUl9JRDwvc3RyaW5nPg0KCQk8c3RyaW5nPiVVU0VSX0lEJTwvc3RyaW5nPg0KCTwvZW50cnk+DQoJPGVudHJ5Pg0KCQk8c3RyaW5nPlJlbW90ZUFjdGl2aXR5PC9zdHJpbmc+DQoJCTxzdHJpbmc+L3VzZXIudXNlci5hcHBseUFuZFJlY292ZXI8L3N0cmluZz4NCgk8L2VudHJ5Pg0KCTxlbnRyeT4NCgkJPHN0cmluZz5jZXJ0X3NuX2tleTwvc3RyaW5nPg0KCQk8c3RyaW5nPiVBRE1JTl9TTiU8L3N0cmluZz4NCgk8L2VudHJ5Pg0KCTxlbnRyeT4NCgkJPHN0cmluZz5yZXF1ZXN0VHlwZTwvc3RyaW5nPg0KCQk8c3RyaW5nPkVJRF9DYXJkUHViS2V5Mjwvc3RyaW5nPg0KCTwvZW50cnk+DQoJPGVudHJ5Pg0KCQk8c3RyaW5nPnJlc3BvbnNlVHlwZTwvc3RyaW5nPg0KCQk8c3RyaW5nPkVJRF9FbnZlbG9wZURhdGE8L3N0cmluZz4NCgk8L2VudHJ5Pg0KCTxlbnRyeT4NCgkJPHN0cmluZz5wa2NzMTBSZXF1ZXN0PC9zdHJpbmc+DQo8c3RyaW5nPkFSWG15Y1lVa2gwTGdKZHlZOFNkM2RabjVTSVB3VUJGNkEreGNCK1l3OWRBeWp5bldIRTZUR252MFp3L2gvSVNNTjR5ZUFnQm52ZVRSa0xjbThPMDNpNktteUVoU2FtbjdhSk00dDViWWg1eW5UYXhUQ3ErdVhjTUFUbUVFUDR4cGFpeEpyUm4ydUhOMVpiaTJoWjNmMWhJSDJqQTVEU0orc2RGM2t0R3I4N0xBUUFCQUE9PXxBYkZ2SlZHMkxja3VTZ0NTdGh2RGorQ3FldCtkTEtFdDAvbys0T2h6MWNUWnE5QjZOL1FQemJkTkMwN2ZaWHRDNjB2d3J1UHJlSCtUL1NWUGsvQU5LbDRKMk40QVUzRzdHb3JMelZLTUEvWlpaUTJCbTdZRVpIYk10T056MlVNU01DbWcxd0J4SjdkbVJ2T01GcHFVTk9Scm5mWllWQ0x2Skg4T1k0Q0JnK0xPQVFBQkFBPT08L3N0cmluZz4NCgk8L2VudHJ5Pg0KPC9tYXA+";
		
		//证书延期
		String applyAndPostpone = "PG1hcD4NCgk8ZW50cnk+DQoJCTxzdHJpbmc+VVNFUl9JRDwvc3RyaW5nPg0KCQk8c3RyaW5nPiVVU0VSX0lEJTwvc3RyaW5nPg0KCTwvZW50cnk+DQoJPGVudHJ5Pg0KCQk8c3RyaW5nPlJlbW90ZUFjdGl2aXR5PC9zdHJpbmc+DQoJCTxzdHJpbmc+L3VzZXIudXNlci5hcHBseUFuZFBvc3Rwb25lPC9zdHJpbmc+DQoJPC9lbnRyeT4NCgk8ZW50cnk+DQoJCTxzdHJpbmc+Y2VydF9zbl9rZXk8L3N0cmluZz4NCgkJPHN0cmluZz4lQURNSU5fU04lPC9zdHJpbmc+DQoJPC9lbnRyeT4NCgk8ZW50cnk+DQoJCTxzdHJpbmc+TkVXX0NFUlRfTk9UX0FGVEVSPC9zdHJpbmc+DQoJCTxzdHJpbmc+JU5FV19DRVJUX05PVF9BRlRFUiU8L3N0cmluZz4NCgk8L2VudHJ5Pg0KCTxlbnRyeT4NCgkJPHN0cmluZz5yZXNwb25zZVR5cGU8L3N0cmluZz4NCgkJPHN0cmluZz5FSURfRW52ZWxvcGVEYXRhPC9zdHJpbmc+DQoJPC9lbnRyeT4NCjwvbWFwPg==";		
		
		//证书冻结
		String applyAndFrozen = "PG1hcD4NCgk8ZW50cnk+DQoJCTxzdHJpbmc+VVNFUl9JRDwvc3RyaW5nPg0KCQk8c3RyaW5nPiVVU0VSX0lEJTwvc3RyaW5nPg0KCTwvZW50cnk+DQoJPGVudHJ5Pg0KCQk8c3RyaW5nPlJlbW90ZUFjdGl2aXR5PC9zdHJpbmc+DQoJCTxzdHJpbmc+L3VzZXIudXNlci5hcHBseUFuZEZyZXpvbjwvc3RyaW5nPg0KCTwvZW50cnk+DQoJPGVudHJ5Pg0KCQk8c3RyaW5nPmNlcnRfc25fa2V5PC9zdHJpbmc+DQoJCTxzdHJpbmc+JUFETUlOX1NOJTwvc3RyaW5nPg0KCTwvZW50cnk+DQo8L21hcD4NCg==";
		
		//证书解冻
		String applyAndUnfreeze = "PG1hcD4NCgk8ZW50cnk+DQoJCTxzdHJpbmc+VVNFUl9JRDwvc3RyaW5nPg0KCQk8c3RyaW5nPiVVU0VSX0lEJTwvc3RyaW5nPg0KCTwvZW50cnk+DQoJPGVudHJ5Pg0KCQk8c3RyaW5nPlJlbW90ZUFjdGl2aXR5PC9zdHJpbmc+DQoJCTxzdHJpbmc+L3VzZXIudXNlci5hcHBseUFuZFVuZnJlZXplPC9zdHJpbmc+DQoJPC9lbnRyeT4NCgk8ZW50cnk+DQoJCTxzdHJpbmc+Y2VydF9zbl9rZXk8L3N0cmluZz4NCgkJPHN0cmluZz4lQURNSU5fU04lPC9zdHJpbmc+DQoJPC9lbnRyeT4NCjwvbWFwPg0K";
		
		//证书撤销(带原因)
		String applyAndRevoke = "PG1hcD4NCgk8ZW50cnk+DQoJCTxzdHJpbmc+VVNFUl9JRDwvc3RyaW5nPg0KCQk8c3RyaW5nPiVVU0VSX0lEJTwvc3RyaW5nPg0KCTwvZW50cnk+DQoJPGVudHJ5Pg0KCQk8c3RyaW5nPlJlbW90ZUFjdGl2aXR5PC9zdHJpbmc+DQoJCTxzdHJpbmc+L3VzZXIudXNlci5hcHBseUFuZFJldm9rZTwvc3RyaW5nPg0KCTwvZW50cnk+DQoJPGVudHJ5Pg0KCQk8c3RyaW5nPmNlcnRfc25fa2V5PC9zdHJpbmc+DQoJCTxzdHJpbmc+JUFETUlOX1NOJTwvc3RyaW5nPg0KCTwvZW50cnk+DQoJPGVudHJ5Pg0KCQk8c3RyaW5nPk5FV19DRVJUX1JFVk9LRV9SRUFTT048L3N0cmluZz4NCgkJPHN0cmluZz4lTkVXX0NFUlRfUkVWT0tFX1JFQVNPTiU8L3N0cmluZz4NCgk8L2VudHJ5Pg0KPC9tYXA+DQo=";
		
		// The hard-coded host, port and admin SN are passed to ConsoleUtil as defaults for the
		// prompts.
		host = ConsoleUtil.readString("输入RA的服务IP  ", host);
		port = ConsoleUtil.readInt("输入RA的服务端口", port);
		adminSN = ConsoleUtil.readString("输入RA的管理员SN", adminSN);
		
		// The endpoint is plain http built from the entered host and port; initialize runs once
		// here and the same client instance is reused for all seven requests.
		String url = "http://"+host+":"+port+"/servlet/HttpRpcServlet2";
		HttpsClient client  = new HttpsClient(url, null, null);
		client.initialize();
		// ADMIN_SN and USER_NAME are the tokens replaced in this template; USER_ID is not, because
		// the user only exists after this call.
		regAndSign = reqParamReplace(regAndSign, "ADMIN_SN", adminSN);
		regAndSign = reqParamReplace(regAndSign, "USER_NAME", userName);
		String xmlResp = client.handleRequest(regAndSign);
		checkResp("证书签发", xmlResp);
		
		// The reply has already passed checkResp, so USER_ID is read from a successful
		// registration.
		int userId = getUserIdFromResp(xmlResp);
		
		updateAndSign = reqParamReplace(updateAndSign, "ADMIN_SN", adminSN);
		updateAndSign = reqParamReplace(updateAndSign, "USER_EMAIL", "update@mail.example");
		// The update also sets a fixed email address so the change shows up in the reply.
		updateAndSign = reqParamReplace(updateAndSign, "USER_ID", userId);
		xmlResp = client.handleRequest(updateAndSign);
		checkResp("证书更新(电子邮件更新)", xmlResp);
		
		applyAndRecover = reqParamReplace(applyAndRecover, "ADMIN_SN", adminSN);
		applyAndRecover = reqParamReplace(applyAndRecover, "USER_ID", userId);
		xmlResp = client.handleRequest(applyAndRecover);
		checkResp("证书恢复", xmlResp);
		
		// The not-after time comes from the recovery reply, so the postponement is relative to the
		// certificate that recovery returned.
		Timestamp newCertNotAfter = getNotAfter(xmlResp);
		// The day count is multiplied in int before being added to the long millisecond value:
		// 1000*60*60*24*2 = 172,800,000 ms, well inside int range, while 25 days (2,160,000,000)
		// would exceed it.
		newCertNotAfter = new Timestamp(newCertNotAfter.getTime()+1000 * 60 * 60 * 24 * 2);
		// Timestamp.toString gives yyyy-mm-dd hh:mm:ss.fffffffff text, which is the form
		// parseDate's Timestamp.valueOf branch can read back.
		applyAndPostpone = reqParamReplace(applyAndPostpone, "NEW_CERT_NOT_AFTER", newCertNotAfter.toString());
		applyAndPostpone = reqParamReplace(applyAndPostpone, "ADMIN_SN", adminSN);
		applyAndPostpone = reqParamReplace(applyAndPostpone, "USER_ID", userId);
		xmlResp = client.handleRequest(applyAndPostpone);
		checkResp("证书延期(2天)", xmlResp);
		
		// Freeze runs before unfreeze so the second call acts on a certificate the first one has
		// just changed.
		applyAndFrozen = reqParamReplace(applyAndFrozen, "ADMIN_SN", adminSN);
		applyAndFrozen = reqParamReplace(applyAndFrozen, "USER_ID", userId);
		xmlResp = client.handleRequest(applyAndFrozen);
		checkResp("证书冻结", xmlResp);
		
		
		applyAndUnfreeze = reqParamReplace(applyAndUnfreeze, "ADMIN_SN", adminSN);
		applyAndUnfreeze = reqParamReplace(applyAndUnfreeze, "USER_ID", userId);
		xmlResp = client.handleRequest(applyAndUnfreeze);
		checkResp("证书解冻", xmlResp);
		
		applyAndRevoke = reqParamReplace(applyAndRevoke, "ADMIN_SN", adminSN);
		applyAndRevoke = reqParamReplace(applyAndRevoke, "USER_ID", userId);
        // The reason is substituted through the int overload, so the template receives the text
        // "4".
        applyAndRevoke = reqParamReplace(applyAndRevoke, "NEW_CERT_REVOKE_REASON", 4);
		xmlResp = client.handleRequest(applyAndRevoke);
		checkResp("证书废除(原因为4)", xmlResp);
		
		System.out.println("");
		System.out.println("测试全部成功!");
		System.out.println("");
		System.out.println("按任意键退出 ...");
		// Reads one byte from standard input so the console stays open until the user responds.
		System.in.read();		
	}
}
