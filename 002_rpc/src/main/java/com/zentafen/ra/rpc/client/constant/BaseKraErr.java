/*
 * Defines the fixed set of error results as singletons, each pairing a numeric id with a Chinese
 * message through KraErr. ERROR_NO uses id 0. Every other constant adds an offset to ERROR_BASE,
 * giving 1001 to 1040 plus 1100 for ERROR_SYSTEM_ERROR. No two constants share an id, although
 * declaration order does not follow the numbers: ERROR_SYSTEM_ERROR at 1100 sits between 1034 and
 * 1035.
 */
package com.zentafen.ra.rpc.client.constant;

import com.zentafen.ra.rpc.client.KraErr;

/**
 * Final with a private constructor, so the constants declared here are the only instances. A new
 * error must take an unused offset, such as ERROR_BASE + 41, to keep ids distinct.
 */
public final class BaseKraErr extends KraErr {
	/**
	 * A compile-time constant, so each ERROR_BASE + n is folded to a fixed int. For example,
	 * ERROR_AUTH_FAILED is 1000 + 34 = 1034.
	 */
	public static final int ERROR_BASE = 1000;
	/**
	 * Takes the id and message as given, with no range or uniqueness check, so distinct ids depend
	 * on the offsets chosen in this file.
	 */
	private BaseKraErr(int errId, String errMsg) {
		// KraErr keeps both values for the error.
		super(errId, errMsg);
	}
	
	/**
	 * 没有错误
	 */
	public static final BaseKraErr ERROR_NO = new BaseKraErr(0, "没有错误");
	/**
	 * Api初始化失败
	 */
	public static final BaseKraErr ERROR_INIT_FAILED = new BaseKraErr(ERROR_BASE + 1, "Api初始化失败");
	/**
	 * 不支持的证书模板名称
	 */
	public static final BaseKraErr ERROR_TEMPLATE_UNSUPPORTED = new BaseKraErr(ERROR_BASE + 2, "不支持的证书模板名称");
	/**
	 * 证书申请失败
	 */
	public static final BaseKraErr ERROR_CERT_APPLY_FAILED = new BaseKraErr(ERROR_BASE + 3, "证书申请失败");
	/**
	 * 无效的证书请求类型
	 */
	public static final BaseKraErr ERROR_CERT_REQ_TYPE_INVALID = new BaseKraErr(ERROR_BASE + 4, "无效的证书请求类型");
	/**
	 * 证书签发失败
	 */
	public static final BaseKraErr ERROR_CERT_SIGN_FAILED = new BaseKraErr(ERROR_BASE + 5, "证书签发失败");
	/**
	 * 用户查询失败
	 */
	public static final BaseKraErr ERROR_QUERY_FAILED = new BaseKraErr(ERROR_BASE + 6, "用户查询失败");
	/**
	 * 该用户不存在
	 */
	public static final BaseKraErr ERROR_USER_NOT_FOUND = new BaseKraErr(ERROR_BASE + 7, "该用户不存在");
	/**
	 * 废除用户失败
	 */
	public static final BaseKraErr ERROR_REVOKE_FAILED = new BaseKraErr(ERROR_BASE + 8, "废除用户失败");
	/**
	 * 更新用户信息失败
	 */
	public static final BaseKraErr ERROR_USER_UPDATE_FAILED = new BaseKraErr(ERROR_BASE + 9, "更新用户信息失败");
	/**
	 * 更新证书失败
	 */
	public static final BaseKraErr ERROR_CERT_RENEW_FAILED = new BaseKraErr(ERROR_BASE + 10, "更新证书失败");
	/**
	 * 密钥更新失败
	 */
	public static final BaseKraErr ERROR_KEY_UPDATE_FAILED = new BaseKraErr(ERROR_BASE + 11, "密钥更新失败");
	/**
	 * 冻结证书失败
	 */
	public static final BaseKraErr ERROR_INVALIDATE_FAILED = new BaseKraErr(ERROR_BASE + 12, "冻结证书失败");
	
	/**
	 * 解冻证书失败
	 */
	public static final BaseKraErr ERROR_REVALIDATE_FAILED = new BaseKraErr(ERROR_BASE + 13, "解冻证书失败");
	/**
	 * 证书恢复申请失败
	 */
	public static final BaseKraErr ERROR_RECOVER_APPLY_FAILED = new BaseKraErr(ERROR_BASE + 14, "证书恢复申请失败");
	/**
	 * 证书恢复失败
	 */
	public static final BaseKraErr ERROR_RECOVER_FAILED = new BaseKraErr(ERROR_BASE + 15, "证书恢复失败");
	/**
	 * 证书恢复查询失败
	 */
	public static final BaseKraErr ERROR_RECOVER_QUERY_FAILED = new BaseKraErr(ERROR_BASE + 16, "证书恢复查询失败");
	/**
	 * 无效的状态转换
	 */
	public static final BaseKraErr ERROR_STATUS_SHIFT_INVALID = new BaseKraErr(ERROR_BASE + 17, "无效的状态转换");
	/**
	 * 注销用户失败
	 */
	public static final BaseKraErr ERROR_UNREG_USER_FAILED = new BaseKraErr(ERROR_BASE + 18, "注销用户失败");
	/**
	 * 重发证书失败
	 */
	public static final BaseKraErr ERROR_CERT_REISSUE_FAILED = new BaseKraErr(ERROR_BASE + 19, "重发证书失败");
	/**
	 * 恢复用户注册失败
	 */
	public static final BaseKraErr ERROR_REREG_USER_FAILED = new BaseKraErr(ERROR_BASE + 20, "恢复用户注册失败");
	
