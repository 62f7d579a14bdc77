/*
 * Runs an interactive console test driver for a registration-authority client API: each numbered
 * menu entry gathers answers and calls one client operation on the current user, then prints the
 * result or the error code. All prompts go through readString, which takes answers either from
 * standard input or, in batch mode, from the batchCache queue, so any menu entry can also be
 * scripted. Shared static state ties the steps together. The client is built by inputModule,
 * userId is set by registration or by hand, and PKCS10_REQ is chosen by chooseKeyFormat. main must
 * load the registration properties and call inputModule before any menu entry runs.
 */
package com.zentafen.ra.rpc.client.test;

import com.zentafen.common.file.FileTools;
import com.zentafen.common.util.Base64;
import com.zentafen.common.util.MiscUtil;
import com.zentafen.common.util.Properties;
import com.zentafen.common.util.StringUtils;
import com.zentafen.ra.rpc.client.RaApiClient;
import com.zentafen.ra.rpc.client.RaApiException;
import com.zentafen.ra.rpc.client.User;
import com.zentafen.ra.rpc.client.command.PostponeApplyCmd;
import com.zentafen.ra.rpc.client.constant.BaseKraErr;
import com.zentafen.ra.rpc.client.constant.ReviewType;
import com.zentafen.ra.rpc.client.resp.BaseResp;
import com.zentafen.ra.rpc.client.resp.IssueResp;
import com.zentafen.ra.rpc.client.resp.QueryResp;
import com.zentafen.security.asn1.DecodeException;
import com.zentafen.security.asn1.EncodeException;
import com.zentafen.security.asn1.ObjectIdentifier;
import com.zentafen.security.pki.pkcs10.CertificationRequest;
import com.zentafen.security.pki.x509.AttributeTypeAndValue;
import com.zentafen.security.pki.x509.Certificate;
import com.zentafen.security.pki.x509.RelativeDistinguishedName;
import com.zentafen.security.pki.x520.Identifiers;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.interfaces.ECPublicKey;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Vector;

import koal.common.emengine.EMException;
import koal.common.emengine.Engine;
import koal.common.emengine.EngineFactory;
import koal.common.emengine.EngineParams;
import koal.common.emengine.InitParams;
import koal.ra.caclient.LraType;
import koal.ra.caclient.ReqType;

import org.apache.regexp.RE;

/**
 * Holds all state in static fields, so one process drives one client and one current user at a
 * time. The testAll threads run alongside the menu and see the same shared fields.
 */
public class TestClient {

	/**
	 * 1000 * 24 * 60 * 60 = 86,400,000 ms. It is a long, so day counts multiplied by it are
	 * computed in long arithmetic.
	 */
	public final static long DAY_MILLS = 1000L * 24 * 60 * 60; // 毫秒数

	/**
	 * Stays null until inputModule succeeds. Every operation calls it directly, and inputModule
	 * replaces it with a fresh instance when it is called again.
	 */
	public static RaApiClient client = null;

	public static String propsPath = ""; // API配置文件路径
	public static String regPropsPath = ""; // 注册信息配置文件路径
	public static Properties regProps = null; // 用户注册信息配置
	/**
	 * The current user. It is set by certApply, registerWithSign or inputUserId and wrapped in a
	 * new TestUser by most operations. An empty value means no user has been chosen yet.
	 */
	public static String userId = "";

	// RSA/ECC PKCS10证书请求
	public static String RSA_PKCS10_REQ = "MIIBlTCB/wIBADBWMQswCQYDVQQGEwJDTjELMAkG"
			+ "A1UECBMCU0gxCzAJBgNVBAcTAlNIMQ0wCwYDVQQKEwRLT0FMMQwwCgYD"
			+ "VQQLEwNQS0kxEDAOBgNVBAMTB1Rlc3RBQUEwgZ8wDQYJKoZIhvcNAQEB"
			+ "BQADgY0AMIGJAoGBALoh4dgbMkAP2jhBICU+R3EsveO4lQ4naor2Wm/+"
			+ "ho+WsM/LKgEh4cDinSRdqRSHlCSVMPRjulyMCgGRv68NBrSYMk8+E+ZZ"
			+ "dlDo0j7maZgnFm9UDLb7BVgVYPkCqiNaoAdvrhVmLnZDqjcOoCY7iQB5"
			+ "HCfTOYtz/4+tLtGtuV31AgMBAAGgADANBgkqhkiG9w0BAQQFAAOBgQBe"
			+ "pkprHtVlZZuCuuLOvuc0xXYqSFXEOQTy8t0ls3W0xwU7BBhSu/66G+l+"
			+ "m+VRcQWG5ZJjTy/SGECbvYl5D6QKUIO4asyVLIHmrVLIugdS06QbJ89X"
			+ "V1V3JSOHUc2I2IHn+MvO4b5z/k61VwYlFIrvqjZYN1Fy46wbDSyQnn5P" + "ew==";
	public static String ECC_PKCS10_REQ = "MIH6MIGgAgEAMEAxCzAJBgNVBAYTAkNOMQ0wCwYDVQQKEwRLT0FMMQwwCgYDVQQLEwNQS0kxFDASBgNVBAMTC1Rlc3RFQ0NVc2VyMFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEJvDEUgf3vG5iZGURLuxaMhc0SIr3QEPY4Z+Tzo47AWNXCRF2Y9wB94kXN4f2jzJ+P0HZJr+OTQSwJdEgE7EvvjALBgcqhkjOPQQBBQADSAAwRQIhAIdL0yCiq44HAESO47DFDLv9dcmHxN2oCXIldUgy6LX5AiBjWWHpTUfqEO4uQkdydrFJcLR77HPzkmM+YejnIoy4ig==";

	// RSA CMP证书请求
	public static String RSA_CMP_REQ = "MIIB/DCBhQIBAYQVMBMxETAPBgNVBAMTCFRlc3RVc2VyhBswGTEXMBUGA1UEAxMOQz1DTixDTj1UZXN0Q0GoTDBKMEgGCGCBHAHVeAIUMDwCAQATEjItNS00LTM6ODpUZXN0VXNlchMZMi01LTQtMzoxNDpDPUNOLENOPVRlc3RDQQQIMTIzNDU2Nzi1ggFwMIIBbDCCAWgGCGCBHAHVeAIBMIIBWqCCAVYwggFSMIG8AgEAMBMxETAPBgNVBAMTCFRlc3RVc2VyMIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCrHzvi7txvOnorTIEKHVwUPwCSfKWzLT+Xf9lUPxAp7cGZCI9Pu2WzEZtLfH5GJnhyjo9NmnPMrR/VSVPYAR63tUv5wfUWHSjEfY5/hdjw4y36tjhxqUXO3x9F+W79WxVZybH07G1xM6OURThNkUrjLZ+ZeY6y21pwmWpRECs7uQIDAQABoAAwDQYJKoZIhvcNAQEFBQADgYEAeI2vuz3nejEsFVQkLRg0nx7RcLqIu0ccysFKyxdY8dFHqQEXswqD1esQaMVPovwAk/oC5D0PUfUpHI5IxF8yQF8a8uXhpXcmWWNJRtKRQDvVRtz/sfmvOscjiot54iZtOaAjPr7qxOgci3B5T6VYHvzrlSun2mDQoTd/zsIpqSo=";

	// X509 PubKey
	protected static String X509_PUBKEY_REQ = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADC" + "BiQKBgQCz2ZKrCRdbnmA2XEwTDaKIHj0"
			+ "pRhA0tGSW/GGr/a8PuDmQXtH+abfEmZ" + "7Gsj/tB+FVqKjq9l+r1ehZy1wO6/Jpa2"
			+ "e9jJ+SYWTt4nX6bCE9Y7DhqCYWmPXU9" + "yJLJkLBpfOxT4w/IKufkYa49DX66fRMX"
			+ "osbGkJwFhomAed+nvotHwIDAQAB";

