/*
 * Decodes a DER PKCS#10 request into BouncyCastle form plus an editable Name built from its
 * subject. Callers change the subject through getSubject, and encode rebuilds the request from the
 * edited Name. decode must run first: before it, getSubject gives null and encode fails with
 * EncodeException because the request is null.
 */
package com.zentafen.security.pki.pkcs10;

import com.zentafen.security.asn1.DecodeException;
import com.zentafen.security.asn1.EncodeException;
import com.zentafen.security.pki.x509.Name;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.pkcs.CertificationRequestInfo;

/**
 * PKCS#10证书请求（DER）。主题可修改，重新编码时保留原公钥、属性和签名。
 */
public class CertificationRequest {
	private org.bouncycastle.asn1.pkcs.CertificationRequest request;

	private Name subject;

	public void decode(byte[] der) throws DecodeException {
		try {
			request = org.bouncycastle.asn1.pkcs.CertificationRequest.getInstance(der);
			subject = new Name(request.getCertificationRequestInfo().getSubject());
		} catch (Exception e) {
			throw new DecodeException("PKCS#10请求解码失败", e);
		}
	}

	public Name getSubject() {
		return subject;
	}

	public byte[] encode() throws EncodeException {
		try {
			CertificationRequestInfo info = request.getCertificationRequestInfo();
			// toX500Name hands back the original pairs for attributes that were not edited, so an
			// unedited subject re-encodes with its old encodings.
			CertificationRequestInfo newInfo = new CertificationRequestInfo(subject.toX500Name(),
					info.getSubjectPublicKeyInfo(), info.getAttributes());
			return new org.bouncycastle.asn1.pkcs.CertificationRequest(newInfo,
					request.getSignatureAlgorithm(), request.getSignature())
					.getEncoded(ASN1Encoding.DER);
		} catch (Exception e) {
			throw new EncodeException("PKCS#10请求编码失败", e);
		}
	}
}