	/**
	 * 无效的证书请求
	 */
	public static final BaseKraErr ERROR_CERT_REQ_INVALID = new BaseKraErr(ERROR_BASE + 21, "无效的证书请求");
	/**
	 * 签发设备证书失败
	 */
	public static final BaseKraErr ERROR_SIGN_DEV_CERT_FAILED = new BaseKraErr(ERROR_BASE + 22, "签发设备证书失败");
	/**
	 * 废除设备证书失败
	 */
	public static final BaseKraErr ERROR_REVOKE_DEV_CERT_FAILED = new BaseKraErr(ERROR_BASE + 23, "废除设备证书失败");
	/**
	 * 无法找到该设备证书
	 */
	public static final BaseKraErr ERROR_DEV_CERT_NOT_FOUND = new BaseKraErr(ERROR_BASE + 24, "无法找到该设备证书");
	/**
	 * 系统未初始化
	 */
	public static final BaseKraErr ERROR_SYS_UNINITIALIZED = new BaseKraErr(ERROR_BASE + 25, "系统未初始化");
	
	/**
	 * 参数值为NULL
	 */
	public static final BaseKraErr ERROR_NULL_PARAMETER = new BaseKraErr(ERROR_BASE + 26, "参数值为NULL");
	/**
	 * 证书审核失败。
	 */
	public static final BaseKraErr ERROR_REVIEW_FAILED = new BaseKraErr(ERROR_BASE + 27, "证书审核失败");
	/**
	 * 证书审核撤消失败。
	 */
	public static final BaseKraErr ERROR_AUDIT_CANCEL_FAILED = new BaseKraErr(ERROR_BASE + 28, "证书审核撤消失败");
	/**
	 * 证书重发申请失败。
	 */
	public static final BaseKraErr ERROR_REISSUE_APPLY_FAILED = new BaseKraErr(ERROR_BASE + 29, "证书重发申请失败");
	/**
	 * 证书延期申请失败。
	 */
	public static final BaseKraErr ERROR_POSTPONE_APPLY_FAILED = new BaseKraErr(ERROR_BASE + 30, "证书延期申请失败");
	/**
	 * 证书冻结申请失败。
	 */
	public static final BaseKraErr ERROR_FREEZE_APPLY_FAILED = new BaseKraErr(ERROR_BASE + 31, "证书冻结申请失败");
	/**
	 * 证书解冻申请失败。
	 */
	public static final BaseKraErr ERROR_UNFREEZE_APPLY_FAILED = new BaseKraErr(ERROR_BASE + 32, "证书解冻申请失败");
	/**
	 * 证书密钥更新申请失败。
	 */
	public static final BaseKraErr ERROR_KEY_UPDATE_APPLY_FAILED = new BaseKraErr(ERROR_BASE + 33, "证书密钥更新申请失败");
	/**
	 * 权限验证失败。
	 */
	public static final BaseKraErr ERROR_AUTH_FAILED = new BaseKraErr(ERROR_BASE + 34, "权限验证失败");
		
	/**
	 * 系统错误。
	 */
	public static final BaseKraErr ERROR_SYSTEM_ERROR = new BaseKraErr(ERROR_BASE + 100, "系统错误");
	
	/**
	 * 证书延期失败。
	 */
	public static final BaseKraErr ERROR_POSTPONE_CERT_FAILED = new BaseKraErr(ERROR_BASE + 35, "证书延期失败");
	
	/**
	 * 网络通讯失败
	 */
	public static final BaseKraErr ERROR_COMMUNICATE_FAILED = new BaseKraErr(ERROR_BASE + 36, "网络通讯失败");
	
	/**
	 * 证书废除申请失败。
	 */
	public static final BaseKraErr ERROR_REVOKE_APPLY_FAILED = new BaseKraErr(ERROR_BASE + 37, "证书废除申请失败");
	
	/**
	 * 管理员不存在或已经失效 
	 */
	public static final BaseKraErr ERROR_ADMIN_NOT_FOUND = new BaseKraErr(ERROR_BASE + 38, "管理员不存在或已经失效");
	
	/**
	 * 搜索失败 
	 */
	public static final BaseKraErr ERROR_SEARCH = new BaseKraErr(ERROR_BASE + 39, "搜索失败");
	/**
	 * 获取CRL失败
	 */
	public static final BaseKraErr ERROR_FETCH_CRL = new BaseKraErr(ERROR_BASE + 40, "搜索失败");
}
