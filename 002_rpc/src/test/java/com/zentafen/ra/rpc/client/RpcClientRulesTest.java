/*
 * Checks, with no RA server running, the rules the API client depends on. These are: service URLs
 * that KraProperties builds from a file or a KraConfig; refusal of incomplete settings; how
 * Response decodes codes and typed values from RpcHelper's XML; the order in which DefaultCommand
 * merges user and command values; the error codes RaApiClient reports; and FsmConfig transitions
 * from config/fsm.xml. Files are written under target, which must already exist.
 */
package com.zentafen.ra.rpc.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.Test;

import com.zentafen.common.util.Base64;
import com.zentafen.ra.rpc.RpcHelper;
import com.zentafen.ra.rpc.client.config.ConfigException;
import com.zentafen.ra.rpc.client.config.FsmConfig;
import com.zentafen.ra.rpc.client.config.KraConfig;
import com.zentafen.ra.rpc.client.config.KraPropFactory;
import com.zentafen.ra.rpc.client.config.KraProperties;
import com.zentafen.ra.rpc.client.constant.BaseKraErr;
import com.zentafen.ra.rpc.client.constant.LogFileMaxSize;
import com.zentafen.ra.rpc.client.constant.LogLevel;
import com.zentafen.ra.rpc.client.constant.RaRpcServlets;
import com.zentafen.webframe.form.WebForm;

/**
 * The rules the RA API calls rest on: settings, response codes, command encoding, init checks.
 */
public class RpcClientRulesTest {

	/**
	 * Makes a fresh 1024-bit RSA key and a self-signed certificate for CN=admin with serial 4242,
	 * valid from now for 86400000 ms (24 hours), and returns it as Base64 DER text.
	 */
	static String selfSignedCert() throws Exception {
		KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
		kpg.initialize(1024);
		KeyPair kp = kpg.generateKeyPair();
		X500Name dn = new X500Name("CN=admin");
		byte[] der = new JcaX509v3CertificateBuilder(dn, BigInteger.valueOf(4242), new Date(),
				new Date(System.currentTimeMillis() + 86400000L), dn, kp.getPublic())
				.build(new JcaContentSignerBuilder("SHA256withRSA").build(kp.getPrivate()))
				.getEncoded();
		return new String(Base64.encode(der));
	}

	static File write(String name, String text) throws Exception {
		File f = new File("target", name);
		FileOutputStream os = new FileOutputStream(f);
		os.write(text.getBytes("GBK"));
		os.close();
		return f;
	}

	private static KraConfig config(String ip, int port, RaRpcServlets servlet, String cert,
			String keyStore) {
		// Only address, port, servlet, certificate and keystore vary. The log file, DEBUG level,
		// 20M limit and the password pass stay fixed, and the toString check below relies on that
		// password.
		return new KraConfig(ip, port, servlet, cert, "kra.log", LogLevel.DEBUG,
				LogFileMaxSize.LIMIT_20M, keyStore, "pass");
	}

