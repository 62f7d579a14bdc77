/*
 * Answers RPC requests given as maps. handle checks the optional administrator serial, and run
 * dispatches on the text after the last dot of the remote activity key; the result code and the
 * user's details go back in a new map. Users are kept in memory, keyed by ids counted up from
 * 10000001. An application records a pending kind and may move the user to that kind's in-progress
 * status. review approves, refuses or cancels it, and the executing activity then calls carryOut,
 * which issues, re-signs or changes the status. Activities under /certAdmin skip the review and
 * pending-application checks, though most still require a starting status.
 */
package raserver;

import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequest;

import com.zentafen.common.util.Base64;
import com.zentafen.ra.rpc.RpcHelper;
import com.zentafen.ra.rpc.client.KoalCertStatus;
import com.zentafen.ra.rpc.client.RaApiClient;
import com.zentafen.ra.rpc.client.util.ResourceProperties;
import com.zentafen.webframe.form.WebForm;

/**
 * The RA activities of the stand-in, on users kept in memory. An application (freezeApply, ...)
 * is recorded as pending; reviewAccept approves it (or the registration); the activity of its kind
 * then carries it out. Return codes are those of Resources.properties.
 */
public class RaActivities {
	/** registered, waiting for review (no KoalCertStatus id for it) */
	static final int REGISTERED = 1001;

	/** registration refused */
	static final int REFUSED = KoalCertStatus.UNREG;

	private static final Map<Integer, String> STATUS_NAMES = new HashMap<Integer, String>();
	static {
		STATUS_NAMES.put(REGISTERED, "已注册待审核");
		STATUS_NAMES.put(REFUSED, "审核拒绝");
		STATUS_NAMES.put(KoalCertStatus.ISSUING, "待签发");
		STATUS_NAMES.put(KoalCertStatus.ISSUED, "已签发");
		STATUS_NAMES.put(KoalCertStatus.RENEWING, "更新中");
		STATUS_NAMES.put(KoalCertStatus.POSTPONING, "延期中");
		STATUS_NAMES.put(KoalCertStatus.FROZEN, "已冻结");
		STATUS_NAMES.put(KoalCertStatus.REVOKED, "已作废");
		STATUS_NAMES.put(KoalCertStatus.RECOVERING, "恢复中");
		STATUS_NAMES.put(KoalCertStatus.REISSUING, "重新颁发中");
		STATUS_NAMES.put(KoalCertStatus.FROZENING, "冻结中");
		STATUS_NAMES.put(KoalCertStatus.UNFREEZING, "解冻中");
		STATUS_NAMES.put(KoalCertStatus.KEY_UPDATING, "密钥更新中");
	}

	/** application kind: the status while it is pending and the statuses it may start from */
	private static final Object[][] KINDS = {
			{ "freeze", KoalCertStatus.FROZENING, new int[] { KoalCertStatus.ISSUED } },
			{ "unfreeze", KoalCertStatus.UNFREEZING, new int[] { KoalCertStatus.FROZEN } },
			{ "revoke", null, new int[] { KoalCertStatus.ISSUED, KoalCertStatus.FROZEN } },
			{ "reissue", KoalCertStatus.REISSUING,
					new int[] { KoalCertStatus.ISSUED, KoalCertStatus.REVOKED } },
			{ "recover", KoalCertStatus.RECOVERING, new int[] { KoalCertStatus.ISSUED } },
			{ "keyUpdate", KoalCertStatus.KEY_UPDATING, new int[] { KoalCertStatus.ISSUED } },
			{ "postpone", KoalCertStatus.POSTPONING, new int[] { KoalCertStatus.ISSUED } },
			{ "update", KoalCertStatus.RENEWING, new int[] { KoalCertStatus.ISSUED } } };

	/** activity carried out once an application of its kind is approved */
	private static final Map<String, String> EXECUTE = new HashMap<String, String>();
	static {
		String[] pairs = { "freeze", "freeze", "unfreeze", "unfreeze", "revoke", "revoke",
				"revoke_cert", "revoke", "reissue", "reissue", "resign", "reissue", "recover",
				"recover", "keyUpdate", "keyUpdate", "postpone", "postpone", "renew", "update" };
		for (int i = 0; i < pairs.length; i += 2) {
			EXECUTE.put(pairs[i], pairs[i + 1]);
		}
	}

