/*
 * Exercises the RPC RA client library against the RA server stub over HTTP and HTTPS:
 * registration, review and issuing, the certificate lifecycle, search, device certificates, the
 * Calite client, admin-certificate checks and an unreachable server. One RaApiClient, built in
 * start from the project's kra.properties for module /user and fsm user, is shared; other tests
 * build their own clients with other modules, ports, keystores or admin certificates. Most
 * lifecycle steps follow the same order: an apply call, an ACCEPT review, then the action itself.
 * User ids come from the server, so tests work with the ids that certApply or signing return.
 */
package ratest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import koal.common.emengine.Engine;
import koal.common.emengine.EngineFactory;
import koal.common.emengine.InitParams;
import koal.ra.caclient.LraType;
import koal.ra.caclient.ReqType;

import org.junit.BeforeClass;
import org.junit.Test;

import com.zentafen.common.file.FileTools;
import com.zentafen.common.util.Base64;
import com.zentafen.ra.rpc.client.CaliteRaApiClient;
import com.zentafen.ra.rpc.client.CaliteUser;
import com.zentafen.ra.rpc.client.KoalCertStatus;
import com.zentafen.ra.rpc.client.RaApiClient;
import com.zentafen.ra.rpc.client.RaApiException;
import com.zentafen.ra.rpc.client.config.KraConfig;
import com.zentafen.ra.rpc.client.constant.BaseKraErr;
import com.zentafen.ra.rpc.client.constant.CaliteFsmId;
import com.zentafen.ra.rpc.client.constant.CaliteModuleId;
import com.zentafen.ra.rpc.client.constant.LogFileMaxSize;
import com.zentafen.ra.rpc.client.constant.LogLevel;
import com.zentafen.ra.rpc.client.constant.RaRpcServlets;
import com.zentafen.ra.rpc.client.constant.ReviewType;
import com.zentafen.ra.rpc.client.resp.IssueResp;
import com.zentafen.ra.rpc.client.resp.QueryResp;
import com.zentafen.webframe.form.WebForm;

/**
 * The 002_rpc RA API library (RaApiClient, CaliteRaApiClient and their helpers) against the RA
 * stand-in's HTTP/HTTPS side.
 */
public class RaApiTest {
	/**
	 * Built and initialised once in start, then shared by every test that registers through /user.
	 */
	private static RaApiClient client;

	@BeforeClass
	public static void start() throws Exception {
		// StandIn creates the stub only on its first call, so each test class can call start.
		StandIn.start();
		client = new RaApiClient(StandIn.path("002_rpc/config/kra.properties"), "/user", "user");
		client.init();
	}

	/**
	 * Generates a fresh 1024-bit RSA key pair in the software engine on each call and returns the
	 * Base64 PKCS#10 request for dn, signed with SHA1WithRSA; the private key is not kept.
	 */
	static String pkcs10(String dn) throws Exception {
		InitParams params = new InitParams();
		params.setEMType(EngineFactory.SOFT_ENGINE);
		Engine engine = EngineFactory.getEngine(params);
		return new String(Base64.encode(engine.genPKCS10Req(engine.genKeyPair(Engine.KEY_RSA_1024),
				dn, "SHA1WithRSA")));
	}

	/**
	 * Decodes the Base64 DER returned by the server into an X.509 certificate, so its fields can
	 * be compared with the query response.
	 */
	private static X509Certificate cert(String b64) throws Exception {
		return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(
				new ByteArrayInputStream(Base64.decode(b64)));
	}

	/**
	 * A user carrying only its id, which the server calls use to refer to an existing
	 * registration.
	 */
	private static CaliteUser user(int id) {
		return new CaliteUser(String.valueOf(id));
	}

	/** registered, reviewed and issued, as every lifecycle starts */
	private static int issuedUser(String name, String certType) throws Exception {
		CaliteUser u = new CaliteUser();
		u.setUserName(name);
		int id = client.certApply(certType, u);
		assertTrue(client.review(user(id), ReviewType.ACCEPT));
		client.sign(user(id), ReqType.PKCS10, pkcs10("CN=" + name + ",C=CN"), LraType.PKCS7_A_PFX);
		return id;
	}

