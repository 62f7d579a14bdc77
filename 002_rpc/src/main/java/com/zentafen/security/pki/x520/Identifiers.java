/*
 * Maps X.520 short attribute names to ObjectIdentifiers taken from BouncyCastle's BCStyle, filled
 * once in a static block. Lookup upper-cases the key, so "cn" and "CN" give the same OID.
 */
package com.zentafen.security.pki.x520;

import com.zentafen.security.asn1.ObjectIdentifier;

import java.util.HashMap;
import java.util.Map;

import org.bouncycastle.asn1.x500.style.BCStyle;

/**
 * X.520名称属性的简称到对象标识符
 */
public class Identifiers {
	private static final Map<String, ObjectIdentifier> identifiers = new HashMap<String, ObjectIdentifier>();

	static {
		identifiers.put("C", new ObjectIdentifier(BCStyle.C.getId()));
		identifiers.put("CN", new ObjectIdentifier(BCStyle.CN.getId()));
		identifiers.put("O", new ObjectIdentifier(BCStyle.O.getId()));
		identifiers.put("OU", new ObjectIdentifier(BCStyle.OU.getId()));
		identifiers.put("L", new ObjectIdentifier(BCStyle.L.getId()));
		// S and ST are aliases for the same state OID.
		identifiers.put("S", new ObjectIdentifier(BCStyle.ST.getId()));
		identifiers.put("ST", new ObjectIdentifier(BCStyle.ST.getId()));
		identifiers.put("E", new ObjectIdentifier(BCStyle.E.getId()));
	}

	/**
	 * @return 简称对应的标识符，不认识的简称为null
	 */
	public static ObjectIdentifier getIdentifier(String shortName) {
		// A null shortName throws NullPointerException.
		return identifiers.get(shortName.toUpperCase());
	}
}