	/** request entries that are not user attributes */
	private static final List<String> META = Arrays.asList(RpcHelper.REMOTE_ACTIVITY_KEY,
			"cert_sn_key", "requestType", "responseType", "pkcs10Request", "USER_ID",
			"NEW_CERT_NOT_AFTER", "NEW_CERT_REVOKE_REASON", "CERT_SN");

	private static class User {
		String id;

		Map<String, Object> attrs = new LinkedHashMap<String, Object>();

		int status = REGISTERED;

		String pending;

		boolean approved;

		int statusBefore;

		String newNotAfter;

		X509Certificate cert1, cert2;

		Timestamp created = new Timestamp(System.currentTimeMillis());
	}

	/** a refused request: its return code */
	private static class Refused extends Exception {
		private static final long serialVersionUID = 1L;

		Refused(String code) {
			super(code);
		}
	}

	private final StubCa ca;

	private final Map<String, User> users = new LinkedHashMap<String, User>();

	/** device certificates by decimal serial; true once revoked */
	private final Map<String, Boolean> devCerts = new HashMap<String, Boolean>();

	private int nextUserId = 10000001;

	public RaActivities(StubCa ca) {
		this.ca = ca;
	}

	public synchronized Map<String, Object> handle(Map<Object, String> request) {
		Map<Object, Object> in = new HashMap<Object, Object>(request);
		String remote = String.valueOf(in.get(RpcHelper.REMOTE_ACTIVITY_KEY));
		String activity = remote.substring(remote.lastIndexOf('.') + 1);
		Map<String, Object> out = new HashMap<String, Object>();
		try {
			Object sn = in.get("cert_sn_key");
			if (sn != null && !sn.toString().equals(ca.getAdminSerial().toString())) {
				out.put("cert_sn_key", sn);
				throw new Refused("error.admin.load");
			}
			User user = run(activity, in, out);
			if (user != null) {
				out.putAll(detail(user));
			}
			out.put(RpcHelper.RPC_RET, RpcHelper.RPC_RET_OK);
		} catch (Refused e) {
			out.put(RpcHelper.RPC_RET, e.getMessage());
			out.put("ERROR_INFO", ResourceProperties.getInstance().getProperty(e.getMessage()));
		} catch (Exception e) {
			out.put(RpcHelper.RPC_RET, "error.request.invalid");
			out.put("ERROR_INFO", String.valueOf(e));
		}
		System.out.println("HTTP: " + remote + " " + in.get("USER_ID") + " -> "
				+ out.get(RpcHelper.RPC_RET));
		return out;
	}

