/*
 * Seven types; renaming any constant changes the value sent.
 */
package koal.ra.caclient;

/**
 * 证书请求类型，名称即发送给服务端的值
 */
public enum ReqType {
	PKCS10, CMP, PUBKEYBLOB, X509PubKey, X509PubKey2, EID_X509PubKey2, OSCCA_ECC_PUBKEY
}