	@Test
	public void kraPropertiesFromFileAndConfig() throws Exception {
		KraProperties props = new KraProperties();
		props.load(write("ok.properties",
				"kra.props.rpc.service.url=http://127.0.0.1:8080/servlet/HttpRpcServlet\n")
				.getPath());
		assertEquals("http://127.0.0.1:8080/servlet/HttpRpcServlet", props.getServiceUrl());
		// The file sets no base64 key, so Base64 transport is expected by default.
		assertTrue(props.isBase64Service());
		try {
			new KraProperties().load(write("nourl.properties", "kra.props.rpc.service.base64=false\n")
					.getPath());
			fail();
		} catch (ConfigException e) {
			// A file without the URL key must fail with a message naming that key.
			assertTrue(e.getMessage().contains("kra.props.rpc.service.url"));
		}

		String cert = selfSignedCert();
		props = new KraProperties();
		props.load(config("10.1.1.1", 8080, RaRpcServlets.HttpRpcServlet, cert, null));
		// The servlet decides the scheme, the port is kept, and the path is /servlet/ plus the
		// servlet name.
		assertEquals("http://10.1.1.1:8080/servlet/HttpRpcServlet", props.getServiceUrl());
		// AdminCertSaver holds the certificate under the service URL, and it parses back to the
		// serial 4242 set in selfSignedCert.
		assertEquals("4242", AdminCertSaver.getCert(props.getServiceUrl()).getSerialNumber()
				.toString());
		props = new KraProperties();
		props.load(config("ra.host", 80, RaRpcServlets.HttpRpcServlet2, cert, null));
		assertEquals("http://ra.host/servlet/HttpRpcServlet2", props.getServiceUrl());
		props = new KraProperties();
		props.load(config("ra.host", 443, RaRpcServlets.SecureRpcServlet, "", "ks.p12"));
		// SecureRpcServlet gives https and port 443 is dropped, as 80 is for http; an empty
		// certificate is accepted with a keystore.
		assertEquals("https://ra.host/servlet/SecureRpcServlet", props.getServiceUrl());
		props = new KraProperties();
		// https needs no admin certificate, so none may be given
		props.load(config("https://ra.host:9443/app/servlet/SecureRpcServlet", 9443,
				RaRpcServlets.SecureRpcServlet, null, "ks.p12"));
		// A host that is already a full URL comes back unchanged, context path /app included.
		assertEquals("https://ra.host:9443/app/servlet/SecureRpcServlet", props.getServiceUrl());
		// the keystore password is not printed
		assertFalse(config("ra.host", 443, RaRpcServlets.SecureRpcServlet, "", "ks.p12").toString()
				.contains("=pass"));
		// http needs the admin certificate, https its keystore
		assertConfigRefused(config("ra.host", 8080, RaRpcServlets.HttpRpcServlet, "", null));
		assertConfigRefused(config("ra.host", 8443, RaRpcServlets.SecureRpcServlet, "", ""));
	}

	private static void assertConfigRefused(KraConfig config) {
		try {
			new KraProperties().load(config);
			fail();
		} catch (ConfigException e) {
		}
	}

	private static Response response(Map<String, Object> map) throws Exception {
		Response resp = new Response();
		// Encodes the map to XML with RpcHelper and decodes it as a reply, so Response is tested
		// without a network call.
		resp.decode(RpcHelper.parseFormData2Xml(map));
		return resp;
	}

	@Test
	public void responseCodesAndSearchList() throws Exception {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(RpcHelper.RPC_RET, RpcHelper.RPC_RET_OK);
		map.put("CERT_NOT_AFTER", new java.sql.Timestamp(0));
		WebForm form = new WebForm();
		form.put("USER_NAME", "张三");
		List<WebForm> list = new ArrayList<WebForm>();
		list.add(form);
		// The search list must come back as a list of WebForm rows, with Chinese values intact.
		map.put(RaApiClient.SEARCH_LIST_KEY, list);
		Response resp = response(map);
		assertTrue(resp.isSuccess());
		assertEquals(new java.sql.Timestamp(0), resp.getValue("CERT_NOT_AFTER"));
		List<?> back = (List<?>) resp.getValue(RaApiClient.SEARCH_LIST_KEY);
		assertEquals("张三", ((WebForm) back.get(0)).get("USER_NAME"));

		map.clear();
		map.put(RpcHelper.RPC_RET, "error.db.record.notexist");
		resp = response(map);
		assertFalse(resp.isSuccess());
		// This database code is read as user not found and carries a fixed Chinese detail message.
		assertTrue(resp.isUserNotFound());
		assertFalse(resp.isAdminNotFound());
		assertEquals("记录不存在", resp.getDetailErrMsg());

		// Only the return code is replaced; the admin load error flags the admin, not the user.
		map.put(RpcHelper.RPC_RET, "error.admin.load");
		resp = response(map);
		assertTrue(resp.isAdminNotFound());
		assertFalse(resp.isUserNotFound());

		map.clear();
		assertFalse(response(map).isSuccess());
	}

