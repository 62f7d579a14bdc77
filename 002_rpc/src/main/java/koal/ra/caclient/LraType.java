/*
 * Renaming or re-casing a constant changes what the server receives.
 */
package koal.ra.caclient;

/**
 * 签发结果的返回格式，名称即发送给服务端的值
 */
public enum LraType {
	PKCS7_A_PFX, PKCS7_A_EnvelopeData, CMP
}
