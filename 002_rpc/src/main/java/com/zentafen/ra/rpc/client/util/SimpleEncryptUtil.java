/*
 * Reversible byte scrambling, used on ra.config. encrypt reads blocks of up to 1024 bytes and
 * writes twice as many: the shifted bytes, then each byte's random offset in reverse order.
 * decrypt reads blocks of up to 2048 bytes and subtracts each offset from its byte. The byte-array
 * and file overloads all funnel into the two stream methods. Because readWithSize fills every
 * block completely, each encrypted block lines up with a decrypt block.
 */
package com.zentafen.ra.rpc.client.util;

import com.zentafen.common.file.FileTools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class SimpleEncryptUtil
{
	private static int BUFF_SEG_LEN = 1024;

	/**
	 * Reads until maxLen bytes are in data or the stream reports 0 or -1, so a short result means
	 * end of stream. Read errors are swallowed and the count so far is returned. A result of 0
	 * ends the callers' loops.
	 */
	private static int readWithSize(InputStream is, byte[] data, int maxLen)
	{
		int size = 0;
		int len = 0;
		try
		{
			while (true)
			{
				len = is.read(data, size, maxLen - size);
				if (len == 0 || len == -1)
				{
					break;
				}
				size += len;
				if (size == maxLen)
				{
					break;
				}
			}
		}
		catch (Exception e)
		{
		}
		return size;
	}

	public static byte[] encrypt(byte[] src) throws SimpleEncryptException
	{
		ByteArrayInputStream bais = new ByteArrayInputStream(src);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		SimpleEncryptUtil.encrypt(bais, baos);
		return baos.toByteArray();
	}

	public static byte[] decrypt(byte[] src) throws SimpleEncryptException
	{
		ByteArrayInputStream bais = new ByteArrayInputStream(src);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		SimpleEncryptUtil.decrypt(bais, baos);
		return baos.toByteArray();
	}

	public static byte[] decrypt(String srcFile) throws SimpleEncryptException
	{
		FileInputStream fis = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try
		{
			fis = new FileInputStream(srcFile);
			SimpleEncryptUtil.decrypt(fis, baos);
		}
		catch (Exception e)
		{
			throw new SimpleEncryptException("解密错误");
		}
		finally
		{
			FileTools.iStreamClose(fis);
		}

		return baos.toByteArray();
	}

	public static byte[] encrypt(String srcFile) throws SimpleEncryptException
	{
		FileInputStream fis = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try
		{
			fis = new FileInputStream(srcFile);
			SimpleEncryptUtil.encrypt(fis, baos);
		}
		catch (Exception e)
		{
			throw new SimpleEncryptException("加密错误");
		}
		finally
		{
			FileTools.iStreamClose(fis);
		}

		return baos.toByteArray();
	}

	public static void encrypt(String srcFile, String dstFile) throws SimpleEncryptException
	{
		try
		{
			// The whole source is in memory before writing, so the same path can be both source
			// and destination, as in main.
			byte[] srcData = FileTools.readFile(srcFile);
			byte[] dstData = SimpleEncryptUtil.encrypt(srcData);
			FileTools.writeFile(dstFile, dstData);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new SimpleEncryptException("加密错误");
		}

	}

	public static void decrypt(String srcFile, String dstFile) throws SimpleEncryptException
	{
		try
		{
			byte[] srcData = FileTools.readFile(srcFile);
			byte[] dstData = SimpleEncryptUtil.decrypt(srcData);
			FileTools.writeFile(dstFile, dstData);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new SimpleEncryptException("解密错误");
		}

	}

	public static void encrypt(InputStream is, OutputStream os) throws SimpleEncryptException
	{
		byte[] buff = new byte[BUFF_SEG_LEN];
		int size = 0;
		try
		{
			while (true)
			{
				size = SimpleEncryptUtil.readWithSize(is, buff, BUFF_SEG_LEN);
				if (size == 0)
				{
					break;
				}

				// Position n gets the shifted byte and position encryptedLen-n-1 gets its offset.
				// For a 3-byte block, byte 0's offset lands at index 5 and byte 2's at index 3.
				int encryptedLen = size * 2;
				byte[] encryptedText = new byte[encryptedLen];
				byte b = 0;
				int num = 0;
				for (int n = 0; n < size; n++)
				{
					b = buff[n];
					// The offset runs from 0 to 63. It is added when the sum stays within a signed
					// byte; otherwise it is subtracted and stored negated. For b=100 and num=40,
					// 140 is too large, so 60 is stored with key -40; decrypt computes
					// 60-(-40)=100.
					num = (int) (Math.random() * 64);
					if (b + num < 128)
					{
						b += num;
						encryptedText[encryptedLen - n - 1] = 0;
						encryptedText[encryptedLen - n - 1] += num;
					}
					else if (b - num > -128)
					{
						b -= num;
						encryptedText[encryptedLen - n - 1] = 0;
						encryptedText[encryptedLen - n - 1] -= num;
					}
					else
					{
						encryptedText[encryptedLen - n - 1] = 0;
					}
					encryptedText[n] = b;
				}
				os.write(encryptedText);
			}
		}
		catch (Exception e)
		{
			throw new SimpleEncryptException("加密错误");
		}
	}

	public static void decrypt(InputStream is, OutputStream os) throws SimpleEncryptException
	{
		byte[] buff = new byte[BUFF_SEG_LEN * 2];
		int size = 0;
		try
		{
			while (true)
			{
				size = SimpleEncryptUtil.readWithSize(is, buff, BUFF_SEG_LEN * 2);
				if (size == 0)
				{
					break;
				}

				// Each block read here is the output of one encrypt block: data in the first half,
				// mirrored keys in the second.
				int decodedTextLen = size;
				int decryptedLen = decodedTextLen / 2;
				byte[] decryptedText = new byte[decryptedLen];
				byte b = 0;
				byte key = 0;
				for (int n = 0; n < decryptedLen; n++)
				{
					b = buff[n];
					key = buff[decodedTextLen - n - 1];
					b -= key;
					decryptedText[n] = b;
				}
				os.write(decryptedText);
			}
		}
		catch (Exception e)
		{
			throw new SimpleEncryptException("解密错误");
		}
	}

	public static String genRandomStr(int nCount)
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < nCount; i++)
		{
			// Appends one random decimal digit per step; an nCount of zero or less returns an
			// empty string.
			sb.append((char) ('0' + ((int) (Math.random() * 10))));
		}
		return sb.toString();
	}

	public static void main(String[] args)
	{
		try
		{
			String filePath1 = "w:\\temp\\ra.config";
			String filePath2 = "w:\\temp\\ra.config";
			SimpleEncryptUtil.encrypt(filePath1, filePath2);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
