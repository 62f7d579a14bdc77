/*
 * Request map builder for commands tied to a User. The final encode fills mapData from the user,
 * the subclass's encodeEx, the activity name and the admin certificate serial.
 */
package com.zentafen.ra.rpc.client;

import com.zentafen.ra.rpc.RpcHelper;

import java.security.cert.X509Certificate;

/** 默认的业务命令对象，该对象是用户处理与用户、管理员的业务交互信息 */
public abstract class DefaultCommand extends Command {
	protected User user = null;
	protected String moduleId, fsmId, activityId;

	protected DefaultCommand(String moduleId, String fsmId, String activityId,
			User user) {
		this.user = user;
		this.moduleId = moduleId;
		this.fsmId = fsmId;
		this.activityId = activityId;
	}

	private void initData() {
		this.mapData.clear();
	}

	/**
	 * Order matters here, and user must be non-null. User entries are copied after encodeEx, so
	 * they replace command entries with the same key, and the activity key and cert_sn_key go in
	 * last. For example, moduleId "m1", fsmId "f1" and activityId "sign" give "m1.f1.sign".
	 */
	protected final void encode() {
		initData();

		// 编码用户信息
		user.encode();
		// 编码命令自身的数据
		encodeEx();
		// 将用户的信息放置在MAP中
		mapData.putAll(user.mapData);

		// 构造活动名称
		String activityName = moduleId + "." + fsmId + "." + activityId;
		mapData.put(RpcHelper.REMOTE_ACTIVITY_KEY, activityName);

		String sn = getAdminSN();
		if (sn != null)
			mapData.put("cert_sn_key", sn);
	}

	/**
	 * 获取管理员证书的序列号，没有证书时返回null
	 */
	protected String getAdminSN() {
		// 得到服务器的URL
		String serviceUrl = getServiceUrl();
		// 通过URL取出管理员证书
		X509Certificate authCert = AdminCertSaver.getCert(serviceUrl);
		return (authCert == null) ? null : authCert.getSerialNumber()
				.toString();
	}

	protected abstract void encodeEx();
}
