/*
 * Tests the RA client with one or two configurations in use at once. testUser builds clients from
 * two properties files and applies for a personal certificate through each. It then waits at the
 * console for both applications to be approved and signs each with the same PKCS#10 request in a
 * different output format. testEnt follows the same apply, pause and sign path for an
 * organization. testDev signs a site certificate in a single call, and testRaSearch lists users
 * matching a name condition and a creation-date condition. Because of the console pauses, testUser
 * and testEnt need a person to press Enter.
 */
package com.zentafen.ra.rpc.client.test;

import com.zentafen.common.util.ConsoleUtil;
import com.zentafen.common.util.StringUtils;
import com.zentafen.ra.rpc.client.RaApiClient;
import com.zentafen.ra.rpc.client.RaApiException;
import com.zentafen.ra.rpc.client.constant.CertType;
import com.zentafen.ra.rpc.client.constant.FsmId;
import com.zentafen.ra.rpc.client.constant.ModuleId;
import com.zentafen.ra.rpc.client.resp.IssueResp;
import com.zentafen.webframe.form.WebForm;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import junit.framework.TestCase;

import koal.ra.caclient.LraType;
import koal.ra.caclient.ReqType;

/**
 * 同时使用两个客户端
 */
public class TestAll2 extends TestCase
{
    
    /**
     * Used by testEnt, testDev and testRaSearch; testUser declares locals with the same values
     * that shadow these fields.
     */
    private static String path = "D:/java/raapi_test/kra.properties";
    
    private static String path2 = "D:/java/raapi_test/kra2.properties";
    
    /**
     * Base64 PKCS#10 request shared by every signing call in this class.
     */
    private static String RSA_PKCS10_REQ = 
    "MIICtzCCAiACAQAwIDELMAkGA1UEBhMCQ04xETAPBgNVBAMTCFRlc3RVc2Vy"
    + "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDuZ57a4CaWbkw6jOZl7Ujx"
    + "TcDoa1LC0AB78YQQ8xmzZ62lRYX1FtA6MHQ4wbZbohwoETyk7G8OUAAM/S1d"
    + "C0uj3S9FnNToluH8a4vlBc1vAYTFhsHgodyXg2TFoc6pkw/pGOmBLHfonzDi"
    + "/USkmpfd8i9yqz/X9jfaA6clNBYctQIDAQABoIIBVTAaBgorBgEEAYI3DQID"
    + "MQwWCjUuMS4yNjAwLjIwNQYKKwYBBAGCNwIBDjEnMCUwDgYDVR0PAQH/BAQD"
    + "AgbAMBMGA1UdJQQMMAoGCCsGAQUFBwMCMIH/BgorBgEEAYI3DQICMYHwMIHt"
    + "AgECHlwATQBpAGMAcgBvAHMAbwBmAHQAIABFAG4AaABhAG4AYwBlAGQAIABD"
    + "AHIAeQBwAHQAbwBnAHIAYQBwAGgAaQBjACAAUAByAG8AdgBpAGQAZQByACAA"
    + "dgAxAC4AMAOBiQBsgjVOseKzhp/D7Bsutkg5h7VuhqBfdA3Ic2PiSmS1HIGA"
    + "gW3pah9DWdcrpNeakCbb8CZjbT+H5rUZnX++fsQTMdw1B+O8ehJkfvJTkXO8"
    + "FWzk8YZn/92WuVhfSJjyqFCJxN09BPcxGhiNQoG+LshEmd9tZulAohlLB5uU"
    + "Qo3UhgAAAAAAAAAAMA0GCSqGSIb3DQEBBAUAA4GBAIvJniI3JGFJUimS2fQV"
    + "4VhMo/C8tsKlKJHg9nmNwyGhc6ffunIs+U2v0K676rQ9qMJpsVXpCvjXIo0Y"
    + "Ba3IrxOaakguNK+//oE2ZzCJQqZPAyLCu8YWJlv/pQyDSeNU8iH1ZY2QobmcXyYMpRnsB021MOaXes2eA49+Gs+S7LdJ";
    
