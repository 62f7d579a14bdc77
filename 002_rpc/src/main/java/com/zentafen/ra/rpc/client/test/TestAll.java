/*
 * Tests one client operation per method, covering registering and signing, deleting, postponing,
 * re-signing, updating a certificate, revoking, signing without registration, updating
 * registration, and issuing and revoking a device certificate. Each method builds a new client
 * from the same properties file with a module and process id, initializes it and makes one call.
 * Some tests call init and others caliteInit before their call. Most tests act on the fixed userId
 * and none of them creates that record, so it must already exist on the server, and tests run
 * against the same record can change what the others find. The static client field is overwritten
 * by every test.
 */
package com.zentafen.ra.rpc.client.test;

import com.zentafen.common.util.StringUtils;
import com.zentafen.ra.rpc.client.CaliteRaApiClient;
import com.zentafen.ra.rpc.client.CaliteUser;
import com.zentafen.ra.rpc.client.RaApiException;
import com.zentafen.ra.rpc.client.constant.CaliteFsmId;
import com.zentafen.ra.rpc.client.constant.CaliteModuleId;

import junit.framework.TestCase;

import koal.ra.caclient.LraType;
import koal.ra.caclient.ReqType;

/**
 * JUnit 3 runs every public test* method. Each method catches RaApiException, prints it and
 * fails, so a failed server call counts as a failed test.
 */
public class TestAll extends TestCase {

	/**
	 * Properties file read by every test's client.
	 */
	private static String path = "D:/java/calite_test/kra.properties";
	/**
	 * Null until a test runs; each test assigns its own new instance before use.
	 */
	private static CaliteRaApiClient client = null;

	/**
	 * Base64 PKCS#10 request reused by every call that signs or updates a user certificate.
	 */
	public static String RSA_PKCS10_REQ_ = "MIICtzCCAiACAQAwIDELMAkGA1UEBhMCQ04xETAPBgNVBAMTCFRlc3RVc2Vy"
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

	/**
	 * Fixed server-side user id shared by most tests; it has to name an existing user.
	 */
	private static String userId = "10000050";

	public void testCaliteRegisterSign() {
		try {
			// 初始化
			client = new CaliteRaApiClient(path,
					CaliteModuleId.certAdmin, CaliteFsmId.userCert);
			client.init();
			// 构造用户实体
			CaliteUser user = new CaliteUser();
			// The random six-digit suffix keeps the name different on each run.
			user.setUserName("测试 " + StringUtils.genRandomDec(6));

			// 签发证书
			ReqType reqType = ReqType.PKCS10;
			String certReq = RSA_PKCS10_REQ_;
			LraType lraType = LraType.PKCS7_A_PFX;
			// This is the only user test whose user is built without an id, so it starts from a
			// new record instead of userId.
			client.caliteRegisterSign(user, reqType, certReq, lraType);
		} catch (RaApiException e) {
			e.printStackTrace();
			// The stack trace is printed first, then fail marks the test failed with the
			// exception's message.
			fail(e.getMessage());
		}
	}

	public void testCaliteDeleteUser() {
		try {
			// 初始化
			client = new CaliteRaApiClient(path,
					CaliteModuleId.certAdmin, CaliteFsmId.userCert);
			// This test uses caliteInit, whereas testCaliteRegisterSign uses init.
			client.caliteInit();
			
			CaliteUser user = new CaliteUser(userId);
			
			// Deletes the record behind the shared userId, which most of the other tests use.
			client.caliteUserDelete(user);

		} catch (RaApiException e) {
			e.printStackTrace();
			fail(e.getMessage());
		}
	}

	public void testCalitePostpone() {
		try {
			// 初始化
			client = new CaliteRaApiClient(path,
					CaliteModuleId.certAdmin, CaliteFsmId.userCert);
			client.caliteInit();
			// 构造用户实体
			CaliteUser user = new CaliteUser(userId);
			LraType lraType = LraType.PKCS7_A_PFX;
			// Postponing takes only the user and the output format, with no new certificate
			// request.
			client.calitePostpone(user, lraType);

		} catch (RaApiException e) {
			e.printStackTrace();
			fail(e.getMessage());
		}
	}

