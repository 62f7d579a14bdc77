/*
 * Runs a freeze and unfreeze cycle for a newly issued user certificate through one static
 * RaApiClient. It registers the user, accepts and signs, then runs freeze-apply, accept and
 * freeze, followed by unfreeze-apply, accept and unfreeze. After registration, the user is
 * identified only by the id that certApply returns, kept as a string in userId. Each apply is
 * followed by a review with ACCEPT before its action, and the first exception stops the chain and
 * is printed.
 */
package com.zentafen.ra.rpc.client.test;

import com.zentafen.common.util.StringUtils;
import com.zentafen.ra.rpc.client.RaApiClient;
import com.zentafen.ra.rpc.client.constant.ReviewType;
import com.zentafen.ra.rpc.client.resp.IssueResp;

import koal.ra.caclient.LraType;
import koal.ra.caclient.ReqType;

//整体流程 ：添加用户--申请证书--审核--签发证书(用户码) 
//--冻结申请-审核--冻结--解冻申请-审核--解冻
public class QxraUnfreezeTest {
	
	public static RaApiClient client=new RaApiClient("d://kra.properties","/user","user");
	
	/**
	 * Empty until certApply succeeds; every later QxraApiUser is constructed from this value.
	 */
	public static String userId = "";
	
	public static String _RSA_PKCS10_REQ_ = "MIICtzCCAiACAQAwIDELMAkGA1UEBhMCQ04xETAPBgNVBAMTCFRlc3RVc2VyMIGf"
		+"MA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDuZ57a4CaWbkw6jOZl7UjxTcDoa1LC"
		+"0AB78YQQ8xmzZ62lRYX1FtA6MHQ4wbZbohwoETyk7G8OUAAM/S1dC0uj3S9FnNTo"
		+"luH8a4vlBc1vAYTFhsHgodyXg2TFoc6pkw/pGOmBLHfonzDi/USkmpfd8i9yqz/X"
		+"9jfaA6clNBYctQIDAQABoIIBVTAaBgorBgEEAYI3DQIDMQwWCjUuMS4yNjAwLjIw"
		+"NQYKKwYBBAGCNwIBDjEnMCUwDgYDVR0PAQH/BAQDAgbAMBMGA1UdJQQMMAoGCCsG"
		+"AQUFBwMCMIH/BgorBgEEAYI3DQICMYHwMIHtAgECHlwATQBpAGMAcgBvAHMAbwBm"
		+"AHQAIABFAG4AaABhAG4AYwBlAGQAIABDAHIAeQBwAHQAbwBnAHIAYQBwAGgAaQBj"
		+"ACAAUAByAG8AdgBpAGQAZQByACAAdgAxAC4AMAOBiQBsgjVOseKzhp/D7Bsutkg5"
		+"h7VuhqBfdA3Ic2PiSmS1HIGAgW3pah9DWdcrpNeakCbb8CZjbT+H5rUZnX++fsQT"
		+"Mdw1B+O8ehJkfvJTkXO8FWzk8YZn/92WuVhfSJjyqFCJxN09BPcxGhiNQoG+LshE"
		+"md9tZulAohlLB5uUQo3UhgAAAAAAAAAAMA0GCSqGSIb3DQEBBAUAA4GBAIvJniI3"
		+"JGFJUimS2fQV4VhMo/C8tsKlKJHg9nmNwyGhc6ffunIs+U2v0K676rQ9qMJpsVXp"
		+"CvjXIo0YBa3IrxOaakguNK+//oE2ZzCJQqZPAyLCu8YWJlv/pQyDSeNU8iH1ZY2Q"
		+"obmcXyYMpRnsB021MOaXes2eA49+Gs+S7LdJ";

	public static void main(String[] args) {
		IssueResp resp = null;
		try{			
			String orgName = "测试单位";
			client.init();
			QxraApiUser user = new QxraApiUser();
			
			String name = "测试单位" + StringUtils.genRandomDec(6);
			user.addValue("USER_NAME", name);
			user.addValue("USER_CREY", "00");//证件号码
			user.addValue("USER_ORG", orgName);
			user.addValue("USER_ORG_UNIT", "机构");
			user.addValue("USER_ORG_SUBUNIT", "下级机构");
			user.addValue("USER_ADDRESS", "32423412");
			
			String certType = "userCert2";
						
			// The returned int becomes userId through String.valueOf, so an id of 57 is passed on
			// as "57".
			int raUserId = client.certApply(certType, user);
			userId = String.valueOf(raUserId);
			ReqType reqType=ReqType.PKCS10;
			String certReq=_RSA_PKCS10_REQ_;
			LraType lraType=LraType.PKCS7_A_PFX;
			
			QxraApiUser signUser = new QxraApiUser(userId);			
			client.review(signUser,ReviewType.ACCEPT);
			resp = client.sign(signUser, reqType, certReq, lraType);
			
			QxraApiUser freezeUser = new QxraApiUser(userId);
			client.freezeApply(freezeUser);
			
			client.review(new QxraApiUser(userId), ReviewType.ACCEPT);
			client.freeze(freezeUser);
			
			// The unfreeze steps start only after freeze has returned, since all calls run in
			// sequence inside one try block.
			QxraApiUser unfreezeUser = new QxraApiUser(userId);			
			client.unfreezeApply(unfreezeUser);
			
			client.review(new QxraApiUser(userId), ReviewType.ACCEPT);
			client.unfreeze(unfreezeUser);
			
			// resp holds what sign returned; the results of the freeze and unfreeze calls are not
			// read.
			String lraInfo = resp.getLraInfo();
			System.out.println("lraInfo:" + lraInfo);
			
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
}