	@Test
	public void commandEncodingPrecedence() throws Exception {
		CaliteUser user = new CaliteUser("10000001");
		user.addValue("USER_NAME", "user");
		user.addValue("RemoteActivity", "from.user");
		DefaultCommand cmd = new DefaultCommand("/user", "user", "detail", user) {
			protected void encodeEx() {
				mapData.put("USER_NAME", "command");
				mapData.put("EXTRA", "command");
			}

			public CmdType getType() {
				return null;
			}

			public KraErr getErr() {
				return BaseKraErr.ERROR_QUERY_FAILED;
			}
		};
		Map<Object, String> sent = RpcHelper.parseXml2FormData(cmd.parseCmd());
		// For a shared key the user's value beats encodeEx, while keys that only the command sets,
		// like EXTRA, still go out.
		assertEquals("user", sent.get("USER_NAME"));
		assertEquals("command", sent.get("EXTRA"));
		assertEquals("10000001", sent.get("USER_ID"));
		// The activity is the three constructor strings joined by dots, even though the user
		// carries its own RemoteActivity value.
		assertEquals("/user.user.detail", sent.get(RpcHelper.REMOTE_ACTIVITY_KEY));
		assertNull(sent.get("cert_sn_key"));
	}

	@Test
	public void initChecksAndBadDeviceRequest() throws Exception {
		File props = write("kra.properties",
				"kra.props.rpc.service.url=http://127.0.0.1:1/servlet/HttpRpcServlet\n"
						+ "kra.props.service.protocol=http\n"
						+ "kra.props.rpc.service.base64=false\n"
						+ "kra.props.koal.log.util.file=kra.log\n"
						+ "kra.props.koal.log.util.level=INFO\n"
						+ "kra.props.koal.log.util.maxsize=1MB\n");
		// The client is built but not initialised, so the next two calls test checks made before
		// init.
		RaApiClient client = new RaApiClient(props.getPath(), "/user", "user");
		assertErr(BaseKraErr.ERROR_SYS_UNINITIALIZED, client, "query");
		// A null argument gives ERROR_NULL_PARAMETER even before init, so parameter checks come
		// first.
		assertErr(BaseKraErr.ERROR_NULL_PARAMETER, client, "apply");
		try {
			// A properties file that does not exist makes init throw RaApiException with the
			// init-failed code.
			new RaApiClient("target/no-such.properties", "/user", "user").init();
			fail();
		} catch (RaApiException e) {
			assertEquals(BaseKraErr.ERROR_INIT_FAILED.getCode(), e.getErrorCode());
		}
		client.init();
		// the transport reads the settings of this client's service URL (plain, not Base64)
		assertFalse(KraPropFactory.getPropInstance("http://127.0.0.1:1/servlet/HttpRpcServlet")
				.isBase64Service());
		// The bad device request is refused before any connection is tried; otherwise the dead
		// port would give the communication error.
		assertErr(BaseKraErr.ERROR_CERT_REQ_INVALID, client, "dev");
		// nothing listens on port 1
		assertErr(BaseKraErr.ERROR_COMMUNICATE_FAILED, client, "query");
	}

	/**
	 * Runs the named call, with any name other than query and apply meaning signDevCert, and
	 * requires a RaApiException carrying err's code; its message becomes the assertion text.
	 */
	private static void assertErr(BaseKraErr err, RaApiClient client, String call) {
		try {
			if (call.equals("query")) {
				client.query(new CaliteUser("10000001"));
			} else if (call.equals("apply")) {
				client.certApply("cert", null);
			} else {
				client.signDevCert("devCert", "bm90IGEgcmVxdWVzdA==");
			}
			fail(call);
		} catch (RaApiException e) {
			assertEquals(e.getMessage(), err.getCode(), e.getErrorCode());
		}
	}

	@Test
	public void fsmTransitionsFromShippedFile() throws Exception {
		FsmConfig fsm = FsmConfig.getInstance();
		fsm.load("config/fsm.xml");
		// getTransId takes the fsm name, the action and the current status, and gives the
		// transition id when that action is allowed from the status.
		assertEquals("issue", fsm.getTransId("user", "issue", KoalCertStatus.ISSUING));
		assertEquals("freezeApply", fsm.getTransId("user", "freezeApply", KoalCertStatus.ISSUED));
		// An action not allowed from the status, or an unknown fsm name, gives null rather than an
		// exception.
		assertNull(fsm.getTransId("user", "issue", KoalCertStatus.REVOKED));
		assertNull(fsm.getTransId("nofsm", "issue", KoalCertStatus.ISSUING));
		try {
			fsm.load("config/no-such.xml");
			fail();
		} catch (ConfigException e) {
		}
	}
}
