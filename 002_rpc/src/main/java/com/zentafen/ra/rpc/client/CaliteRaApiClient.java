/*
 * Client operations over RaApiClient, each named with a calite prefix. Several methods only
 * delegate to the superclass. The rest build a command carrying moduleId, fsmId and an activity
 * id, attach the service URL with setCommandUrl, create an empty response and hand both to
 * bizHandle, then return that response or its success flag. DefaultCommand reads the command's
 * service URL while encoding, so each method that builds a command attaches the URL before
 * bizHandle runs. caliteSignDevCert differs: it decodes a Base64 PKCS#10 request itself and builds
 * an anonymous Command and Site from the request subject.
 */
package com.zentafen.ra.rpc.client;

import com.zentafen.common.util.Base64;
import com.zentafen.common.util.StringUtils;
import com.zentafen.ra.rpc.client.command.CaliteUserUpdateCertCmd;
import com.zentafen.ra.rpc.client.command.RegisterSignCmd;
import com.zentafen.ra.rpc.client.command.ReissueCmd;
import com.zentafen.ra.rpc.client.command.RevokeCmd;
import com.zentafen.ra.rpc.client.command.SignCmd;
import com.zentafen.ra.rpc.client.command.UserUpdateCmd;
import com.zentafen.ra.rpc.client.config.KraConfig;
import com.zentafen.ra.rpc.client.constant.BaseCmdType;
import com.zentafen.ra.rpc.client.constant.BaseKraErr;
import com.zentafen.ra.rpc.client.constant.CaliteFsmId;
import com.zentafen.ra.rpc.client.constant.CaliteModuleId;
import com.zentafen.ra.rpc.client.resp.BaseResp;
import com.zentafen.ra.rpc.client.resp.IssueResp;
import com.zentafen.ra.rpc.client.resp.QueryResp;
import com.zentafen.security.pki.pkcs10.CertificationRequest;

import java.security.cert.X509Certificate;

import koal.ra.caclient.LraType;
import koal.ra.caclient.ReqType;

public class CaliteRaApiClient extends RaApiClient {

	public CaliteRaApiClient(String kraProperties, String moduleId, String fsmId) {
		super(kraProperties, moduleId, fsmId);
		this.moduleId = moduleId;
		this.fsmId = fsmId;
	}

	public CaliteRaApiClient(KraConfig configProperties, String moduleId,
			String fsmId) {
		super(configProperties, moduleId, fsmId);
		this.moduleId = moduleId;
		this.fsmId = fsmId;
	}

	/**
	 * The enum forms pass moduleId.getModuleId() and fsmId.toString() as the string ids and leave
	 * the fields to the superclass constructor.
	 */
	public CaliteRaApiClient(String kraProperties, CaliteModuleId moduleId,
			CaliteFsmId fsmId) {
		super(kraProperties, moduleId.getModuleId(), fsmId.toString());
	}

	public CaliteRaApiClient(KraConfig kraConfig, CaliteModuleId moduleId,
			CaliteFsmId fsmId) {
		super(kraConfig, moduleId.getModuleId(), fsmId.toString());
	}

	public void caliteInit() throws RaApiException {
		super.init();
	}

	/**
	 * 功能描述：证书申请
	 * 
	 * 输入参数：certType：用户证书类型 user：用户
	 * 
	 * 异常：RaApiException
	 */
	public int caliteCertApply(String certType, User user)
			throws RaApiException {
		return super.certApply(certType, user);
	}

	public int caliteQueryCertStatus(User user) throws RaApiException {
		return super.queryCertStatus(user);
	}

	/**
	 * Queries the user's current record first and passes that QueryResp into the update command
	 * under activity "update". The same IssueResp passed to bizHandle is returned.
	 */
	public IssueResp caliteUserUpdateCert(User user, ReqType reqType,
			String certReq, LraType lraType) throws RaApiException {

		QueryResp queryResp = caliteQuery(user);

		CaliteUserUpdateCertCmd cmd = new CaliteUserUpdateCertCmd(moduleId,
				fsmId, "update", user, queryResp, reqType, certReq, lraType);

		setCommandUrl(cmd);

		IssueResp resp = new IssueResp();
		bizHandle(cmd, resp, user);

		return resp;
	}

	/**
	 * Same query-then-command pattern as caliteUserUpdateCert, with activity "updateRegister". The
	 * result is the BaseResp success flag.
	 */
	public boolean caliteUserUpdateRegister(User user) throws RaApiException {
		QueryResp queryResp = query(user);
		UserUpdateCmd cmd = new UserUpdateCmd(moduleId, fsmId,
				"updateRegister", user, queryResp);
		setCommandUrl(cmd);

		BaseResp resp = new BaseResp();
		bizHandle(cmd, resp, user);

		return resp.isSuccess();
	}

