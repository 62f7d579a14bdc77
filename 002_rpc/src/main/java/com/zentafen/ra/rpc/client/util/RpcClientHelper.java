/*
 * Sends a command to the RA service and decodes the reply into a Response. The transport is either
 * a new HttpRpcClient per call or an HttpsClient borrowed from a pool keyed by URL, user key and
 * password. Both paths read per-URL settings from KraPropFactory to decide on Base64 wrapping.
 * Transport errors become RaApiException and decode errors become RpcException.
 */
package com.zentafen.ra.rpc.client.util;

import com.zentafen.common.util.Base64;
import com.zentafen.common.util.StringUtils;
import com.zentafen.ra.rpc.HttpRpcClient;
import com.zentafen.ra.rpc.RpcException;
import com.zentafen.ra.rpc.client.Command;
import com.zentafen.ra.rpc.client.RaApiException;
import com.zentafen.ra.rpc.client.Response;
import com.zentafen.ra.rpc.client.config.KraPropFactory;
import com.zentafen.ra.rpc.client.config.KraProperties;
import com.zentafen.ra.rpc.client.constant.BaseKraErr;
import com.zentafen.ra.rpc.client.https.HttpsClient;
import com.zentafen.ra.rpc.client.https.HttpsProtocolMngr;
import com.zentafen.ra.rpc.client.https.MultiHttpsClientPoolFactory;
import com.zentafen.ra.rpc.client.resp.RespDecodeException;

import java.io.UnsupportedEncodingException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RpcClientHelper
{

	private static Log mLog = LogFactory.getLog(RpcClientHelper.class);

	public static void contactWithTopRa(String serviceUrl, Command cmd, Response resp) throws RpcException,
			RaApiException
	{
		HttpRpcClient rpcClient = new HttpRpcClient();
		rpcClient.setURL(serviceUrl);
		try
		{
			String szCmd = cmd.parseCmd();
			KraProperties prop = KraPropFactory.getPropInstance(serviceUrl);
			// For Base64 services the command is encoded before sending and the reply decoded as
			// GB2312 afterwards. An encoding failure is swallowed and the text passes on
			// unchanged.
			if (prop.isBase64Service())
			{
				try
				{
					szCmd = new String(Base64.encode(szCmd.getBytes()));
				}
				catch (Exception e)
				{
				}
			}
			mLog.debug("Api Command:  \r\n" + szCmd);
			String szResp = rpcClient.handleRequest(szCmd);
			mLog.debug("Api Response: \r\n" + szResp);
			if (prop.isBase64Service())
			{
				try
				{
					szResp = new String(Base64.decode(szResp.getBytes()), "GB2312");
				}
				catch (Exception e)
				{
				}
			}

			String encodingType = prop.getClientEncoding();
			// With a client encoding set, the reply is turned back into GB2312 bytes and read
			// again in that encoding. An unknown encoding leaves the reply as it is.
			if (!StringUtils.isEmptyStringWithTrim(encodingType))
			{
				try
				{
					szResp = new String(szResp.getBytes("GB2312"), encodingType);
				}
				catch (UnsupportedEncodingException e)
				{
				}
			}

			resp.decode(szResp);

		}
		catch (RpcException e)
		{
			mLog.error("Failed to communication with ca. reason: " + e.getMessage(), e);
			throw new RaApiException(BaseKraErr.ERROR_COMMUNICATE_FAILED, e);
		}
		catch (RespDecodeException rde)
		{
			mLog.error("Failed to decode the resp. reason: " + rde.getMessage(), rde);
			throw new RpcException(rde.getMessage(), rde);
		}
	}

	public static void contactWithTopRa(String serviceUrl, Command cmd, Response resp, String userKey, String password)
			throws RpcException, RaApiException
	{
		HttpsClient httpsClient = null;

		try
		{
			// If borrowing or protocol registration fails, the method throws here, before the try
			// whose finally returns the client.
			httpsClient = (HttpsClient) MultiHttpsClientPoolFactory.getPoolInstance(serviceUrl, userKey, password)
					.borrowObject();
			HttpsProtocolMngr.reRegisterProtocol(serviceUrl);
		}
		catch (Exception e)
		{
			throw new RpcException("从HTTPS连接池获取对象时错误: " + e.getMessage(), e);
		}

		try
		{
			String szCmd = cmd.parseCmd();
			KraProperties prop = KraPropFactory.getPropInstance(serviceUrl);
			if (prop.isBase64Service())
			{
				try
				{
					szCmd = new String(Base64.encode(szCmd.getBytes()));
				}
				catch (Exception e)
				{
				}
			}
			mLog.debug("Api Command:  \r\n" + szCmd);
			String szResp = httpsClient.handleRequest(szCmd);
			mLog.debug("Api Response: \r\n" + szResp);
			if (prop.isBase64Service())
			{
				try
				{
					szResp = new String(Base64.decode(szResp.getBytes()), "GB2312");
				}
				catch (Exception e)
				{
				}
			}
			// Unlike the plain HTTP overload, this path applies no client-encoding conversion.
			resp.decode(szResp);
		}
		catch (RpcException e)
		{
			mLog.error("Failed to communication with ca. reason: " + e.getMessage());
			throw new RaApiException(BaseKraErr.ERROR_COMMUNICATE_FAILED, e);
		}
		catch (RespDecodeException rde)
		{
			mLog.error("Failed to decode the resp. reason: " + rde.getMessage());
			throw new RpcException("请求/响应编解码时出现错误: " + rde.getMessage(), rde);
		}
		finally
		{
			try
			{
				// Returns the client to the pool it came from; errors are ignored so they cannot
				// replace an exception from the request.
				MultiHttpsClientPoolFactory.getPoolInstance(serviceUrl, userKey, password).returnObject(httpsClient);
			}
			catch (Exception e)
			{
			}
		}
	}
}