	private User run(String activity, Map<Object, Object> in, Map<String, Object> out)
			throws Exception {
		String userId = in.get("USER_ID") == null ? "" : in.get("USER_ID").toString().trim();
		// the /certAdmin module needs no review and no application
		boolean direct = String.valueOf(in.get(RpcHelper.REMOTE_ACTIVITY_KEY)).startsWith(
				"/certAdmin.");
		if (activity.equals("search")) {
			out.put(RaApiClient.SEARCH_LIST_KEY, search(in));
			return null;
		}
		if (activity.equals("issueDevCert") || activity.equals("sign") && userId.length() == 0
				&& in.get("SITE_NAME") != null) {
			X509Certificate cert = issue(in, null);
			devCerts.put(cert.getSerialNumber().toString(), Boolean.FALSE);
			out.put("CERT_1", new String(Base64.encode(cert.getEncoded())));
			out.put("CERT_SN", cert.getSerialNumber().toString());
			out.put("CERT_SUBJECT_DN", cert.getSubjectX500Principal().getName());
			out.put("CERT_NOT_BEFORE", new Timestamp(cert.getNotBefore().getTime()));
			out.put("CERT_NOT_AFTER", new Timestamp(cert.getNotAfter().getTime()));
			return null;
		}
		if (activity.equals("revokeDevCert") || activity.equals("revoke") && userId.length() == 0) {
			String sn = String.valueOf(in.get("CERT_SN"));
			if (!Boolean.FALSE.equals(devCerts.get(sn))) {
				throw new Refused("error.cert.notexist");
			}
			devCerts.put(sn, Boolean.TRUE);
			return null;
		}
		if (activity.equals("register") || activity.equals("regAndIssue")
				|| activity.equals("sign") && userId.length() == 0) {
			User user = new User();
			user.id = String.valueOf(nextUserId++);
			merge(user, in);
			users.put(user.id, user);
			// a registration carrying a certificate request is issued at once
			if (!activity.equals("register") || in.get("requestType") != null) {
				issueFor(user, in);
			}
			return user;
		}
		if (userId.length() == 0) {
			throw new Refused("error.request.invalid");
		}
		User user = users.get(userId);
		if (user == null) {
			throw new Refused("error.db.record.notexist");
		}
		if (activity.equals("detail")) {
			return user;
		}
		if (activity.equals("unregister")) {
			if (!direct) {
				refuseIn(user, KoalCertStatus.ISSUED, KoalCertStatus.FROZEN);
			}
			users.remove(user.id);
			return null;
		}
		if (activity.equals("issue") || activity.equals("sign")) {
			if (!direct) {
				requireIn(user, KoalCertStatus.ISSUING);
			}
			issueFor(user, in);
			return user;
		}
		if (activity.equals("reviewAccept") || activity.equals("reviewRefuse")
				|| activity.equals("reviewCancel")) {
			review(user, activity);
			return user;
		}
		if ((activity.equals("update") || activity.equals("updateRegister"))
				&& (user.status == REGISTERED || user.status == KoalCertStatus.ISSUING)
				|| direct && activity.equals("updateRegister")) {
			merge(user, in);
			return user;
		}
		// an update carrying a certificate request is issued at once (as updateAndSign); a
		// revoke with no application pending is the administrator's own, carried out at once
		if (activity.startsWith("update") && in.get("requestType") != null) {
			activity = "updateAndSign";
		} else if ((activity.equals("revoke") || activity.equals("revoke_cert"))
				&& user.pending == null) {
			requireIn(user, KoalCertStatus.ISSUED, KoalCertStatus.FROZEN);
			carryOut(user, "revoke", in);
			return user;
		}
		if (activity.endsWith("Apply") || activity.equals("update")
				|| activity.equals("updateRegister")) {
			String kind = activity.endsWith("Apply") ? activity.substring(0,
					activity.length() - "Apply".length()) : "update";
			apply(user, kind, in);
			return user;
		}
		if (EXECUTE.containsKey(activity)) {
			String kind = EXECUTE.get(activity);
			if (direct) {
				requireIn(user, (int[]) kind(kind)[2]);
			} else if (!kind.equals(user.pending) || !user.approved) {
				throw new Refused("error.apply.notexist");
			}
			user.pending = null;
			carryOut(user, kind, in);
			return user;
		}
		String combined = combinedKind(activity);
		if (combined != null) {
			if (activity.equals("updateAndSign")) {
				requireIn(user, KoalCertStatus.ISSUED);
				merge(user, in);
			} else {
				apply(user, combined, in);
				user.pending = null;
			}
			carryOut(user, combined, in);
			return user;
		}
		throw new Refused("error.activity.unsupported");
	}

	private static String combinedKind(String activity) {
		String[] pairs = { "updateAndSign", "update", "applyAndRecover", "recover",
				"applyAndPostpone", "postpone", "applyAndFrezon", "freeze", "applyAndUnfreeze",
				"unfreeze", "applyAndRevoke", "revoke" };
		for (int i = 0; i < pairs.length; i += 2) {
			if (pairs[i].equals(activity)) {
				return pairs[i + 1];
			}
		}
		return null;
	}

	private static Object[] kind(String name) throws Refused {
		for (int i = 0; i < KINDS.length; i++) {
			if (KINDS[i][0].equals(name)) {
				return KINDS[i];
			}
		}
		throw new Refused("error.activity.unsupported");
	}