	public QueryResp caliteQuery(User user) throws RaApiException {
		return super.query(user);
	}

	/**
	 * Builds its own revoke command with activity "revoke_cert" rather than delegating to the
	 * superclass.
	 */
	public boolean caliteRevoke(User user) throws RaApiException {
		RevokeCmd cmd = new RevokeCmd(moduleId, fsmId, "revoke_cert", user);
		setCommandUrl(cmd);

		BaseResp resp = new BaseResp();
		bizHandle(cmd, resp, user);

		return resp.isSuccess();

	}

	public boolean caliteUserDelete(User user) throws RaApiException {
		return super.userDelete(user);
	}

	/**
	 * Builds a SignCmd under activity "sign" and passes the request type, the certificate request
	 * text and lraType through unchanged.
	 */
	public IssueResp caliteSign(User user, ReqType reqType, String certReq,
			LraType lraType) throws RaApiException {

		SignCmd cmd = new SignCmd(moduleId, fsmId, "sign", user, reqType,
				certReq, lraType);
		this.setCommandUrl(cmd);

		IssueResp resp = new IssueResp();
		bizHandle(cmd, resp, user);

		return resp;
	}

	/**
	 * Uses RegisterSignCmd under the same "sign" activity id as caliteSign; only the command class
	 * differs.
	 */
	public IssueResp caliteRegisterSign(User user, ReqType reqType,
			String certReq, LraType lraType) throws RaApiException {

		RegisterSignCmd cmd = new RegisterSignCmd(moduleId, fsmId, "sign",
				user, reqType, certReq, lraType);
		setCommandUrl(cmd);

		IssueResp resp = new IssueResp();
		bizHandle(cmd, resp, user);

		return resp;
	}

	public IssueResp caliteResign(User user, ReqType reqType, String certReq,
			LraType lraType) throws RaApiException {

		ReissueCmd cmd = new ReissueCmd(moduleId, fsmId, "resign", user,
				reqType, certReq, lraType);
		this.setCommandUrl(cmd);

		IssueResp resp = new IssueResp();
		bizHandle(cmd, resp, user);

		return resp;
	}

	public IssueResp caliteRecover(User user, ReqType reqType, String certReq,
			LraType lraType) throws RaApiException {
		return super.recover(user, reqType, certReq, lraType);
	}

	public IssueResp calitePostpone(User user, LraType lraType)
			throws RaApiException {
		return super.postpone(user, lraType);
	}

	/**
	 * Shorthand for the two-argument form with no extensions.
	 */
	public IssueResp caliteSignDevCert(String pkcs10Req) throws RaApiException {
		return caliteSignDevCert(pkcs10Req, null);
	}