	public void testCaliteResignCert() {
		try {
			// 初始化
			client = new CaliteRaApiClient(path,
					CaliteModuleId.certAdmin, CaliteFsmId.userCert);
			client.caliteInit();
			// 构造用户实体
			CaliteUser user = new CaliteUser(userId);

			// 签发证书
			ReqType reqType = ReqType.PKCS10;
			String certReq = RSA_PKCS10_REQ_;
			LraType lraType = LraType.PKCS7_A_PFX;

			// Re-signs for the existing id with the same stored request and output format used for
			// first signing.
			client.caliteResign(user, reqType, certReq, lraType);
		} catch (RaApiException e) {
			e.printStackTrace();
			fail(e.getMessage());
		}
	}

	public void testCaliteUpdateCert() {
		try {
			// 初始化
			client = new CaliteRaApiClient(path,
					CaliteModuleId.certAdmin, CaliteFsmId.userCert);
			client.caliteInit();
			// 构造用户实体
			CaliteUser user = new CaliteUser(userId);
			// The changed country value is set on the user that is sent with the new request.
			user.setCountry("旅店业1");

			// 签发证书
			ReqType reqType = ReqType.PKCS10;
			String certReq = RSA_PKCS10_REQ_;
			LraType lraType = LraType.PKCS7_A_PFX;

			client.caliteUserUpdateCert(user, reqType, certReq, lraType);
		} catch (RaApiException e) {
			e.printStackTrace();
			fail(e.getMessage());
		}
	}

	public void testCaliteRevokeCert() {
		try {
			// 初始化
			client = new CaliteRaApiClient(path,
					CaliteModuleId.certAdmin, CaliteFsmId.userCert);
			client.caliteInit();
			// 构造用户实体
			CaliteUser user = new CaliteUser(userId);
			user.setCountry("旅店业1");

			// 吊销证书
			client.caliteRevoke(user);
		} catch (RaApiException e) {
			e.printStackTrace();
			fail(e.getMessage());
		}
	}
	
	public void testCaliteSignDev(){
		try {
		// The devCert process id is used here instead of userCert; the call needs only the
		// request, with no user object.
		client = new CaliteRaApiClient(path,
				CaliteModuleId.certAdmin, CaliteFsmId.devCert);
		client.init();
// 		签发站点证书
		client.caliteSignDevCert(RSA_PKCS10_REQ_);
		
		} catch (RaApiException e) {
				e.printStackTrace();
				fail(e.getMessage());
		}
	}
	
	public void testCaliteRevokeDevCert(){
		try {
		client = new CaliteRaApiClient(path,
				CaliteModuleId.certAdmin, CaliteFsmId.devCert);
		client.caliteInit();
// 		吊销站点证书
		String siteCertId = "10000072";
		client.caliteRevokeDevCert(siteCertId );
		
		} catch (RaApiException e) {
				e.printStackTrace();
				fail(e.getMessage());
		}
	}

	public void testCaliteSign() {
		try {
			// 初始化
			client = new CaliteRaApiClient(path,
					CaliteModuleId.certAdmin, CaliteFsmId.userCert);
			client.init();
			// 构造用户实体
			CaliteUser user = new CaliteUser(userId);

			// 签发证书
			ReqType reqType = ReqType.PKCS10;
			String certReq = RSA_PKCS10_REQ_;
			LraType lraType = LraType.PKCS7_A_PFX;

			// Signs for an already existing id without the register step that
			// testCaliteRegisterSign combines with it.
			client.caliteSign(user, reqType, certReq, lraType);

		} catch (RaApiException e) {
			e.printStackTrace();
			fail(e.getMessage());
		}
	}

	public void testCaliteUpdateRegister() {
		try {
			client = new CaliteRaApiClient(path,
					CaliteModuleId.certAdmin, CaliteFsmId.userCert);
			client.init();
			CaliteUser user = new CaliteUser(userId);
			// Each of the three organization fields gets its own random suffix, so every run sends
			// changed values.
			user.setOrg("组织" + StringUtils.genRandomDec(6));
			user.setOrgUnit("机构" + StringUtils.genRandomDec(6));
			user.setOrgSubUnit("下级机构" + StringUtils.genRandomDec(6));
			
			client.caliteUserUpdateRegister(user);
		} catch (RaApiException e) {
			e.printStackTrace();
			fail(e.getMessage());
		}
	}

}