	private static void requireIn(User user, int... statuses) throws Refused {
		for (int i = 0; i < statuses.length; i++) {
			if (user.status == statuses[i]) {
				return;
			}
		}
		throw new Refused("error.state.refused");
	}

	private static void refuseIn(User user, int... statuses) throws Refused {
		for (int i = 0; i < statuses.length; i++) {
			if (user.status == statuses[i]) {
				throw new Refused("error.state.refused");
			}
		}
	}

	private static void apply(User user, String kindName, Map<Object, Object> in) throws Refused {
		Object[] kind = kind(kindName);
		if (user.pending != null) {
			throw new Refused("error.state.refused");
		}
		requireIn(user, (int[]) kind[2]);
		if (kindName.equals("update")) {
			merge(user, in);
		}
		user.pending = kindName;
		user.approved = false;
		user.statusBefore = user.status;
		user.newNotAfter = in.get("NEW_CERT_NOT_AFTER") == null ? null : in.get(
				"NEW_CERT_NOT_AFTER").toString();
		if (kind[1] != null) {
			user.status = (Integer) kind[1];
		}
	}

	private static void review(User user, String activity) throws Refused {
		if (user.status == REGISTERED && !activity.equals("reviewCancel")) {
			user.status = activity.equals("reviewAccept") ? KoalCertStatus.ISSUING : REFUSED;
		} else if (user.pending != null && !user.approved && !activity.equals("reviewCancel")) {
			if (activity.equals("reviewAccept")) {
				user.approved = true;
			} else {
				user.pending = null;
				user.status = user.statusBefore;
			}
		} else if (user.pending != null && user.approved && activity.equals("reviewCancel")) {
			user.pending = null;
			user.status = user.statusBefore;
		} else {
			throw new Refused("error.state.refused");
		}
	}

	private void carryOut(User user, String kind, Map<Object, Object> in) throws Exception {
		if (kind.equals("freeze")) {
			user.status = KoalCertStatus.FROZEN;
		} else if (kind.equals("unfreeze")) {
			user.status = KoalCertStatus.ISSUED;
		} else if (kind.equals("revoke")) {
			user.status = KoalCertStatus.REVOKED;
			if (in.get("NEW_CERT_REVOKE_REASON") != null) {
				user.attrs.put("CERT_REVOKE_REASON", in.get("NEW_CERT_REVOKE_REASON").toString());
			}
		} else if (kind.equals("postpone")) {
			// same key and subject, expiry to the applied date or a year later
			Date notAfter = user.newNotAfter != null ? Timestamp.valueOf(user.newNotAfter)
					: new Date(user.cert1.getNotAfter().getTime() + 365L * 86400000L);
			user.cert1 = resign(user.cert1, user.cert1.getPublicKey(), notAfter);
			if (user.cert2 != null) {
				user.cert2 = resign(user.cert2, user.cert2.getPublicKey(), notAfter);
			}
			user.status = KoalCertStatus.ISSUED;
		} else {
			issueFor(user, in);
		}
		user.newNotAfter = null;
	}

	private X509Certificate resign(X509Certificate cert, PublicKey key, Date notAfter)
			throws Exception {
		return ca.sign(X500Name.getInstance(cert.getSubjectX500Principal().getEncoded()), key,
				StubCa.newSerial(), new Date(), notAfter);
	}

	private static void merge(User user, Map<Object, Object> in) {
		for (Map.Entry<Object, Object> e : in.entrySet()) {
			// an empty value leaves the attribute as it is
			if (!META.contains(e.getKey()) && e.getValue() != null
					&& e.getValue().toString().trim().length() > 0) {
				user.attrs.put(e.getKey().toString(), e.getValue());
			}
		}
	}

	/** issues the user's certificate, and an encryption certificate for a dual type */
	private void issueFor(User user, Map<Object, Object> in) throws Exception {
		user.cert1 = issue(in, user);
		String certType = String.valueOf(user.attrs.get("USER_CERT_TYPE"));
		boolean dual = certType.equals("userAdvCert") || !certType.startsWith("site")
				&& (certType.endsWith("2") || certType.endsWith("4"));
		user.cert2 = dual ? resign(user.cert1, StubCa.newKeyPair().getPublic(), user.cert1
				.getNotAfter()) : null;
		user.status = KoalCertStatus.ISSUED;
	}

