/*
 * Revokes one device certificate, picked by a fixed serial number, through an RaApiClient opened
 * with the "/sys" and "sitecert" arguments instead of the user-side ones.
 */
package com.zentafen.ra.rpc.client.test;

import com.zentafen.ra.rpc.client.RaApiClient;
import com.zentafen.ra.rpc.client.RaApiException;

public class QxraRevokeDevTest {
	private static String path = "D:/kra.properties";

	// 协议配置文件
	private static RaApiClient client = null;

	// 证书申请文件
	public static String pkcs10Req = "MIIBQDCB6wIBADCBhTEUMBIGA1UEAxMLd3d3LjUxMi5jb20xCzAJBgNVBAYTAkNO"
		+"MQ8wDQYDVQQIDAbljJfkuqwxDzANBgNVBAcMBuWMl+S6rDEPMA0GA1UECgwG5YWs"
		+"5Y+4MRIwEAYDVQQLDAnpg6jjgIDpl6gxGTAXBgkqhkiG9w0BCQEWCjEyM0BxcS5j"
		+"b20wXDANBgkqhkiG9w0BAQEFAANLADBIAkEA10lwaZnAEjiA7rNwiyaUKc2slTKB"
		+"VP+ZWyrzL+uSsPtBH9x8RcRifKG0hF4jY8UmNMXcD1tMB55smLFXxoTJ3wIDAQAB"
		+"oAAwDQYJKoZIhvcNAQEFBQADQQAHT2yD17vhk5g5f9oaLeL/"
		+"RNmsy0kZbpX28uRq4bKOuMy3DzADT644C5/NlL/8ZqQ+8k7ueayqXsHFZBDNXcfv";


	public static void main(String[] args) {
		QxraRevokeDevTest test = new QxraRevokeDevTest();
		test.test();

	}
	
	public void test(){
		try{
			// The client is created and then initialised on each call to test; only RaApiException
			// is caught, so any other exception leaves through main.
			client = new RaApiClient(path,"/sys","sitecert");
			client.init();
			//被吊销的证书序列号
			String certSN ="2691744755880914283555044306";
			// The serial is sent as a decimal string, as written above.
			client.revokeDevCert(certSN);
		}catch(RaApiException e){
			e.printStackTrace();
		}
	}

}
