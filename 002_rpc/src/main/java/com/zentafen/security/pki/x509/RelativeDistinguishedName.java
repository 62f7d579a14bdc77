/*
 * Holds one RDN as editable AttributeTypeAndValue wrappers, one per pair and in the RDN's order,
 * and Name builds it through the package-private constructor. toBC converts each wrapper back and
 * makes a new RDN, so edits made through getComponent reach the re-encoded name.
 */
package com.zentafen.security.pki.x509;

import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.x500.RDN;

/**
 * 相对可辨别名：一个或多个属性
 */
public class RelativeDistinguishedName {
	private List<AttributeTypeAndValue> components = new ArrayList<AttributeTypeAndValue>();

	RelativeDistinguishedName(RDN rdn) {
		org.bouncycastle.asn1.x500.AttributeTypeAndValue[] atvs = rdn.getTypesAndValues();
		for (int i = 0; i < atvs.length; i++) {
			components.add(new AttributeTypeAndValue(atvs[i]));
		}
	}

	public int getComponentCount() {
		return components.size();
	}

	public AttributeTypeAndValue getComponent(int index) {
		return components.get(index);
	}

	RDN toBC() {
		org.bouncycastle.asn1.x500.AttributeTypeAndValue[] atvs = new org.bouncycastle.asn1.x500.AttributeTypeAndValue[components
				.size()];
		for (int i = 0; i < atvs.length; i++) {
			atvs[i] = components.get(i).toBC();
		}
		return new RDN(atvs);
	}
}
