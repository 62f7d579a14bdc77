/*
 * Copies each RDN of an X500Name, in order, into RelativeDistinguishedName wrappers whose
 * attributes can be edited. getRDNValue looks values up by short name. toX500Name builds a new
 * X500Name from the wrappers, so any edits show up in it.
 */
package com.zentafen.security.pki.x509;

import com.zentafen.security.asn1.ObjectIdentifier;
import com.zentafen.security.pki.x520.Identifiers;

import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;

/**
 * X.509名称：相对可辨别名的序列
 */
public class Name {
	private List<RelativeDistinguishedName> components = new ArrayList<RelativeDistinguishedName>();

	public Name(X500Name name) {
		RDN[] rdns = name.getRDNs();
		for (int i = 0; i < rdns.length; i++) {
			components.add(new RelativeDistinguishedName(rdns[i]));
		}
	}

	public int getComponentCount() {
		return components.size();
	}

	public RelativeDistinguishedName getComponent(int index) {
		return components.get(index);
	}

	/**
	 * @param shortName 属性简称，如C、CN、O、OU、L、S、E
	 * @return 第一个该类型属性的值，没有时为null
	 */
	public String getRDNValue(String shortName) {
		// An unknown short name yields a null oid that equals never matches, so the result is
		// null; a null argument throws.
		ObjectIdentifier oid = Identifiers.getIdentifier(shortName);
		for (RelativeDistinguishedName rdn : components) {
			for (int i = 0; i < rdn.getComponentCount(); i++) {
				if (rdn.getComponent(i).getAttributeType().equals(oid)) {
					return rdn.getComponent(i).getString();
				}
			}
		}
		return null;
	}

	public X500Name toX500Name() {
		RDN[] rdns = new RDN[components.size()];
		for (int i = 0; i < rdns.length; i++) {
			rdns[i] = components.get(i).toBC();
		}
		return new X500Name(rdns);
	}
}