	/**
	 * The Runnable cannot throw checked exceptions, so callers wrap the RaApiException in a
	 * RuntimeException and this unwraps it. fail() raises an AssertionError, which this catch does
	 * not take, so a call that succeeds still fails the test.
	 */
	private static void assertRefused(int code, String detail, Runnable call) {
		try {
			call.run();
			fail();
		} catch (RuntimeException e) {
			RaApiException cause = (RaApiException) e.getCause();
			assertEquals(cause.getMessage(), code, cause.getErrorCode());
			assertTrue(cause.getMessage(), cause.getMessage().contains(detail));
		}
	}

	@Test
	public void registerReviewSignQuery() throws Exception {
		CaliteUser u = new CaliteUser();
		u.setUserName("李四");
		u.addValue("USER_EMAIL", "li@example.com");
		final int id = client.certApply("userCert1", u);
		// Ids are eight digits, and 1001 is the status straight after applying.
		assertTrue(String.valueOf(id).matches("\\d{8}"));
		assertEquals(1001, client.queryCertStatus(user(id)));
		// no certificate before the registration is approved
		assertRefused(BaseKraErr.ERROR_CERT_SIGN_FAILED.getCode(), "用户当前状态不允许该操作",
				new Runnable() {
					public void run() {
						try {
							client.sign(user(id), ReqType.PKCS10, pkcs10("CN=x"), LraType.PKCS7_A_PFX);
						} catch (Exception e) {
							throw new RuntimeException(e);
						}
					}
				});
		assertTrue(client.review(user(id), ReviewType.ACCEPT));
		IssueResp issued = client.sign(user(id), ReqType.PKCS10, pkcs10("CN=李四,O=测试,C=CN"),
				LraType.PKCS7_A_PFX);
		assertEquals("李四", issued.getCommonName());
		// userCert1 issues only a signing certificate; userCert2 below also issues an encryption
		// certificate.
		assertNull(issued.getEncryptCert());

		QueryResp q = client.query(user(id));
		assertEquals(KoalCertStatus.ISSUED, q.getUserStatusId());
		assertEquals("已签发", q.getStatusName());
		assertEquals("li@example.com", q.getValue("USER_EMAIL"));
		X509Certificate cert = cert(q.getSignCert());
		// The query returns the serial number in decimal, matching BigInteger.toString of the
		// certificate's serial.
		assertEquals(q.getSerialNumber(), cert.getSerialNumber().toString());
		assertEquals(new Timestamp(cert.getNotAfter().getTime()), q.getNotAfterObj());
		assertTrue(cert.getSubjectX500Principal().getName().contains("CN=李四"));
	}

