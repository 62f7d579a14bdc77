/*
 * Parses a DER X.509 certificate with BouncyCastle and exposes only its serial number;
 * getSerialNumber before a successful decode throws NullPointerException.
 */
package com.zentafen.security.pki.x509;

import com.zentafen.security.asn1.DecodeException;

import java.math.BigInteger;

/**
 * X.509证书（DER）
 */
public class Certificate {
	private org.bouncycastle.asn1.x509.Certificate cert;

	public void decode(byte[] der) throws DecodeException {
		try {
			cert = org.bouncycastle.asn1.x509.Certificate.getInstance(der);
		} catch (Exception e) {
			throw new DecodeException("证书解码失败", e);
		}
	}

	public BigInteger getSerialNumber() {
		return cert.getSerialNumber().getValue();
	}
}