	public void testUser() throws RaApiException{
		String path = "D:/java/raapi_test/kra.properties";
		String path2 = "D:/java/raapi_test/kra2.properties";

		// Each client reads its own properties file, so the two can be set up independently while
		// using the same module and process ids.
		RaApiClient client = new RaApiClient(path, ModuleId.user , FsmId.user);		
		RaApiClient client2 = new RaApiClient(path2, ModuleId.user , FsmId.user);
		
		client.init();
		client2.init();
			
		RAUser user = new RAUser();
		user.addValue("USER_NAME", "测试_" +  StringUtils.genRandomDec(6) );
		user.addValue("USER_CREY", "00");
		
		RAUser user2 = new RAUser();
		user2.addValue("USER_NAME", "测试_" +  StringUtils.genRandomDec(6) );
		user2.addValue("USER_CREY", "00");
		
		// Both applications use the same certificate type; the returned ids are needed for signing
		// after the pause.
		int USER_ID3 = client.certApply(CertType.PERSON_SINGLE_CERT_RSA, user);
		System.out.println("USER_ID3 = " + USER_ID3);
		int USER_ID4 = client2.certApply(CertType.PERSON_SINGLE_CERT_RSA, user2);
		System.out.println("USER_ID4 = " + USER_ID4);
		
		System.out.println("请审核证书通过，审核通过后按回车键");
		// Blocks until Enter is pressed so the applications can be approved outside the test; no
		// review call is made here before sign.
		ConsoleUtil.pause();
		
		// Signing needs only the id, so a new RAUser is built from it rather than reusing the
		// applied object.
		RAUser user3 = new RAUser(USER_ID3);
		// The first client asks for PKCS7_A_EnvelopeData and the second for PKCS7_A_PFX, so one
		// run covers both output formats.
		IssueResp issueResp3 = client.sign(user3, ReqType.PKCS10, 
				RSA_PKCS10_REQ, LraType.PKCS7_A_EnvelopeData);		
		System.out.println(issueResp3.getSignCert());
		
		RAUser user4 = new RAUser(USER_ID4);
		IssueResp issueResp4 = client2.sign(user4, ReqType.PKCS10, 
				RSA_PKCS10_REQ, LraType.PKCS7_A_PFX);		
		System.out.println(issueResp4.getSignCert());
		
	}
	
	public void testEnt() throws RaApiException{
		
		RaApiClient client = new RaApiClient(path, ModuleId.ent , FsmId.ent);
		

		client.init();
			
		RAUser ent = new RAUser();
		ent.addValue("USER_NAME", "测试_" +  StringUtils.genRandomDec(6) );
		ent.addValue("USER_CREY", "00");
		
		// The returned id is rebuilt into ent2 after the pause, as in testUser.
		int USER_ID = client.certApply(CertType.ENT_SINGLE_CERT_RSA, ent);
		System.out.println("USER_ID = " + USER_ID);
		
		System.out.println("请审核证书通过，审核通过后按回车键");
		ConsoleUtil.pause();
		
		RAUser ent2 = new RAUser(USER_ID);
		IssueResp issueResp = client.sign(ent2 , ReqType.PKCS10, 
				RSA_PKCS10_REQ, LraType.PKCS7_A_EnvelopeData);		
		System.out.println(issueResp.getSignCert());
		
	}
	
	public void testDev() throws RaApiException{
		
		// Site certificates use the sys module and the sitecert process instead of the user or ent
		// ones.
		RaApiClient client = new RaApiClient(path, ModuleId.sys , FsmId.sitecert);
	
		client.init();
			
		// signDevCert takes the certificate type and request directly, with no separate apply or
		// review step.
		IssueResp issueResp = client.signDevCert(CertType.SSL_SITE_CERT_RSA, RSA_PKCS10_REQ);				
		System.out.println(issueResp.getSignCert());
		
	}
	
	
	public void testRaSearch(){
		try
        {
            // 初始化
            RaApiClient client = new RaApiClient(path, "/user", "user");
            client.init();

            Map<String, Object> condition = new HashMap<String, Object>();
            // Conditions are keyed by strings that include the field name; the creation-date
            // condition is given a Date value.
            condition.put("cond_like_USER_NAME", "qxj");
            String time = "2011-01-01 00:00:00";
            // The pattern matches the layout of time exactly; if they differed, parse would throw
            // ParseException.
            SimpleDateFormat sdf = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss");
            Date date = sdf.parse(time);
            condition.put("cond_ge_USER_CREATE_DATE", date);
            // Each result is a WebForm whose values are read by field name.
            List<WebForm> list = client.search(condition);
            for (int i = 0; i < list.size(); i++)
            {
                WebForm form = list.get(i);
                System.out.println(form.get("USER_NAME") + ", "
                                + form.get("KOAL_CERT_ALIAS"));
            }
        }
        catch (RaApiException e)
        {
            e.printStackTrace();
            fail(e.getMessage());
        }
        catch (ParseException e)
        {
            // A ParseException is only printed, so a bad date string does not fail the test,
            // unlike a RaApiException.
            e.printStackTrace();
        }
	}
 
}