	@Test
	public void lifecyclePairs() throws Exception {
		int id = issuedUser("王五", "userCert2");
		assertNotNull(client.query(user(id)).getEncryptCert());
		String sn = client.query(user(id)).getSerialNumber();

		// Freezing needs an apply, which sets FROZENING, then an accepted review and the freeze
		// call itself.
		assertTrue(client.freezeApply(user(id)));
		assertEquals(KoalCertStatus.FROZENING, client.queryCertStatus(user(id)));
		client.review(user(id), ReviewType.ACCEPT);
		assertTrue(client.freeze(user(id)));
		assertEquals(KoalCertStatus.FROZEN, client.queryCertStatus(user(id)));
		client.unfreezeApply(user(id));
		client.review(user(id), ReviewType.ACCEPT);
		assertTrue(client.unfreeze(user(id)));
		assertEquals(KoalCertStatus.ISSUED, client.queryCertStatus(user(id)));

		// refused and cancelled applications are not carried out
		client.postponeApply(user(id));
		client.review(user(id), ReviewType.REFUSE);
		assertEquals(KoalCertStatus.ISSUED, client.queryCertStatus(user(id)));
		// Key update is accepted and then cancelled, so the following updateKey finds no open
		// application.
		client.keyUpdateApply(user(id));
		client.review(user(id), ReviewType.ACCEPT);
		client.review(user(id), ReviewType.CANCEL);
		try {
			client.updateKey(user(id), ReqType.PKCS10, pkcs10("CN=王五"), LraType.PKCS7_A_PFX);
			fail();
		} catch (RaApiException e) {
			assertTrue(e.getMessage().contains("error.apply.notexist"));
		}

		client.keyUpdateApply(user(id));
		client.review(user(id), ReviewType.ACCEPT);
		String keyUpdated = client.updateKey(user(id), ReqType.PKCS10, pkcs10("CN=王五"),
				LraType.PKCS7_A_PFX).getSerialNumber();
		// A key update issues a new certificate with a new serial.
		assertTrue(!keyUpdated.equals(sn));

		Date newExpiry = new Timestamp(Timestamp.valueOf("2031-05-06 07:08:09").getTime());
		client.postponeApply(user(id), newExpiry);
		client.review(user(id), ReviewType.ACCEPT);
		// getNotAfter returns Timestamp text, hence the trailing ".0" for the whole seconds set
		// above.
		assertEquals("2031-05-06 07:08:09.0", client.postpone(user(id), LraType.PKCS7_A_PFX)
				.getNotAfter());

		client.recoverApply(user(id));
		client.review(user(id), ReviewType.ACCEPT);
		// Recovery with CMP sends no PKCS#10 request (null).
		assertNotNull(client.recover(user(id), ReqType.CMP, null, LraType.PKCS7_A_PFX).getSignCert());

		CaliteUser changed = user(id);
		// Changing CERT_CN and then accepting the review makes updateSubject issue a certificate
		// with the new common name.
		changed.addValue("CERT_CN", "王五新");
		assertTrue(client.userUpdate(changed));
		client.review(user(id), ReviewType.ACCEPT);
		assertEquals("王五新", client.updateSubject(user(id), ReqType.CMP, null,
				LraType.PKCS7_A_PFX).getCommonName());

		client.revokeApply(user(id));
		client.review(user(id), ReviewType.ACCEPT);
		assertTrue(client.revoke(user(id)));
		assertEquals(KoalCertStatus.REVOKED, client.queryCertStatus(user(id)));
		// A revoked user returns to ISSUED through a reissue application, review and reissue.
		client.reissueApply(user(id));
		client.review(user(id), ReviewType.ACCEPT);
		client.reissue(user(id), ReqType.PKCS10, pkcs10("CN=王五"), LraType.PKCS7_A_PFX);
		assertEquals(KoalCertStatus.ISSUED, client.queryCertStatus(user(id)));

		client.revokeApply(user(id));
		client.review(user(id), ReviewType.ACCEPT);
		client.revoke(user(id));
		// The user is revoked again before deletion, and after it a query fails with
		// ERROR_USER_NOT_FOUND.
		assertTrue(client.userDelete(user(id)));
		try {
			client.query(user(id));
			fail();
		} catch (RaApiException e) {
			assertEquals(BaseKraErr.ERROR_USER_NOT_FOUND.getCode(), e.getErrorCode());
		}
	}

	@Test
	public void searchByLikeAndDate() throws Exception {
		// The nanoTime suffix gives this run's user its own name.
		int id = issuedUser("搜索" + System.nanoTime(), "userCert1");
		String name = (String) client.query(user(id)).getValue("USER_NAME");
		Map<String, Object> condition = new HashMap<String, Object>();
		// The first six characters are the two-character prefix plus four digits; together with a
		// lower date bound one minute back, exactly one user is expected.
		condition.put("cond_like_USER_NAME", name.substring(0, 6));
		condition.put("cond_ge_USER_CREATE_DATE", new Date(System.currentTimeMillis() - 60000));
		List<WebForm> found = client.search(condition);
		assertEquals(1, found.size());
		assertEquals(String.valueOf(id), found.get(0).get("USER_ID"));
		// A lower bound one minute in the future matches no one.
		condition.put("cond_ge_USER_CREATE_DATE", new Date(System.currentTimeMillis() + 60000));
		assertEquals(0, client.search(condition).size());
	}

	@Test
	public void deviceCertificates() throws Exception {
		// Device certificates use the /sys module with the sitecert fsm rather than the shared
		// client.
		RaApiClient dev = new RaApiClient(StandIn.path("002_rpc/config/kra.properties"), "/sys",
				"sitecert");
		dev.init();
		IssueResp resp = dev.signDevCert("siteCert1", pkcs10("CN=www.example.com,O=站点,C=CN"),
				"SITE_USE=web, SITE_OWNER=ops, NOTE,");
		X509Certificate cert = cert(resp.getSignCert());
		assertTrue(cert.getSubjectX500Principal().getName().contains("CN=www.example.com"));
		assertTrue(dev.revokeDevCert(resp.getSerialNumber()));
		try {
			// Revoking the same serial a second time fails with ERROR_REVOKE_DEV_CERT_FAILED.
			dev.revokeDevCert(resp.getSerialNumber());
			fail();
		} catch (RaApiException e) {
			assertEquals(BaseKraErr.ERROR_REVOKE_DEV_CERT_FAILED.getCode(), e.getErrorCode());
		}
	}