	/** a PKCS10 request gives key and subject; other request types a key made here */
	private X509Certificate issue(Map<Object, Object> in, User user) throws Exception {
		PublicKey key;
		X500Name subject;
		if ("PKCS10".equals(in.get("requestType")) || user == null) {
			JcaPKCS10CertificationRequest req;
			try {
				req = new JcaPKCS10CertificationRequest(Base64.decode(String.valueOf(in
						.get("pkcs10Request"))));
			} catch (Exception e) {
				throw new Refused("error.cert.issue");
			}
			key = req.getPublicKey();
			subject = req.getSubject();
		} else {
			key = StubCa.newKeyPair().getPublic();
			Object cn = user.attrs.containsKey("CERT_CN") ? user.attrs.get("CERT_CN") : user.attrs
					.containsKey("USER_NAME") ? user.attrs.get("USER_NAME") : user.id;
			subject = new X500Name("CN=" + cn.toString().replace(",", "\\,"));
		}
		Date notBefore = new Date();
		return ca.sign(subject, key, StubCa.newSerial(), notBefore, new Date(notBefore.getTime()
				+ 365L * 86400000L));
	}

	private Map<String, Object> detail(User user) throws Exception {
		Map<String, Object> d = new WebForm();
		d.putAll(user.attrs);
		d.put("USER_ID", user.id);
		d.put("USER_STATUS_ID", Integer.valueOf(user.status));
		d.put("USER_STATUS_NAME", STATUS_NAMES.get(user.status));
		d.put("CERT_STATUS_ID", Integer.valueOf(user.status));
		d.put("USER_CREATE_DATE", user.created);
		if (user.cert1 != null) {
			d.put("CERT_1", new String(Base64.encode(user.cert1.getEncoded())));
			d.put("CERT_SN", user.cert1.getSerialNumber().toString());
			d.put("CERT_SUBJECT_DN", user.cert1.getSubjectX500Principal().getName());
			d.put("CERT_CN", cn(user.cert1));
			d.put("CERT_NOT_BEFORE", new Timestamp(user.cert1.getNotBefore().getTime()));
			d.put("CERT_NOT_AFTER", new Timestamp(user.cert1.getNotAfter().getTime()));
			d.put("CERT_SIGN_DATE", new Timestamp(user.cert1.getNotBefore().getTime()));
		}
		if (user.cert2 != null) {
			d.put("CERT_2", new String(Base64.encode(user.cert2.getEncoded())));
		}
		return d;
	}

	private static String cn(X509Certificate cert) {
		org.bouncycastle.asn1.x500.RDN[] rdns = X500Name.getInstance(
				cert.getSubjectX500Principal().getEncoded()).getRDNs(
				org.bouncycastle.asn1.x500.style.BCStyle.CN);
		return rdns.length == 0 ? null : rdns[0].getFirst().getValue().toString();
	}

	/** cond_like_F: F contains the value; cond_ge_F: the date F is at or after the value */
	private List<WebForm> search(Map<Object, Object> in) throws Exception {
		List<WebForm> found = new ArrayList<WebForm>();
		for (User user : users.values()) {
			Map<String, Object> d = detail(user);
			boolean match = true;
			for (Map.Entry<Object, Object> c : in.entrySet()) {
				String key = c.getKey().toString();
				if (key.startsWith("cond_like_")) {
					Object v = d.get(key.substring("cond_like_".length()));
					match &= v != null && v.toString().contains(c.getValue().toString());
				} else if (key.startsWith("cond_ge_")) {
					Object v = d.get(key.substring("cond_ge_".length()));
					match &= v instanceof Date && c.getValue() instanceof Date
							&& !((Date) v).before((Date) c.getValue());
				}
			}
			if (match) {
				found.add((WebForm) d);
			}
		}
		return found;
	}
}