	// PUBKEYBLOB
	protected static String PUBKEY_BLOB_REQ = "BgIAAAAkAABSU0ExAAQAAAEAAQChlMygb"
			+ "12QYKQiX7yyfzbozfmuLIkRvFLi1ERZRdVfDUCY"
			+ "r/oW7MLFSa5tbvaNon9OUEqzq4lbEVJFecDwbb"
			+ "WfyCHCYAEZIX1LpTMYZUGiR+5RjatBhf2ohLbY/"
			+ "rY2wrBQI8rnergUQcHI3cetXMFxuM+v2NCdtzWp"
			+ "+onlq2VGxQ==";

	// X509 PubKey
	protected static String X509_PUBKEY2_REQ = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADC"
			+ "BiQKBgQCz2ZKrCRdbnmA2XEwTDaKIHj0pR" + "hA0tGSW/GGr/a8PuDmQXtH+abfEmZ7G"
			+ "sj/tB+FVqKjq9l+r1ehZy1wO6/Jpa2e9jJ" + "+SYWTt4nX6bCE9Y7DhqCYWmPXU9yJLJ"
			+ "kLBpfOxT4w/IKufkYa49DX66fRMXosbGk" + "JwFhomAed+nvotHwIDAQAB" + "|"
			+ "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADC"
			+ "BiQKBgQC/4/mzHVMq72rRjK04bCk3hxnw"
			+ "+JA+X5Q5lDl1KRMVDc5rZe37niXppSA8/"
			+ "PcgenQxRqRWV/EsYoUSA023N5tYvE1BiA"
			+ "39e347LqAoeZZVZObJve0miNNukIZ4sXT"
			+ "6a1lujMyUV6YgiG6DzcTBvHsbvyuohOuO"
			+ "8Usb92wJwmn4uQIDAQAB";

	// SM2公钥
	protected static String SM2_PUB_KEY = "AAEAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAj3hrU92BTyRgIHq32kWFiZnJJ4HA1Ef4PLYxMfimee0AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAH9GkPV/cXtKsd1L7HN7g/xmWB5fNKHDpBzeeGB79VUK";

	/**
	 * This is the request that certReqInput offers as the default for PKCS10 and that signDevCert
	 * offers for device certificates. chooseKeyFormat swaps it for the ECC sample or for a request
	 * generated by a crypto engine.
	 */
	public static String PKCS10_REQ = RSA_PKCS10_REQ;
	/**
	 * inputModule adds a leading '/' when it is missing, so "user" becomes "/user".
	 */
	public static String moduleId = "/user";
	/**
	 * Also decides the default template name in certTypeInput. "user" gives "userCert1", while a
	 * value already ending in "cert" only gets "1" appended.
	 */
	public static String fsmId = "user";

	/**
	 * When true, readString takes answers from batchCache instead of stdin. batchExecute sets it
	 * for the run and clears it afterwards.
	 */
	public static boolean BATCH_MODE_ENABLE = false;

	/**
	 * A queue of prepared answers. readString removes them from the front in order, one per
	 * prompt, and each batch step refills it.
	 */
	public static Vector<String> batchCache = new Vector<String>();

	/**
	 * 所有回答从同一个reader读取, 一次送入的多行输入不会丢失
	 */
	private static BufferedReader stdin = new BufferedReader(new InputStreamReader(System.in));

	/**
	 * Set once standard input has ended; from then on every prompt takes its default.
	 */
	public static boolean bInputEnd = false;

	/**
	 * Blocks until one line arrives on the shared reader. Any read error is ignored.
	 */
	public static void pause() {
		try {
			stdin.readLine();
		} catch (Exception e) {
		}
	}