	@Test
	public void caliteCalls() throws Exception {
		CaliteRaApiClient calite = new CaliteRaApiClient(StandIn.path("002_rpc/config/kra.properties"),
				"/user", "user");
		// The Calite client is initialised with caliteInit instead of init.
		calite.caliteInit();
		CaliteUser u = new CaliteUser();
		u.setUserName("轻量");
		// Registration and signing in one call; the new user's id is read from the response.
		IssueResp signed = calite.caliteRegisterSign(u, ReqType.PKCS10, pkcs10("CN=轻量"),
				LraType.PKCS7_A_PFX);
		int id = signed.getUserId();
		assertEquals(KoalCertStatus.ISSUED, calite.caliteQueryCertStatus(user(id)));

		// an update carrying a certificate request is issued at once
		CaliteUser country = user(id);
		country.setCountry("CN");
		IssueResp updated = calite.caliteUserUpdateCert(country, ReqType.PKCS10, pkcs10("CN=轻量"),
				LraType.PKCS7_A_PFX);
		assertTrue(!updated.getSerialNumber().equals(signed.getSerialNumber()));
		assertEquals("CN", calite.caliteQuery(user(id)).getValue("USER_COUNTRY"));

		CaliteUser update = user(id);
		update.setOrg("新机构");
		// An update without a certificate request only moves the user to RENEWING; review and
		// updateSubject then apply the new organisation.
		assertTrue(calite.caliteUserUpdateRegister(update));
		assertEquals(KoalCertStatus.RENEWING, calite.caliteQueryCertStatus(user(id)));
		calite.review(user(id), ReviewType.ACCEPT);
		calite.updateSubject(user(id), ReqType.CMP, null, LraType.PKCS7_A_PFX);
		assertEquals("新机构", calite.caliteQuery(user(id)).getValue("USER_ORG"));

		calite.reissueApply(user(id));
		calite.review(user(id), ReviewType.ACCEPT);
		assertNotNull(calite.caliteResign(user(id), ReqType.PKCS10, pkcs10("CN=轻量"),
				LraType.PKCS7_A_PFX).getSignCert());
		calite.revokeApply(user(id));
		calite.review(user(id), ReviewType.ACCEPT);
		assertTrue(calite.caliteRevoke(user(id)));
		assertTrue(calite.caliteUserDelete(user(id)));

		CaliteUser applicant = new CaliteUser();
		applicant.setUserName("轻量二");
		// userAdvCert, like userCert2, returns an encryption certificate as well.
		int second = calite.caliteCertApply("userAdvCert", applicant);
		calite.review(user(second), ReviewType.ACCEPT);
		assertNotNull(calite.caliteSign(user(second), ReqType.PKCS10, pkcs10("CN=轻量二"),
				LraType.PKCS7_A_PFX).getEncryptCert());

		IssueResp dev = calite.caliteSignDevCert(pkcs10("CN=calite.example.com"), "K=V,FLAG");
		assertTrue(calite.caliteRevokeDevCert(dev.getSerialNumber()));
	}

	/** the /certAdmin module: no review and no application call */
	@Test
	public void caliteCertAdminActsAtOnce() throws Exception {
		// With the certAdmin module and userCert fsm, signing, resigning, postponing, recovery and
		// revocation need no application or review.
		CaliteRaApiClient calite = new CaliteRaApiClient(StandIn.path("002_rpc/config/kra.properties"),
				CaliteModuleId.certAdmin, CaliteFsmId.userCert);
		calite.caliteInit();
		CaliteUser u = new CaliteUser();
		u.setUserName("直办");
		int id = calite.caliteCertApply("userCert2", u);
		IssueResp signed = calite.caliteSign(user(id), ReqType.PKCS10, pkcs10("CN=直办"),
				LraType.PKCS7_A_PFX);
		IssueResp resigned = calite.caliteResign(user(id), ReqType.PKCS10, pkcs10("CN=直办"),
				LraType.PKCS7_A_PFX);
		assertTrue(!resigned.getSerialNumber().equals(signed.getSerialNumber()));
		Date before = calite.caliteQuery(user(id)).getNotAfterObj();
		calite.calitePostpone(user(id), LraType.PKCS7_A_PFX);
		// Postponing pushes notAfter later than the value read before the call.
		assertTrue(calite.caliteQuery(user(id)).getNotAfterObj().after(before));
		calite.caliteRecover(user(id), ReqType.PKCS10, pkcs10("CN=直办"), LraType.PKCS7_A_PFX);
		assertTrue(calite.caliteRevoke(user(id)));
		assertEquals(KoalCertStatus.REVOKED, calite.caliteQueryCertStatus(user(id)));
		assertTrue(calite.caliteUserDelete(user(id)));
		try {
			calite.caliteQuery(user(id));
			fail();
		} catch (RaApiException e) {
			assertEquals(BaseKraErr.ERROR_USER_NOT_FOUND.getCode(), e.getErrorCode());
		}
	}

