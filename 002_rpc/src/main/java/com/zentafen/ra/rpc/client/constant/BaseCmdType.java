/*
 * Defines the fixed set of RA service commands as singleton objects, each passing its command name
 * string to CmdType. Because the constructor is private, the constants listed here are the only
 * instances of this class. Each name string is kept exactly as written, including differences in
 * case such as "fetchCACrl" and the spelling "UnfrezonApply". Callers pick a constant such as
 * CERT_APPLY_CMD or SEARCH_CMD instead of building command names themselves.
 */
package com.zentafen.ra.rpc.client.constant;

import com.zentafen.ra.rpc.client.CmdType;

/**
 * 调用RA服务, 使用的命令类型
 *
 */
public final class BaseCmdType extends CmdType {
	/**
	 * Private, so no code outside this class can create a new command. The class is final, so
	 * subclasses cannot create one either. To add a command, declare another constant here with
	 * its exact name text.
	 */
	private BaseCmdType(String name) {
		// The name is handed unchanged to CmdType, which keeps it for the command.
		super(name);
	}
    

    /**
     * 申请证书.
     */
    public static final BaseCmdType CERT_APPLY_CMD = new BaseCmdType("CertApply");
	/**
	 * 证书冻结.
	 */
    public static final BaseCmdType INVALIDATE_CMD = new BaseCmdType("Invalidate");
    /**
	 * 密钥更新.
	 */
	public static final BaseCmdType KEY_UPDATE_CMD = new BaseCmdType("KeyUpdate");
	/**
	 * 证书查询.
	 */
	public static final BaseCmdType QUERY_CMD = new BaseCmdType("Query");
	/**
	 * 签发证书.</br>
	 */
	public static final BaseCmdType SIGN_CMD = new BaseCmdType("SignCert");
	/**
	 * 作废证书.</br>
	 */
	public static final BaseCmdType REVOKE_CMD = new BaseCmdType("RevokeCert");
	/**
	 * 证书审核.</br>
	 */
	public static final BaseCmdType REVIEW_CMD = new BaseCmdType("Review");
	/**
	 * 证书审核撤消.</br>
	 */
	public static final BaseCmdType AUDIT_CANCEL_CMD = new BaseCmdType("AuditCancel");
	/**
	 * 证书重发申请. </br>
	 */
	public static final BaseCmdType REISSUE_APPLY_CMD = new BaseCmdType("ReissueApply");
	/**
	 * 证书重发执行. </br>
	 */
	public static final BaseCmdType REISSUE_CERT_CMD = new BaseCmdType("ReissueCert");
	/**
	 * 申请延期.</br>
	 */
	public static final BaseCmdType POSTPONE_APPLY_CMD = new BaseCmdType("PostponeApply");
	/**
	 * 申请恢复</br>
	 */
	public static final BaseCmdType RECOVER_APPLY_CMD = new BaseCmdType("RecoverApply");
	/**
	 * 申请冻结</br>
	 */
	public static final BaseCmdType FREEZE_APPLY_CMD = new BaseCmdType("FreezeApply");
	/**
	 * 申请解冻</br>
	 */
	public static final BaseCmdType UNFREEZE_APPLY_CMD = new BaseCmdType("UnfrezonApply");
	/**
	 * 申请更新公私钥</br>
	 */
	public static final BaseCmdType KEY_UPDATE_APPLY_CMD = new BaseCmdType("KeyUpdateApply");
	/**
	 * 用户更新.</br>
	 */
    public static final BaseCmdType USER_UPDATE = new BaseCmdType("UserUpdate");
	/**
	 * 用户删除.</br>
	 */
	public static final BaseCmdType USER_DELETE = new BaseCmdType("UserDelete");
    /**
     * 证书冻结.
     */
	public static final BaseCmdType FREEZE_CERT_CMD = new BaseCmdType("FreezeCert");
	/**
	 * 证书解冻.
	 */
	public static final BaseCmdType UNFREEZE_CERT_CMD = new BaseCmdType("UnfreezeCert");
	/**
	 * 变更标识.
	 */
	public static final BaseCmdType UPDATE_SUBJECT_CMD = new BaseCmdType("UpdateSubject");
	/**
	 * 证书恢复.
	 */
	public static final BaseCmdType RECOVER_CERT_CMD = new BaseCmdType("RecoverCert");
	/**
	 * 修改密钥.
	 */
	public static final BaseCmdType UPDATE_KEY_CMD = new BaseCmdType("UpdateKey");
	/**
	 * 延长有效期.</br>
	 */
	public static final BaseCmdType POSTPONE_CERT_CMD = new BaseCmdType("PostponeCert");

	/**
	 * 证书废除申请. </br>
	 */
	public static final BaseCmdType REVOKE_APPLY_CMD = new BaseCmdType("RevokeApply");

	/**
	 * 签发设备证书.
	 */
    public static final BaseCmdType DEV_CERT_SIGN_CMD = new BaseCmdType("SignDevCert");
	/**
	 * 废除设备证书.
	 */
    public static final BaseCmdType DEV_CERT_REVOKE_CMD = new BaseCmdType("RevokeDevCert");

    /**
	 * 证书搜索.
	 */
	public static final BaseCmdType SEARCH_CMD = new BaseCmdType("Search");
	
	/**
	 * 获取CA证书的吊销列表
	 */
	public static final BaseCmdType FETCH_CA_CRL_CMD = new BaseCmdType("fetchCACrl"); 
	
}
