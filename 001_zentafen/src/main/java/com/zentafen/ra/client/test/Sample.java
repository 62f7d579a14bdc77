package com.zentafen.ra.client.test;

import com.zentafen.ra.client.RaClientException;
import com.zentafen.ra.client.WyraClient;
import com.zentafen.ra.tcp.message.InvalidFieldException;
import com.zentafen.ra.tcp.message.Message;
import com.zentafen.ra.tcp.message.MessageBody;
import com.zentafen.ra.tcp.message.MessageHeader;
import com.zentafen.ra.tcp.message.MessageType;
import com.zentafen.ra.tcp.message.Record;
import com.zentafen.ra.tcp.message.Table;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 客户端例子
 */
public class Sample {
	public Sample() {
		super();
	}
	

	
	public void applyCert(){
		try {
			FileInputStream fis = new FileInputStream(
					"message-template.properties");
			// The buffer is sized by available() and filled by one read; the client receives the
			// raw template bytes, not a file path.
			int len = fis.available();
			byte[] templates = new byte[len];
			fis.read(templates);
			fis.close();

			WyraClient client = new WyraClient("127.0.0.1", 6688, templates);
			// The business id given to the constructor is repeated as BUSINESS_ID in both the
			// header and the body below.
			Message msg = new Message(MessageType.MESSAGE_REQUEST, "21000");

			MessageHeader mh = msg.getMessageHeader();
			// 设置消息头内容
			mh.setParameter("VERSION", "1.0");
			mh.setParameter("MESSAGE_ID", "125");
			mh.setParameter("BUSINESS_ID", "21000");
			mh.setParameter("USER_NAME", "testra");
			mh.setParameter("PASSWORD", "12345678");

			MessageBody mb = msg.getMessageBody();
			// 设置消息体内容
			mb.setParameter("BUSINESS_ID", "21000");
			mb.setParameter("BANK_NO", "127");
			mb.setParameter("ENT_CUST_NO", "100000");
			mb.setParameter("ENT_CUST_CRED_TYPE_ID", "0");
			mb.setParameter("ENT_CUST_CRED_NO", "3326789");
			mb.setParameter("ENT_CUST_NAME", "示例公司");
			mb.setParameter("ENT_OPER_NO", "zhangsan");
			mb.setParameter("ENT_OPER_NAME", "张三");

			// Four named body fields of the response are printed; string concatenation prints a
			// null value as null.
			Message respMsg = client.dealBusiness(msg);

			MessageBody respBody = respMsg.getMessageBody();
			System.out.println("BUSINESS_ID="
					+ respBody.getParameter("BUSINESS_ID").getFieldValue());
			System.out.println("PROCESS_TIME="
					+ respBody.getParameter("PROCESS_TIME").getFieldValue());
			System.out.println("RESULT="
					+ respBody.getParameter("RESULT").getFieldValue());
			System.out.println("ERROR_MESSAGE="
					+ respBody.getParameter("ERROR_MESSAGE").getFieldValue());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (RaClientException e) {
			e.printStackTrace();
		} catch (InvalidFieldException e) {
			e.printStackTrace();
		}

	}
	
	public void queryCert(){
		try {
			FileInputStream fis = new FileInputStream(
					"message-template.properties");
			int len = fis.available();
			byte[] templates = new byte[len];
			fis.read(templates);
			fis.close();

			WyraClient client = new WyraClient("127.0.0.1", 6688, templates);
			Message msg = new Message(MessageType.MESSAGE_REQUEST, "23005");

			MessageHeader mh = msg.getMessageHeader();
			// Header fields are addressed by index rather than by name; body indices 2 to 4 are
			// not set here.
			mh.setParameter(0, "1.0");
			mh.setParameter(1, "125");
			mh.setParameter(2, "23005");
			mh.setParameter(3, "testra");
			mh.setParameter(4, "12345678");

			MessageBody mb = msg.getMessageBody();
			mb.setParameter(0, "23005");
			mb.setParameter(1, "23456");
			mb.setParameter(5, "0");// 起始记录id
			mb.setParameter(6, "100");

			Message respMsg = client.dealBusiness(msg);

			MessageBody respBody = respMsg.getMessageBody();
			// Response fields 0 to 5 are printed under the labels shown, and field 6 is read as a
			// table.
			System.out.println("BUSINESS_ID=" + respBody.getParameter(0).getFieldValue());
			System.out.println("PROCESS_TIME=" + respBody.getParameter(1).getFieldValue());
			System.out.println("RESULT=" + respBody.getParameter(2).getFieldValue());
			System.out.println("ERROR_MESSAGE=" + respBody.getParameter(3).getFieldValue());
			System.out.println("OFFSET=" + respBody.getParameter(4).getFieldValue());
			System.out.println("RET_COUNT=" + respBody.getParameter(5).getFieldValue());

			Table resultSet = respBody.getTable(6);
			// Prints columns 0 to 8 of each record, one value per line, for as many records as the
			// table reports.
			for (int i = 0; i < resultSet.getRecordCount(); i++) {
				Record record = resultSet.getRecord(i);
				System.out.println(record.getFieldValue(0));
				System.out.println(record.getFieldValue(1));
				System.out.println(record.getFieldValue(2));
				System.out.println(record.getFieldValue(3));
				System.out.println(record.getFieldValue(4));
				System.out.println(record.getFieldValue(5));
				System.out.println(record.getFieldValue(6));
				System.out.println(record.getFieldValue(7));
				System.out.println(record.getFieldValue(8));
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (RaClientException e) {
			e.printStackTrace();
		} catch (InvalidFieldException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Empty, so running this class does nothing; the examples must be called from other code.
	 */
	public static void main(String[] args){
		
	}
}