	public static void inputUserId() {
		try {
			System.out.print("请输入待操作的用户唯一标识: ");
			// A blank answer or end of input returns null, which keeps the previous userId.
			String id = readString(null);
			if (id != null) {
				userId = id;
			}
			System.out.println("Change UserId: " + userId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Entries 1 to 23 are numbered by the running index, so their numbers match the funcChoose
	 * cases only while this order is kept. Inserting a line here shifts every later number.
	 */
	public static void showFuncList() {
		int index = 1;
		System.out.println("");
		System.out.println("Function list: (当前用户唯一标识: " + userId + ")");
		System.out.println("-----------------------------------------------------");
		System.out.println("[" + index++ + "]   用户注册申请");
		System.out.println("[" + index++ + "]   重发申请");
		System.out.println("[" + index++ + "]   恢复申请");
		System.out.println("[" + index++ + "]   冻结申请");
		System.out.println("[" + index++ + "]   解冻申请");
		System.out.println("[" + index++ + "]   密钥更新申请");
		System.out.println("[" + index++ + "]   延期申请");
		System.out.println("[" + index++ + "]   废除申请");
		System.out.println("[" + index++ + "]   审核");
		System.out.println("[" + index++ + "]  用户信息更新");
		System.out.println("[" + index++ + "]  签发证书");
		System.out.println("[" + index++ + "]  注销用户");
		System.out.println("[" + index++ + "]  冻结证书");
		System.out.println("[" + index++ + "]  解冻证书");
		System.out.println("[" + index++ + "]  废除证书");
		System.out.println("[" + index++ + "]  更新证书主题");
		System.out.println("[" + index++ + "]  恢复证书");
		System.out.println("[" + index++ + "]  更新密钥");
		System.out.println("[" + index++ + "]  延期证书");
		System.out.println("[" + index++ + "]  审核撤销");
		System.out.println("[" + index++ + "]  重发证书");
		System.out.println("[" + index++ + "]  签发设备证书");
		System.out.println("[" + index++ + "]  废除设备证书");
		System.out.println("[87]  批量执行");
		System.out.println("[88]  批量注销用户");
		System.out.println("[89]  全部测试");
		System.out.println("[96]  选择密钥类型");
		System.out.println("[97]  重新初始化");
		System.out.println("[98]  录入当前用户标识");
		System.out.println("[99]  用户状态查询");
		System.out.println("[100] 注册并签发");
		System.out.println("[101] 更新并签发");
		System.out.println("[102] 审核并废除");
		System.out.println("[0]   Exit");
		System.out.println("");
	}

	/**
	 * Maps a menu number to its operation. -1 is what an empty answer becomes in main, so pressing
	 * Enter shows the list. Unknown numbers do nothing. Most operations catch their own API
	 * errors, so few exceptions reach the caller.
	 */
	public static void funcChoose(int nChoose) {
		switch (nChoose) {
		case -1: {
			showFuncList();
			break;
		}
		case 0: {
			// Ends the JVM at once, so in batch mode a 0 would stop the whole run. For that reason
			// batchExecute skips 0 and -1.
			System.exit(0);
			break;
		}
		case 1: {
			// 用户注册申请
			certApply();
			break;
		}
		case 2: {
			// 用户重发申请
			reissueApply();
			break;
		}
		case 3: {
			// 用户恢复申请
			recoverApply();
			break;
		}
		case 4: {
			// 用户冻结申请
			freezeApply();
			break;
		}
		case 5: {
			// 用户解冻申请
			unfreezeApply();
			break;
		}
		case 6: {
			// 用户密钥更新申请
			keyUpdateApply();
			break;
		}
		case 7: {
			// 用户延期申请
			postponeApply();
			break;
		}
		case 8: {
			// 用户废除申请
			revokeApply();
			break;
		}
		case 9: {
			// 审核（通过或拒绝）
			userReview();
			break;
		}
		case 10: {
			// 用户信息更新
			userUpdate();
			break;
		}
		case 11: {
			// 签发证书
			sign();
			break;
		}
		case 12: {
			// 注销用户
			deleteUser();
			break;
		}
		case 13: {
			// 冻结证书
			freezeCert();
			break;
		}
		case 14: {
			// 解冻证书
			unfreezeCert();
			break;
		}
		case 15: {
			//撤销证书
			revokeCert();
			break;
		}
		case 16: {
			// 更新证书主题
			updateSubject();
			break;

		}
		case 17: {
			//恢复证书
			recoverCert();
			break;

		}
		case 18: {
			//更新密钥
			updateKey();
			break;
		}
		case 19: {
			//延期证书
			postponeCert();
			break;
		}
		case 20: {
			//审核撤销
			auditCancel();
			break;
		}
		case 21: {
			//重发证书
			reissue();
			break;

		}
		case 22: {
			//签发设备证书
			signDevCert();
			break;
		}
		case 23: {
			//废除设备证书
			revokeDevCert();
			break;
		}
		case 87: {
			// 批量执行测试
			batchExecute();
			break;
		}
		case 88: {
			// 一键删除用户
			oneKeyDeleteUser();
			break;
		}
		case 89: {
			// 全部测试
			testAll();
			break;
		}
		case 96: {
			// 选择密钥类型
			chooseKeyFormat();
			break;
		}
		case 97: {
			inputModule();
			break;
		}
		case 98: {
			inputUserId();
			break;
		}
		case 99: {
			query(userId);
			break;
		}
		case 100: {
			// registerWithSign declares the ASN.1 encode and decode exceptions from rewriting the
			// PKCS#10 subject, so they are caught and printed here.
			try {
				registerWithSign();
			} catch (EncodeException e) {
				e.printStackTrace();
			} catch (DecodeException e) {
				e.printStackTrace();
			}
			break;
		}
		case 101: {
			userUpdateWithIssue();
			break;
		}

		case 102: {
			revokeWithAuditCert();
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Needs two paths: the API configuration, which goes to the RaApiClient constructor, and the
	 * registration properties used to build user records.
	 */
	public static void main(String[] args) throws Exception {
		if (args.length < 2) {
			System.out.println("USAGE: TestClient KraPropsPath RegPropsPath");
			return;
		}

		propsPath = args[0];
		regPropsPath = args[1];

		// 获取注册信息
		regProps = new Properties("GBK");
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(regPropsPath);
			regProps.load(fis);
		} catch (Exception e) {
			System.out.println("Failed to load user register properties: "
					+ e.getMessage());
			// Exits with -1, because every registration and update entry depends on regProps.
			System.exit(-1);
		} finally {
			FileTools.iStreamClose(fis);
		}

		// Builds the client before the first menu choice, because every operation uses it.
		inputModule(); // 选择模块

		int nChoose = -1;
		do {
			// The choice is reset each round, so an exception never leaves 0 behind and the loop
			// keeps running until 0 or the end of input.
			nChoose = -1;
			System.out.println("");

			System.out.print("请输入功能函数编号(直接回车显示功能列表): ");
			try {
				// An empty or non-numeric answer becomes -1, which shows the function list.
				nChoose = readInt(-1);
				funcChoose(nChoose);
			} catch (Exception e) {
				System.out.println("ERROR: " + e.getMessage());
			}
		} while (nChoose != 0 && !bInputEnd);
		System.out.println("\r\nEND.");
	}

	/**
	 * Prompts for the module and state-machine IDs, keeping the current value on an empty answer.
	 * It then builds and initialises a new client with them. Failures are printed and leave client
	 * pointing at the new, uninitialised instance.
	 */
	public static void inputModule() {
		try {
			System.out.print("输入模块ID: " + moduleId + "? ");
			moduleId = readString(moduleId);

			System.out.print("输入状态机ID: " + fsmId + "? ");
			fsmId = readString(fsmId);

			if (!moduleId.startsWith("/")) {
				moduleId = "/" + moduleId;
			}

			// The anonymous subclass replaces postponeApply(User). It sends a PostponeApplyCmd
			// named "postponeApply" for this module and state machine through bizHandle and
			// returns the success flag of a plain BaseResp.
			client = new RaApiClient(propsPath, moduleId, fsmId) {
				@Override
				public boolean postponeApply(User user) throws RaApiException {
					PostponeApplyCmd cmd = new PostponeApplyCmd(moduleId,
							fsmId, "postponeApply", user) {
						@Override
						protected void encodeEx() {
							super.encodeEx();
						}
					};

					BaseResp resp = new BaseResp();
					bizHandle(cmd, resp, user);
					return resp.isSuccess();
				}
			};

			// 初始化API库，并加载一些必要的数据
			client.init();
		} catch (RaApiException e) {
			System.out.println("Test initialize api library failed. "
					+ "reason: " + e.getMessage() + "(" + e.getErrorCode() + ")");
			e.printStackTrace();
		} catch (Exception e) {
			System.out.println("Test initialize api library failed. "
					+ "reason: " + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Choice 1 or 2 picks a built-in sample request. Any other number goes to the crypto-engine
	 * path, which generates a fresh key pair and PKCS#10 request and stores it in PKCS10_REQ for
	 * later issuing steps.
	 */
	public static void chooseKeyFormat() {
		System.out.print("选择测试使用的密钥类型: "
				+ "[1]RSA [2]ECC [3]使用外部加密机 1? ");

		int selectId = readInt(1);
		if (selectId == 1) {
			PKCS10_REQ = RSA_PKCS10_REQ;
		} else if (selectId == 2) {
			PKCS10_REQ = ECC_PKCS10_REQ;
		} else {
			EngineParams[] engineParams = EngineFactory.enumEngineParam();
			// With no engines available, PKCS10_REQ keeps its previous value.
			if (engineParams.length == 0) {
				System.out.println("没有可用的加密机!");
				return;
			}
			for (int n = 0; n < engineParams.length; n++) {
				System.out.println(" " + (n + 1) + ". "
						+ engineParams[n].getDesc());
			}

			// Repeats only when the engine number is out of range. After one generation attempt it
			// leaves, whether the attempt succeeded or failed.
			for (;;) {
				System.out.println();
				System.out.print("请选择加密机类型: 1? ");

				selectId = readInt(1);
				if (selectId < 1 || selectId > engineParams.length) {
					System.out.println("输入错误!");
					continue;
				}

				// These are only prompt defaults. Each is replaced by the operator's answer when
				// one is given.
				String host = "192.168.40.63";
				int port = 18807;

				System.out.print("输入加密机IP: " + host + "? ");
				host = readString(host);

				System.out.print("输入加密机端口: " + port + "? ");
				port = readInt(port);

				// 初始化加密机
				InitParams initParam = new InitParams();
				try {
					initParam.setEMType(engineParams[selectId - 1].getTypeId());
				} catch (EMException e1) {
				}
				initParam.setEMIp(host);
				initParam.setEMPort(port);

				// 通过引擎产生密钥对和PKCS#10请求
				try {
					Engine e = EngineFactory.getEngine(initParam);
					// Uses the first key type the engine reports. The signature algorithm then
					// follows the generated key: an EC public key selects SM3WithSM2, anything
					// else SHA1WithRSA.
					KeyPair keyPair = e.genKeyPair(e.enumKeyType()[0]);
					byte[] reqBytes = e.genPKCS10Req(
							keyPair,
							"CN=TestUser,OU=PKI,O=KOAL,C=CN",
							(keyPair.getPublic() instanceof ECPublicKey) ? "SM3WithSM2"
									: "SHA1WithRSA");

					// The request is stored Base64-encoded, the same form as the built-in samples,
					// so certReqInput can offer it directly.
					PKCS10_REQ = new String(Base64.encode(reqBytes));
					System.out.println("产生的PKCS#10请求: " + PKCS10_REQ);
				} catch (Exception e) {
					System.out.println("使用加密机产生PKCS#10失败: " + e.getMessage());
				}
				break;
			}
		}
	}

	/**
	 * Any answer other than Y or YES, case-insensitive, counts as refusal. An empty answer counts
	 * as acceptance.
	 */
	public static void userReview() {
		System.out.println("");
		System.out.print("是否审核通过?[y/n]: ");
		boolean bAccept = readBoolean(true);

		try {
			boolean bRet = client.review(new TestUser(userId),
					bAccept ? ReviewType.ACCEPT : ReviewType.REFUSE);
			if (bRet) {
				// After a successful review, runs a second query to show the state the user moved
				// to.
				QueryResp resp = client.query(new TestUser(userId));
				System.out.println("REVIEW execute successfully. "
						+ "Now user status: " + resp.getStatusName() + "("
						+ resp.getUserStatusId() + ")");
			} else {
				System.out.println("REVIEW execute failed. ");
			}
		} catch (RaApiException e) {
			System.out.println("userReview failed. " + "reason: "
					+ e.getMessage() + "(" + e.getErrorCode() + ")");
		}
	}

	/**
	 * Asks for the request type, the request and the response type in that order. A batch step
	 * must supply its answers in this same sequence.
	 */
	public static void sign() {
		try {
			ReqType reqType = certReqTypeInput(); // 获取证书请求类型
			String certReq = certReqInput(reqType); // 获取证书请求
			LraType lraType = lraTypeInput();

			IssueResp resp = client.sign(new TestUser(userId), reqType,
					certReq, lraType);
			if (resp.isSuccess()) {
				System.out.println("SignCert:    \r\n" + resp.getSignCert());
				System.out.println("EncryptCert: \r\n" + resp.getEncryptCert());
				System.out.println("LraInfo:     \r\n" + resp.getLraInfo());
				System.out.println("NotBefore:   " + resp.getNotBefore());
				System.out.println("NotAfter:    " + resp.getNotAfter());
			} else {
				System.out.println("sign execute failed. " + "result: "
						+ resp.getDetailErrMsg());
			}
		} catch (RaApiException e) {
			System.out.println("sign failed. " + "reason: " + e.getMessage()
					+ "(" + e.getErrorCode() + ")");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 注册并签发证书
	 */
	public static void registerWithSign() throws EncodeException,
			DecodeException {
		try {
			TestUser user = new TestUser();

			// 用户注册信息初始化, 配置中'$'开头表示要动态设置的值
			String[] keys = regProps.keySet().toArray(new String[0]);
			for (int n = 0; n < keys.length; n++) {
				String value = regProps.getProperty(keys[n]);
				String[] items = StringUtils.split(value, ":");
				// Values are split on ':'. With a non-empty second part, that part is used: for
				// example "Name:$Alice" prompts with default "Alice", while "Name:Bob" is used as
				// is. Anything else prompts without a default and adds the field only when the
				// answer is non-null.
				if (items.length == 2 && items[1].length() > 0) {
					String actualValue = items[1];
					if (items[1].startsWith("$")) {
						actualValue = items[1].substring(1);
						System.out.print("输入 '" + items[0] + "': " + actualValue
								+ "? ");
						actualValue = readString(actualValue);
					}

					user.addValue(keys[n], actualValue);
					System.out.println(items[0] + ": " + actualValue);
				} else {
					System.out.print("输入 '" + items[0] + "': ");
					String sz = readString(null);
					if (sz != null) {
						user.addValue(keys[n], sz);
					}
				}
			}

			String certType = certTypeInput();

			ReqType certReqType = certReqTypeInput(); // 获取证书请求类型
			String certReq = certReqInput(certReqType); // 获取证书请求

			// 将P10请求主题中的CN替换为固定值后重新编码, 其他类型的请求原样使用
			if (certReqType == ReqType.PKCS10) {
				StringBuffer sb = new StringBuffer();
				sb.append("test");
				CertificationRequest req = new CertificationRequest();
				req.decode(Base64.decode(certReq.getBytes()));
				// Checks only the first attribute of each RDN. A CN found there gets the value
				// "test", and all other attributes are left as they were.
				for (int j = 0; j < req.getSubject().getComponentCount(); j++) {
					RelativeDistinguishedName rdn =
							(RelativeDistinguishedName) req.getSubject()
									.getComponent(j);
					AttributeTypeAndValue typeAndValue =
							(AttributeTypeAndValue) rdn.getComponent(0);
					ObjectIdentifier oid = Identifiers.getIdentifier("CN");
					if (typeAndValue.getAttributeType().equals(oid)) {
						typeAndValue.getAttributeValue().getActual()
								.setValue(sb.toString());
					}
				}
				// The request is encoded again from the changed structure. Any signature it
				// carries is copied over unchanged and is not recomputed for the new subject.
				certReq = new String(Base64.encode(req.encode()));
			}

			user.addValue("requestType", certReqType.toString());
			user.addValue("pkcs10Request", certReq);
			user.addValue("responseType", LraType.CMP.toString());

			int raUserId = client.certApply(certType, user);

			userId = String.valueOf(raUserId);
			System.out.println("certApply execute successfully. userId: "
					+ userId);
		} catch (RaApiException e) {
			System.out.println("certApply failed. " + "reason: "
					+ e.getMessage() + "(" + e.getErrorCode() + ")");
		}
	}

	/**
	 * 用户更新并签发证书
	 */
	public static void userUpdateWithIssue() {
		try {
			TestUser user = new TestUser(userId);

			// 用户注册信息初始化, 配置中'$'开头表示要动态设置的值
			String[] keys = regProps.keySet().toArray(new String[0]);
			for (int n = 0; n < keys.length; n++) {
				String value = regProps.getProperty(keys[n]);
				String[] items = StringUtils.split(value, ":");
				if (items.length == 2 && items[1].length() > 0) {
					String actualValue = items[1];
					if (items[1].startsWith("$")) {
						actualValue = items[1].substring(1);
						System.out.print("输入待更新的 '" + items[0] + "': "
								+ actualValue + "? ");
						actualValue = readString(actualValue);
					}

					user.addValue(keys[n], actualValue);
					System.out.println(items[0] + ": " + actualValue);
				} else {
					System.out.print("输入待更新的 '" + items[0] + "': ");
					String sz = readString(null);
					if (sz != null) {
						user.addValue(keys[n], sz);
					}
				}
			}

			user.addValue("CERT_CN", "TestUser");

			ReqType certReqType = certReqTypeInput(); // 获取证书请求类型
			String certReq = certReqInput(certReqType); // 获取证书请求
			LraType lraType = lraTypeInput();

			user.addValue("requestType", certReqType.toString());
			user.addValue("pkcs10Request", certReq);
			user.addValue("responseType", lraType.toString());

			boolean bRet = client.userUpdate(user);
			System.out.println("userUpdate execute successfully. " + "result: "
					+ bRet);
		} catch (RaApiException e) {
			System.out.println("userUpdate failed. " + "reason: "
					+ e.getMessage() + "(" + e.getErrorCode() + ")");
		}
	}

	/**
	 * 简单直接的用户注册
	 */
	public static void certApply() {
		try {
			TestUser user = new TestUser();

			// 用户注册信息初始化, 配置中'$'开头表示要动态设置的值
			String[] keys = regProps.keySet().toArray(new String[0]);
			for (int n = 0; n < keys.length; n++) {
				String value = regProps.getProperty(keys[n]);
				String[] items = StringUtils.split(value, ":");
				if (items.length == 2 && items[1].length() > 0) {
					String actualValue = items[1];
					if (items[1].startsWith("$")) {
						actualValue = items[1].substring(1);
						// Values containing "{rand(" are generated, not prompted. For example
						// "$Tester{rand(4)}" loses the '$', matches with groups "Tester" and "4",
						// and becomes "Tester" followed by the result of genRandomDec(4). Only a
						// single digit from 1 to 9 matches, so "{rand(12)}" keeps the raw text
						// without a prompt.
						if (actualValue.indexOf("{rand(") != -1) {
							String pattern = "(.*)\\{rand\\(([1-9]{1})\\)\\}";
							RE re = new RE(pattern);
							if (re.match(actualValue)) {
								actualValue =
										re.getParen(1)
												+ StringUtils
														.genRandomDec(MiscUtil
																.parseInt(re
																		.getParen(2)));
							}
						} else {
							System.out.print("输入 '" + items[0] + "': "
									+ actualValue + "? ");
							actualValue = readString(actualValue);
						}
					}

					user.addValue(keys[n], actualValue);
				} else {
					System.out.print("输入 '" + items[0] + "': ");
					String sz = readString(null);
					if (sz != null) {
						user.addValue(keys[n], sz);
					}
				}
			}

			String certType = certTypeInput();

			int raUserId = client.certApply(certType, user);

			userId = String.valueOf(raUserId);
			System.out.println("certApply execute successfully. userId: "
					+ userId);
		} catch (RaApiException e) {
			System.out.println("certApply failed. " + "reason: "
					+ e.getMessage() + "(" + e.getErrorCode() + ")");
		}
	}

	/**
	 * Sends the properties as an update for the current userId. '$' values are offered as defaults
	 * and fields with no configured value are asked for.
	 */
	public static void userUpdate() {
		try {
			TestUser user = new TestUser(userId);

			// 用户注册信息初始化, 配置中'$'开头表示要动态设置的值
			String[] keys = regProps.keySet().toArray(new String[0]);
			for (int n = 0; n < keys.length; n++) {
				String value = regProps.getProperty(keys[n]);
				String[] items = StringUtils.split(value, ":");
				if (items.length == 2 && items[1].length() > 0) {
					String actualValue = items[1];
					if (items[1].startsWith("$")) {
						actualValue = items[1].substring(1);
						System.out.print("输入待更新的 '" + items[0] + "': "
								+ actualValue + "? ");
						actualValue = readString(actualValue);
					}

					user.addValue(keys[n], actualValue);
					System.out.println(items[0] + ": " + actualValue);
				} else {
					System.out.print("输入待更新的 '" + items[0] + "': ");
					String sz = readString(null);
					if (sz != null) {
						user.addValue(keys[n], sz);
					}
				}
			}

			boolean bRet = client.userUpdate(user);
			System.out.println("userUpdate execute successfully. " + "result: "
					+ bRet);
		} catch (RaApiException e) {
			System.out.println("userUpdate failed. " + "reason: "
					+ e.getMessage() + "(" + e.getErrorCode() + ")");
		}
	}

	/**
	 * Returns the serial number in decimal with its hexadecimal form in parentheses, for example
	 * 255 gives "255(ff)". Any failure, such as a null or undecodable certificate, returns "".
	 */
	public static String getSerialNumber(String base64Cert) {
		String sn = "";
		try {
			Certificate cert = new Certificate();
			cert.decode(Base64.decode(base64Cert));
			sn = cert.getSerialNumber().toString();
			BigInteger bi = new BigInteger(sn, 10);
			sn = sn + "(" + bi.toString(16) + ")";
		} catch (Exception e) {
		}
		return sn;
	}

	/**
	 * 用户状态查询
	 * 
	 * @param userId 用户唯一标识
	 */
	public static void query(String userId) {
		try {
			QueryResp queryResp = client.query(new TestUser(userId)); // 查询用户证书及其状态
			System.out.println("'" + userId + "' subject dn         : "
					+ queryResp.getSubjectDN());
			System.out.println("'" + userId + "' current user status: "
					+ queryResp.getStatusName() + "("
					+ queryResp.getUserStatusId() + ")");
			System.out.println("'" + userId + "' current cert status: "
					+ queryResp.getCertStatusId());
			System.out.println("'" + userId + "' not before         : "
					+ queryResp.getNotBefore());
			System.out.println("'" + userId + "' not after          : "
					+ queryResp.getNotAfter());
			System.out.println("'" + userId + "' serial number1     : "
					+ getSerialNumber(queryResp.getSignCert()));
			System.out.println("'" + userId + "' serial number2     : "
					+ getSerialNumber(queryResp.getEncryptCert()));
		} catch (RaApiException e) {
			System.out.println("query failed. " + "reason: " + e.getMessage()
					+ "(" + e.getErrorCode() + ")");
		}
	}

	/**
	 * 重发申请
	 */
	public static void reissueApply() {
		try {
			boolean bRet = client.reissueApply(new TestUser(userId));
			System.out.println("reissueApply execute successfully. "
					+ "result: " + bRet);
		} catch (RaApiException e) {
			System.out.println("reissueApply failed. " + "reason: "
					+ e.getMessage() + "(" + e.getErrorCode() + ")");
		}
	}

	/**
	 * 恢复申请
	 */
	public static void recoverApply() {
		try {
			boolean bRet = client.recoverApply(new TestUser(userId));
			System.out.println("recoverApply execute successfully. "
					+ "result: " + bRet);
		} catch (RaApiException e) {
			System.out.println("recoverApply failed. " + "reason: "
					+ e.getMessage() + "(" + e.getErrorCode() + ")");
		}
	}

	/**
	 * 冻结申请
	 */
	public static void freezeApply() {
		try {
			boolean bRet = client.freezeApply(new TestUser(userId));
			System.out.println("freezeApply execute successfully. " + "result: "
					+ bRet);
		} catch (RaApiException e) {
			System.out.println("freezeApply failed. " + "reason: "
					+ e.getMessage() + "(" + e.getErrorCode() + ")");
		}
	}

	/**
	 * 解冻申请
	 */
	public static void unfreezeApply() {
		try {
			boolean bRet = client.unfreezeApply(new TestUser(userId));
			System.out.println("unfreezeApply execute successfully. " + "result: "
					+ bRet);
		} catch (RaApiException e) {
			System.out.println("unfreezeApply failed. " + "reason: "
					+ e.getMessage() + "(" + e.getErrorCode() + ")");
		}
	}

	/**
	 * 延期申请
	 */
	public static void postponeApply() {
		try {
			//### begin: 带新的失效时间
			QueryResp queryResp = client.query(new TestUser(userId));
			Timestamp notBefore = queryResp.getNotBeforeObj();
			Timestamp notAfter = queryResp.getNotAfterObj();
			System.out.println("当前生效时间: " + notBefore.toString());
			System.out.println("当前失效时间: " + notAfter.toString());
			Date newNotAfter = null;
			System.out.print("待延期天数:   5? ");
			int days = readInt(5);
			if (days > 0) {
				// days is an int but DAY_MILLS is a long, so the product is computed as a long and
				// large day counts do not wrap.
				newNotAfter = new Date(notAfter.getTime() + days * DAY_MILLS);
				System.out.println("新的失效时间: " + new Timestamp(newNotAfter.getTime()));
			}
			boolean bRet = client.postponeApply(new TestUser(userId), newNotAfter);
			System.out.println("postponeApply execute successfully. " + "result: "
					+ bRet);
			//### end: 带新的失效时间
			
		} catch (RaApiException e) {
			System.out.println("postponeApply failed. " + "reason: "
					+ e.getMessage() + "(" + e.getErrorCode() + ")");
		}
	}

	/**
	 * 废除申请
	 */
	public static void revokeApply() {
		try {
			boolean bRet = client.revokeApply(new TestUser(userId));
			System.out.println("revokeApply execute successfully. " + "result: "
					+ bRet);
		} catch (RaApiException e) {
			System.out.println("revokeApply failed. " + "reason: "
					+ e.getMessage() + "(" + e.getErrorCode() + ")");
		}
	}

	/**
	 * 密钥更新申请
	 */
	public static void keyUpdateApply() {
		try {
			boolean bRet = client.keyUpdateApply(new TestUser(userId));
			System.out.println("Execute successfully. " + "result: " + bRet);
		} catch (RaApiException e) {
			System.out.println("keyUpdateApply failed. " + "reason: "
					+ e.getMessage() + "(" + e.getErrorCode() + ")");
		}
	}

	public static void freezeCert() {
		try {
			boolean bRet = client.freeze(new TestUser(userId));
			System.out.println("freezeCert execute successfully. " + "result: "
					+ bRet);
		} catch (RaApiException e) {
			System.out.println("freezeCert failed. " + "reason: "
					+ e.getMessage() + "(" + e.getErrorCode() + ")");
		}
	}

	public static void unfreezeCert() {
		try {
			boolean bRet = client.unfreeze(new TestUser(userId));
			System.out.println("audit Unfreeze Cert execute successfully. "
					+ "result: " + bRet);
		} catch (RaApiException e) {
			System.out.println("audit Unfreeze Cert failed. " + "reason: "
					+ e.getMessage() + "(" + e.getErrorCode() + ")");
		}
	}

	public static void revokeCert() {
		try {
			boolean bRet = client.revoke(new TestUser(userId));
			System.out.println("revoke execute successfully. " + "result: "
					+ bRet);
		} catch (RaApiException e) {
			System.out.println("revoke failed. " + "reason: " + e.getMessage()
					+ "(" + e.getErrorCode() + ")");
		}
	}

	/**
	 * 审核并撤销证书
	 */
	public static void revokeWithAuditCert() {
		try {
			// 先审核通过待审核的申请; 没有待审核的申请时直接废除
			try {
				client.review(new TestUser(userId), ReviewType.ACCEPT);
			} catch (RaApiException e) {
			}
			boolean bRet = client.revoke(new TestUser(userId));
			System.out.println("revoke execute successfully. " + "result: "
					+ bRet);
		} catch (RaApiException e) {
			System.out.println("revoke failed. " + "reason: " + e.getMessage()
					+ "(" + e.getErrorCode() + ")");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Issues against a new request for the current user. On success only the certificates and LRA
	 * information are printed, and failures reuse the "sign" wording.
	 */
	public static void updateSubject() {
		try {
			ReqType reqType = certReqTypeInput(); // 获取证书请求类型
			String certReq = certReqInput(reqType); // 获取证书请求
			LraType lraType = lraTypeInput();

			IssueResp resp = client.updateSubject(new TestUser(userId), reqType,
					certReq, lraType);
			if (resp.isSuccess()) {
				System.out.println("SignCert:    \r\n" + resp.getSignCert());
				System.out.println("EncryptCert: \r\n" + resp.getEncryptCert());
				System.out.println("LraInfo:     \r\n" + resp.getLraInfo());
			} else {
				System.out.println("sign execute unsuccessfully. " + "result: "
						+ resp.getDetailErrMsg());
			}
		} catch (RaApiException e) {
			System.out.println("sign failed. " + "reason: " + e.getMessage()
					+ "(" + e.getErrorCode() + ")");
		} catch (Exception e) {
			System.out.println("系统错误.");
		}

	}

	public static void recoverCert() {
		try {
			ReqType reqType = certReqTypeInput(); // 获取证书请求类型
			String certReq = certReqInput(reqType); // 获取证书请求
			LraType lraType = lraTypeInput();

			IssueResp resp = client.recover(new TestUser(userId), reqType,
					certReq, lraType);
			if (resp.isSuccess()) {
				System.out.println("SignCert:    \r\n" + resp.getSignCert());
				System.out.println("EncryptCert: \r\n" + resp.getEncryptCert());
				System.out.println("LraInfo:     \r\n" + resp.getLraInfo());
			} else {
				System.out.println("recover Cert execute unsuccessfully. "
						+ "result: " + resp.getDetailErrMsg());
			}
		} catch (RaApiException e) {
			System.out.println("recover Cert failed. " + "reason: "
					+ e.getMessage() + "(" + e.getErrorCode() + ")");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void updateKey() {
		try {
			ReqType reqType = certReqTypeInput(); // 获取证书请求类型
			String certReq = certReqInput(reqType); // 获取证书请求
			LraType lraType = lraTypeInput();

			IssueResp resp = client.updateKey(new TestUser(userId), reqType,
					certReq, lraType);
			if (resp.isSuccess()) {
				System.out.println("SignCert:    \r\n" + resp.getSignCert());
				System.out.println("EncryptCert: \r\n" + resp.getEncryptCert());
				System.out.println("LraInfo:     \r\n" + resp.getLraInfo());
			} else {
				System.out.println("update Key execute unsuccessfully. "
						+ "result: " + resp.getDetailErrMsg());
			}
		} catch (RaApiException e) {
			System.out.println("update Key failed. " + "reason: "
					+ e.getMessage() + "(" + e.getErrorCode() + ")");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Needs only the response type, because the request sends just the user and that type. The
	 * server returns the postponed certificates in the response.
	 */
	public static void postponeCert() {
		try {
			LraType respType = lraTypeInput();

			IssueResp resp = client.postpone(new TestUser(userId), respType);
			if (resp.isSuccess()) {
				System.out.println("SignCert:    \r\n" + resp.getSignCert());
				System.out.println("EncryptCert: \r\n" + resp.getEncryptCert());
				System.out.println("LraInfo:     \r\n" + resp.getLraInfo());
			} else {
				System.out.println("postpone Cert execute unsuccessfully. "
						+ "result: " + resp.getDetailErrMsg());
			}
		} catch (RaApiException e) {
			System.out.println("postpone Cert failed. " + "reason: "
					+ e.getMessage() + "(" + e.getErrorCode() + ")");
		}

	}

	/**
	 * Sends a CANCEL review, which withdraws the user's pending application.
	 */
	public static void auditCancel() {
		try {
			boolean bRet = client.review(new TestUser(userId),
					ReviewType.CANCEL);
			System.out.println("audit Cancel execute successfully. " + "result: "
					+ bRet);
		} catch (RaApiException e) {
			System.out.println("audit Cancel failed. " + "reason: "
					+ e.getMessage() + "(" + e.getErrorCode() + ")");
		}

	}

	public static void reissue() {
		try {
			ReqType reqType = certReqTypeInput(); // 获取证书请求类型
			String certReq = certReqInput(reqType); // 获取证书请求
			LraType lraType = lraTypeInput();

			IssueResp resp = client.reissue(new TestUser(userId), reqType,
					certReq, lraType);
			if (resp.isSuccess()) {
				System.out.println("SignCert:    \r\n" + resp.getSignCert());
				System.out.println("EncryptCert: \r\n" + resp.getEncryptCert());
				System.out.println("LraInfo:     \r\n" + resp.getLraInfo());
			} else {
				System.out.println("reissue execute unsuccessfully. "
						+ "result: " + resp.getDetailErrMsg());
			}
		} catch (RaApiException e) {
			System.out.println("reissue failed. " + "reason: " + e.getMessage()
					+ "(" + e.getErrorCode() + ")");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The extension string is passed on as typed, in the "column=value,column=value" form the
	 * prompt shows. An empty answer sends "".
	 */
	public static void signDevCert() {
		try {
			System.out.print("输入PKCS#10证书请求(直接回车使用默认值): ");
			String certReq = readString(PKCS10_REQ);

			System.out.print("输入扩展项(格式化如 DB列名1=内容1,DB列名2=内容2): ");
			String extParams = readString("");

			String certType = certTypeInput();

			IssueResp resp = client.signDevCert(certType, certReq, extParams);
			if (resp.isSuccess()) {
				System.out.println("Device Cert: " + resp.getSignCert());
				System.out.println("Cert SN:     " + resp.getSerialNumber());
			} else {
				System.out.println("reissue execute unsuccessfully. "
						+ "result: " + resp.getDetailErrMsg());
			}
		} catch (RaApiException e) {
			System.out.println("reissue failed. " + "reason: " + e.getMessage()
					+ "(" + e.getErrorCode() + ")");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void revokeDevCert() {
		try {
			System.out.print("输入待废除的设备证书SN: ");
			// An empty answer returns null and skips the call.
			String sn = readString(null);

			if(sn != null) {
				boolean ret = client.revokeDevCert(sn);
				System.out.println("Revoke device cert successfully. result: "
						+ ret);
			}
		} catch (RaApiException e) {
			System.out.println("reissue failed. " + "reason: " + e.getMessage()
					+ "(" + e.getErrorCode() + ")");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void deleteUser() {
		try {
			boolean bRet = client.userDelete(new TestUser(userId));
			System.out.println("delete User execute successfully. " + "result: "
					+ bRet);
		} catch (RaApiException e) {
			System.out.println("delete User failed. " + "reason: "
					+ e.getMessage() + "(" + e.getErrorCode() + ")");
		}
	}

	/**
	 * 一键删除用户
	 */

	public static void oneKeyDeleteUser() {
		int nPass = 0;
		while (true) {
			// 批量执行的回答或标准输入用完后结束, 不再反复删除缺省的当前用户
			if (nPass++ > 0 && (BATCH_MODE_ENABLE ? batchCache.isEmpty() : bInputEnd)) {
				break;
			}
			String beingDeleteUserIds = null; // 待删除的用户ID号
			String tip = StringUtils.isEmptyStringWithTrim(userId) ? ""
					: "(输入0退出)";
			System.out.print("输入待注销的用户ID(eg. [100] [100,101] [100~120])(8位长度): "
					+ userId + tip + "? ");

			try {
				// The default is the current userId, so pressing Enter deletes that user when one
				// is set.
				beingDeleteUserIds = readString(userId);
			} catch (Exception e) {
			}

			// "0" or blank input ends the loop. The default is the current userId, so Enter alone
			// deletes that user when it is set, and then prompts again while answers remain.
			if (beingDeleteUserIds.equalsIgnoreCase("0")
					|| StringUtils.isEmptyStringWithTrim(beingDeleteUserIds)) {
				break;
			}

			String[] userIdArray = null;
			// Three forms are accepted. "100,101" is split into a list without further checks.
			// "10000001~10000005" expands to the five IDs in between, inclusive. Anything else is
			// a single ID.
			if (beingDeleteUserIds.indexOf(",") != -1) {
				userIdArray = StringUtils.split(beingDeleteUserIds, ",");
			} else if (beingDeleteUserIds.indexOf("~") != -1) {
				String[] items = StringUtils.split(beingDeleteUserIds, "~");
				// Range bounds must be exactly 8 characters. The end must be greater than the
				// start, and the gap at most 10000, so a range yields at most 10001 IDs.
				if (items[0].length() != 8 || items[1].length() != 8) {
					System.out.println("用户ID是8位数，如10000001，请重新输入");
					continue;
				}

				int beginId = Integer.parseInt(items[0]);
				int endId = Integer.parseInt(items[1]);
				if (endId - beginId <= 0) {
					System.out.println("结束ID比起始ID小，请重新输入");
					continue;
				}

				if (endId - beginId > 10000) {
					System.out.println("待删除的ID区别大太(>10000)，请重新输入");
					continue;
				}

				userIdArray = new String[endId - beginId + 1];
				for (int n = beginId; n <= endId; n++) {
					userIdArray[n - beginId] = String.valueOf(n);
				}
			} else {
				userIdArray = new String[] { beingDeleteUserIds };
			}

			// Moves each user toward deletion: cancel the pending review, refuse it, apply for
			// revocation, accept it, revoke, then delete. Errors from the preparatory steps are
			// ignored because a step may not apply to the user's current state. Only "user not
			// found" is rethrown, which skips the rest for that ID.
			for (int n = 0; n < userIdArray.length; n++) {
				try {
					try {
						client.review(new TestUser(userIdArray[n]),
								ReviewType.CANCEL);
					} catch (RaApiException e) {
						if (e.getErrorCode() == BaseKraErr.ERROR_USER_NOT_FOUND
								.getCode()) {
							throw e;
						}
					}

					try {
						client.review(new TestUser(userIdArray[n]),
								ReviewType.REFUSE);
					} catch (RaApiException e) {
						if (e.getErrorCode() == BaseKraErr.ERROR_USER_NOT_FOUND
								.getCode()) {
							throw e;
						}
					}

					try {
						client.revokeApply(new TestUser(userIdArray[n]));
					} catch (RaApiException e) {
						if (e.getErrorCode() == BaseKraErr.ERROR_USER_NOT_FOUND
								.getCode()) {
							throw e;
						}
					}

					try {
						client.review(new TestUser(userIdArray[n]),
								ReviewType.ACCEPT);
					} catch (RaApiException e) {
						if (e.getErrorCode() == BaseKraErr.ERROR_USER_NOT_FOUND
								.getCode()) {
							throw e;
						}
					}

					try {
						client.revoke(new TestUser(userIdArray[n]));
					} catch (RaApiException e) {
						if (e.getErrorCode() == BaseKraErr.ERROR_USER_NOT_FOUND
								.getCode()) {
							throw e;
						}
					}

					// Unlike the earlier steps, any deletion error reaches the per-user catch and
					// is reported as a failure for that ID.
					client.userDelete(new TestUser(userIdArray[n]));
					System.out.println("User '" + userIdArray[n]
							+ "' delete successfully.");
				} catch (Exception e) {
					System.out.println("User '" + userIdArray[n]
							+ "' delete failed: " + e.getMessage());
				}
			}
		}
	}

	/**
	 * 批量执行
	 * 
	 */
	public static void batchExecute() {
		System.out.print("输入批量执行的参数(延期操作参数举例形如: '7;9,y;19,3;99;'): ? ");
		String batchParams = null;
		batchParams = readString(batchParams);
		if (StringUtils.isEmptyStringWithTrim(batchParams)) {
			return;
		}

		String[] batchParamsItem = StringUtils.split(batchParams, ";");
		if (batchParamsItem.length == 0) {
			System.out.println("无效批量执行参数，多个操作参数用;分隔");
			return;
		}

		int nSuccess = 0;
		int nFailed = 0;
		int nLoopCount = 1;
		System.out.print("待测试的次数: 1? ");
		nLoopCount = readInt(nLoopCount);

		boolean bErrorExit = false;
		System.out.print("出现错误是否退出: false? ");
		bErrorExit = readBoolean(bErrorExit);

		BATCH_MODE_ENABLE = true;
		for (int vv = 0; vv < nLoopCount; vv++) {
			try {
				for (int n = 0; n < batchParamsItem.length; n++) {
					if (StringUtils.isEmptyStringWithTrim(batchParamsItem[n])) {
						continue;
					}

					String[] singeExecParams = StringUtils.split(
							batchParamsItem[n], ",");
					int funcId = Integer.parseInt(singeExecParams[0]);
					// 0 and -1 are skipped, so a script can neither exit the program nor just
					// print the menu.
					if (funcId != 0 && funcId != -1) {
						// The queue is cleared before each step, so leftover answers from one step
						// never feed the next. Prompts beyond the supplied answers take their
						// defaults.
						batchCache.clear();
						for (int k = 1; k < singeExecParams.length; k++) {
							batchCache.add(singeExecParams[k].trim());
						}

						funcChoose(funcId);
					}
				}
				System.out.println("No. " + (vv + 1) + " 执行成功.");
				System.out.println("");
				nSuccess++;
			} catch (Exception e) {
				nFailed++;
				System.out.println("No. " + (vv + 1) + " 执行失败: "
						+ e.getMessage());
				System.out.println("");
				if (bErrorExit) {
					break;
				}
			}
			System.out.println("Batch Execute Finished. " + "Success/Failed: "
					+ nSuccess + "/" + nFailed);
		}

		BATCH_MODE_ENABLE = false;
	}

	/**
	 * 全部测试
	 * 
	 */
	public static void testAll() {
		String certType = certTypeInput();
		LraType lraType = lraTypeInput();

		int nThreadCount = 1;
		System.out.print("待测试的线程: 1? ");
		nThreadCount = readInt(nThreadCount);

		int nLoopCount = 1;
		System.out.print("待测试的次数: 1? ");
		nLoopCount = readInt(nLoopCount);

		boolean bErrorExit = false;
		System.out.print("出现错误是否退出: false? ");
		bErrorExit = readBoolean(bErrorExit);

		TestAllThread[] threads = new TestAllThread[nThreadCount];
		for (int n = 0; n < nThreadCount; n++) {
			threads[n] = new TestAllThread();

			threads[n].certType = certType;
			threads[n].lraType = lraType;
			threads[n].nLoopCount = nLoopCount;
			threads[n].bErrorExit = bErrorExit;
		}

		for (int n = 0; n < nThreadCount; n++) {
			threads[n].start();
		}

		for (;;) {
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
			}

			boolean isAllFinished = true;
			for (int n = 0; n < nThreadCount; n++) {
				if (!threads[n].isFinished()) {
					isAllFinished = false;
					break;
				}
			}

			if (isAllFinished) {
				break;
			}
		}

		System.out.println("");
		System.out.println("");
		for (int n = 0; n < nThreadCount; n++) {
			System.out.println("Thread-" + n + " ==> " + "Success: "
					+ threads[n].nSuccess + "; Failed: " + threads[n].nFailed);
		}
	}

	/**
	 * In batch mode, takes the next queued answer. An empty answer, or an empty queue, gives the
	 * default, and the value used is echoed so the log shows it. Otherwise it reads one stdin line
	 * and sets bInputEnd when the stream has ended. A blank line, end of stream or read error all
	 * give the default, which may be null.
	 */
	public static String readString(String defaultValue) {
		String sz = defaultValue;

		if (BATCH_MODE_ENABLE) {
			if (batchCache.size() == 0) {
				sz = defaultValue;
			} else {
				sz = batchCache.get(0);
				if (sz == null || sz.length() == 0) {
					sz = defaultValue;
				}
				batchCache.remove(0);
			}

			if (sz != null) {
				System.out.println(sz);
			}
			return sz;
		}

		try {
			sz = stdin.readLine();
			bInputEnd = (sz == null);
		} catch (IOException e) {
		}
		if (sz == null || sz.length() == 0) {
			sz = defaultValue;
		}
		return sz;
	}

	/**
	 * Anything that does not parse as an int gives the default. For example "abc" with default 1
	 * returns 1.
	 */
	public static int readInt(int defaultValue) {
		int choose = defaultValue;
		try {
			choose = Integer.parseInt(readString(String.valueOf(defaultValue)));
		} catch (Exception e) {
		}
		return choose;
	}

	/**
	 * Only "Y" or "YES", case-insensitive, give true. Any other answer, including "true", gives
	 * false, and an empty answer takes the default through the "Y"/"N" passed to readString.
	 */
	public static boolean readBoolean(boolean defaultValue) {
		boolean b = defaultValue;
		try {
			String sz = readString(defaultValue ? "Y" : "N");
			if (sz.equalsIgnoreCase("Y") || sz.equalsIgnoreCase("YES")) {
				b = true;
			} else {
				b = false;
			}
		} catch (Exception e) {
		}
		return b;
	}

	/**
	 * Prints a prompt as "name: value? ". When the value is null or empty, only "name: " is
	 * printed.
	 */
	public static void writeString(String name, String value) {
		System.out.print(name + ": ");
		if (value != null && value.length() > 0) {
			System.out.print(value);
			System.out.print("? ");
		}
	}

	public static void writeInt(String name, int value) {
		System.out.print(name + ": ");
		System.out.print(value);
		System.out.print("? ");
	}

	/**
	 * Lists the response types numbered from 1 in enum order, and the answer picks by position. An
	 * out-of-range number such as 0 throws an index error, which is printed, and the first type is
	 * kept.
	 */
	public static LraType lraTypeInput() {
		System.out.print("选择证书响应码类型: [");
		LraType[] types = LraType.values();
		for (int n = 0; n < types.length; n++) {
			System.out.print((n + 1) + " " + types[n].name() + " ");
		}
		System.out.print("] 1? ");

		LraType lraType = types[0];
		try {
			int index = readInt(1);
			lraType = types[index - 1];
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lraType;
	}

	/**
	 * Same numbering and fallback as lraTypeInput, but over the request types.
	 */
	public static ReqType certReqTypeInput() {
		System.out.print("选择证书请求类型: [");
		ReqType[] types = ReqType.values();
		for (int n = 0; n < types.length; n++) {
			System.out.print((n + 1) + " " + types[n].name() + " ");
		}
		System.out.print("] 1? ");

		ReqType reqType = types[0];
		try {
			int index = readInt(1);
			reqType = types[index - 1];
		} catch (Exception e) {
			e.printStackTrace();
		}
		return reqType;
	}

	/**
	 * Picks the built-in sample for the request type as the default answer. X509PubKey2 and
	 * EID_X509PubKey2 share a value made of two keys joined by '|'. An unsupported type returns
	 * null without reading an answer, so no queued batch answer is consumed.
	 */
	public static String certReqInput(ReqType reqType) {
		System.out.print("输入证书请求(直接回车使用缺省值): ");

		String certReq = null;
		switch (reqType) {
		case CMP:
			certReq = RSA_CMP_REQ;
			break;
		case PKCS10:
			certReq = PKCS10_REQ;
			break;
		case PUBKEYBLOB:
			certReq = PUBKEY_BLOB_REQ;
			break;
		case X509PubKey:
			certReq = X509_PUBKEY_REQ;
			break;
		case X509PubKey2:
		case EID_X509PubKey2: // 这2种统一使用
			certReq = X509_PUBKEY2_REQ;
			break;
		case OSCCA_ECC_PUBKEY:
			certReq = SM2_PUB_KEY;
			break;
		default:
			System.out.println("测试程序当前不支持 '" + reqType.toString() + "' 类型");
			return null;
		}

		try {
			certReq = readString(certReq);
		} catch (Exception e) {
		}
		return certReq;
	}

	/**
	 * Derives the default template name from fsmId. For example "user" gives "userCert1", and
	 * "devCert" gives "devCert1" because it already ends in "cert", compared case-insensitively.
	 */
	public static String certTypeInput() {
		String certType =
				fsmId
						+ (fsmId.toLowerCase().endsWith("cert") ? "1"
								: "Cert1");
		System.out.print("输入证书模板类型: " + certType + "? ");

		try {
			certType = readString(certType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return certType;
	}
}