	@Test
	public void httpsAndAdminCertificate() throws Exception {
		// This constructor goes over HTTPS on 8443 using the stub's PKCS#12 keystore and password.
		RaApiClient https = new RaApiClient("127.0.0.1", 8443,
				StandIn.path("stubs/raserver/target/files/kra-keystore.p12"), "123456");
		https.init();
		CaliteUser u = new CaliteUser();
		u.setUserName("安全通道");
		int id = https.certApply("userCert1", u);
		assertEquals("安全通道", https.query(user(id)).getValue("USER_NAME"));

		// the stand-in's admin certificate is accepted, another one is not
		String admin = new String(FileTools.readFile(StandIn
				.path("stubs/raserver/target/files/admin-cert.b64")));
		// The admin certificate, read as Base64 text from the stub's files, is passed in a
		// KraConfig for HttpRpcServlet2 on port 8080.
		RaApiClient withAdmin = new RaApiClient(new KraConfig("127.0.0.1", 8080,
				RaRpcServlets.HttpRpcServlet2, admin, "target/kra.log", LogLevel.INFO,
				LogFileMaxSize.LIMIT_20M), "/user", "user");
		withAdmin.init();
		assertEquals("安全通道", withAdmin.query(user(id)).getValue("USER_NAME"));
		// A user certificate issued by the stub, so it is valid but not registered as an admin.
		String foreignCert = client.query(user(issuedUser("外部", "userCert1"))).getSignCert();
		File foreign = new File(System.getProperty("java.io.tmpdir"), "kra-foreign.properties");
		FileOutputStream os = new FileOutputStream(foreign);
		// Writes a properties file carrying that certificate, so this client reaches the servlet
		// with an unknown admin and must be refused with ERROR_ADMIN_NOT_FOUND.
		os.write(("kra.props.rpc.service.url=http://127.0.0.1:8080/app/servlet/HttpRpcServlet\n"
				+ "kra.props.service.protocol=http\nkra.props.koal.log.util.file=kra.log\n"
				+ "kra.props.koal.log.util.level=INFO\nkra.props.koal.log.util.maxsize=1MB\n"
				+ "kra.props.auth.certificate=" + foreignCert + "\n")
				.getBytes());
		os.close();
		RaApiClient foreignAdmin = new RaApiClient(foreign.getPath(), "/user", "user");
		foreignAdmin.init();
		try {
			foreignAdmin.query(user(id));
			fail();
		} catch (RaApiException e) {
			assertEquals(BaseKraErr.ERROR_ADMIN_NOT_FOUND.getCode(), e.getErrorCode());
		}
	}

	@Test
	public void serverDownIsCommunicationFailure() throws Exception {
		// Port 8444 is not among the ports set in StandIn's stub settings, so every call fails to
		// connect.
		RaApiClient down = new RaApiClient(new KraConfig("127.0.0.1", 8444,
				RaRpcServlets.SecureRpcServlet, "", "target/kra.log", LogLevel.INFO,
				LogFileMaxSize.LIMIT_20M, StandIn.path("stubs/raserver/target/files/kra-keystore.p12"),
				"123456"), "/user", "user");
		down.init();
		try {
			down.query(user(10000001));
			fail();
		} catch (RaApiException e) {
			assertEquals(BaseKraErr.ERROR_COMMUNICATE_FAILED.getCode(), e.getErrorCode());
		}
	}
}
