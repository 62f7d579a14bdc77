package com.zentafen.ra.rpc.client;

/** Koal证书的内部状态，与客户端的Java对象并不一定一一对应  */
public class KoalCertStatus {
	/** 未注册*/
	public static final int UNREG = -1;
	/** 正在颁发中 */
	public static final int ISSUING = 1002;
	/** 已颁发成功 */
	public static final int ISSUED = 2000;
	/** 正在更新中 */
	public static final int RENEWING = 2002;
	/** 正在延期中*/
	public static final int POSTPONING = 2004;
	/** 已冻结*/
	public static final int FROZEN = 2005;
	/** 已作废*/
	public static final int REVOKED = 2006;
	/** 正在恢复中*/
	public static final int RECOVERING = 2008;
	/** 正在重新颁发中*/
	public static final int REISSUING = 2009;
	/** 正在冻结中*/
	public static final int FROZENING = 2011;
	/** 正在解冻中*/
	public static final int UNFREEZING = 2013;
	/** 正在密钥更新中*/
	public static final int KEY_UPDATING = 2015;
}