	public IssueResp caliteSignDevCert(String pkcs10Req, String extensions)
			throws RaApiException {
		this.initCheck();

		CertificationRequest certReq = new CertificationRequest();
		// A null, non-Base64 or malformed request lands in the catch and becomes
		// ERROR_CERT_REQ_INVALID, with the cause attached.
		try {
			certReq.decode(Base64.decode(pkcs10Req.getBytes()));
		} catch (Exception e) {
			throw super.constructException(
					BaseKraErr.ERROR_CERT_REQ_INVALID, e);
		}

		// 模拟site
		Command cmd = new Command() {
			// Fills mapData directly rather than through DefaultCommand. It writes fixed request
			// and response formats, the request itself, "devUsualCert" as both certificate type
			// and policy, activity moduleId.fsmId.issueDevCert, the admin certificate serial when
			// one is saved, and the subject fields.
			protected void encode() {
				String certType = "devUsualCert";
				// 签名请求
				mapData.put("requestType", "PKCS10");
				// 响应要求
				mapData.put("responseType", "PKCS7_A_PFX");
				// 请求数据
				mapData.put("pkcs10Request", pkcs10Req);
				// 用户证书类型
				mapData.put("USER_CERT_TYPE", certType);
				mapData.put("CERT_POLICY_NAME", certType);

				String activityName = moduleId + "." + fsmId + "."
						+ "issueDevCert";
				// 得到服务器的URL
				String serviceUrl = kraProps.getServiceUrl();
				// 通过URL取出管理员证书
				X509Certificate authCert = AdminCertSaver.getCert(serviceUrl);
				// The certificate is found by kraProps' service URL, not by the command's own URL
				// as in DefaultCommand. Without a saved certificate, cert_sn_key is left out.
				if (authCert != null) {
					// 有证书时，发送证书的序列号
					mapData.put("cert_sn_key", authCert.getSerialNumber()
							.toString());
				}

				// SUBJECTDN lists the non-empty RDNs in the fixed order C, CN, O, OU, L, S, E,
				// each followed by a comma. For example, C "XX" and CN "dev01" with the rest empty
				// give "C=XX,CN=dev01,".
				StringBuffer subjectDN = new StringBuffer();
				mapData.put("RemoteActivity", activityName);
				String c = certReq.getSubject().getRDNValue("C");
				String cn = certReq.getSubject().getRDNValue("CN");
				String o = certReq.getSubject().getRDNValue("O");
				String ou = certReq.getSubject().getRDNValue("OU");
				String l = certReq.getSubject().getRDNValue("L");
				String s = certReq.getSubject().getRDNValue("S");
				String e = certReq.getSubject().getRDNValue("E");
				if (!StringUtils.isEmptyStringWithTrim(c)) {
					subjectDN.append("C");
					subjectDN.append("=");
					subjectDN.append(c);
					subjectDN.append(",");
				}

				if (!StringUtils.isEmptyStringWithTrim(cn)) {
					subjectDN.append("CN");
					subjectDN.append("=");
					subjectDN.append(cn);
					subjectDN.append(",");
				}

				if (!StringUtils.isEmptyStringWithTrim(o)) {
					subjectDN.append("O");
					subjectDN.append("=");
					subjectDN.append(o);
					subjectDN.append(",");
				}
				if (!StringUtils.isEmptyStringWithTrim(ou)) {
					subjectDN.append("OU");
					subjectDN.append("=");
					subjectDN.append(ou);
					subjectDN.append(",");
				}

				if (!StringUtils.isEmptyStringWithTrim(l)) {
					subjectDN.append("L");
					subjectDN.append("=");
					subjectDN.append(l);
					subjectDN.append(",");
				}

				if (!StringUtils.isEmptyStringWithTrim(s)) {
					subjectDN.append("S");
					subjectDN.append("=");
					subjectDN.append(s);
					subjectDN.append(",");
				}

				if (!StringUtils.isEmptyStringWithTrim(e)) {
					subjectDN.append("E");
					subjectDN.append("=");
					subjectDN.append(e);
					subjectDN.append(",");
				}

				mapData.put("SUBJECTDN", subjectDN.toString());
				// The SITE_ fields take the raw RDN values, even empty or null ones, unlike
				// SUBJECTDN.
				mapData.put("SITE_COUNTRY", c);
				mapData.put("SITE_NAME", cn);
				mapData.put("SITE_ORG", o);
				mapData.put("SITE_ORG_UNIT", ou);
				mapData.put("SITE_CITY", l);
				mapData.put("SITE_STATE", s);
				mapData.put("SITE_EMAIL", e);

				// 扩展项格式为 key1=value1,key2=value2
				if (!StringUtils.isEmptyStringWithTrim(extensions)) {
					// Extension pairs are put last, so they replace any fixed entry that has the
					// same key. Pairs with an empty key or value, or without "=", are skipped.
					String[] items = StringUtils.split(extensions, ",");
					for (int n = 0; n < items.length; n++) {
						String keyAndValue = items[n].trim();
						String[] values = StringUtils.split(keyAndValue, "=");

						String key = values[0].trim();
						String value = values.length > 1 ? values[1].trim() : "";

						if (key.length() == 0 || value.length() == 0) {
							continue;
						}

						mapData.put(key, value);
					}
				}
			}

			// Fixed error and command type reported for every dev-certificate signing call.
			public KraErr getErr() {
				return BaseKraErr.ERROR_SIGN_DEV_CERT_FAILED;
			}

			public CmdType getType() {
				return BaseCmdType.DEV_CERT_SIGN_CMD;
			}
		};
		// The site's name is the request subject's CN, read again on each getSiteName call.
		Site site = new Site() {
			public String getSiteName() {
				return certReq.getSubject().getRDNValue("CN");
			}

		};

		setCommandUrl(cmd);

		IssueResp resp = new IssueResp();
		// This bizHandle overload takes the Site in place of a User.
		bizHandle(site, cmd, resp);

		return resp;
	}

	/**
	 * Delegates with activity id "revokeDevCert".
	 */
	public boolean caliteRevokeDevCert(String certSN) throws RaApiException {
		return revokeDevCert(certSN, "revokeDevCert");
	}
}
