/*
 * Command-line tool that turns a file holding a Base64 deployment code into an ra.config file in
 * the same directory. main reads and decodes the file, then runs the text through insertTag once
 * each for the admin ID, the admin serial number and the RA ID. It can scramble the bytes with
 * SimpleEncryptUtil before writing. The four static fields hold the parsed arguments and are set
 * only by main.
 */
package com.zentafen.ra.rpc.client.util;

import com.zentafen.common.file.FileTools;
import com.zentafen.common.util.Base64;

import java.io.File;
import java.io.FileInputStream;

/**
 * 根据部署码生成 ra.config 的工具
 */
public class GenDistRaConfig
{
	private static String raId = null;

	private static String adminId = null;

	private static String adminSerialNumber = null;

	private static String configPath = null;

	/**
	 * Puts <tagName>tagValue</tagName> into the decoded text, which must contain a closing
	 * caPolicys tag or the code is rejected. An absent tag goes just before the last </caPolicys>,
	 * and a self-closing <tagName/> is replaced. Otherwise the span from the opening tag through
	 * its closing tag is replaced. For example, tagName raId with value 7 turns
	 * "<caPolicys><raId/></caPolicys>" into "<caPolicys><raId>7</raId></caPolicys>".
	 */
	private static String insertTag(String txt,String tagName,String tagValue) throws Exception
	{
		int nInsertIndex = txt.lastIndexOf("</caPolicys>");
		if(nInsertIndex == -1)
		{
			throw new Exception("无效的RA部署码");
		}
		StringBuffer sb = new StringBuffer();
		int nBegin = txt.indexOf("<"+tagName);
		if(nBegin == -1)
		{
			
			sb.append(txt.subSequence(0, nInsertIndex));
			sb.append("<"+tagName+">" + tagValue + "</" + tagName+">");
			sb.append(txt.substring(nInsertIndex));
			return sb.toString();
			
		}
		int nEnd = txt.indexOf("<"+tagName+"/>",nBegin);
		if(nEnd != -1)
		{
			
			sb.append(txt.subSequence(0, nEnd));
			sb.append("<"+tagName+">" + tagValue + "</" + tagName+">");
			sb.append(txt.substring(nEnd + ("<" + tagName+"/>").length()));
			return sb.toString();
		}
		nEnd = txt.indexOf("</"+tagName+">",nBegin);
		sb.append(txt.subSequence(0, nBegin));
		sb.append("<"+tagName+">" + tagValue + "</" + tagName+">");
		sb.append(txt.substring(nEnd + ("</" + tagName+">").length()));
		return sb.toString();
	}
	
	public static void main(String[] args) throws Exception
	{
		if (args.length < 4)
		{
			System.out.println("USAGE GenDistRaConfig [-encrypt] 分中心部署码(BASE64) 管理员ID 管理员SN RA机构号");
			System.exit(-1);
		}
		boolean isEncrypt = false;
		int argIndex = 0;
		// A leading -encrypt shifts the positional arguments by one, so five arguments are then
		// needed.
		if (args[0].equalsIgnoreCase("-encrypt"))
		{
			argIndex = 1;
			isEncrypt = true;
		}
		if (args.length < argIndex + 4)
		{
			System.out.println("USAGE GenDistRaConfig [-encrypt] 分中心部署码(BASE64) 管理员ID 管理员SN RA机构号");
			System.exit(-1);
		}
		configPath = args[argIndex++];
		adminId = args[argIndex++];
		adminSerialNumber = args[argIndex++];
		raId = args[argIndex++];
		StringBuffer sb = new StringBuffer();
		try
		{
			FileInputStream fis = new FileInputStream(configPath);
			int len = 0;
			byte[] buff = new byte[1024];
			// Reads the file in 1 KB chunks and turns the bytes into text with the platform
			// default charset.
			while (true)
			{
				len = fis.read(buff);
				if (len == 0 || len == -1)
				{
					break;
				}
				sb.append(new String(buff, 0, len));
			}
			fis.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			System.exit(-1);
		}
		String data = new String(Base64.decode(sb.toString().getBytes()));
		data = insertTag(data,"adminId",adminId);
		data = insertTag(data,"adminSerialNumber",adminSerialNumber);
		data = insertTag(data,"raId",raId);
		File file = new File(configPath);
		String szPath = file.getAbsolutePath();
		// Drops the file name so that ra.config lands in the input file's directory.
		szPath = szPath.substring(0,szPath.lastIndexOf(File.separator));
		byte[] raConfigData = data.getBytes();
		if (isEncrypt)
		{
			try
			{
				raConfigData = SimpleEncryptUtil.encrypt(raConfigData);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		FileTools.writeFile(szPath +File.separator + "ra.config",raConfigData);
		System.out.println("End.");
	}
}
