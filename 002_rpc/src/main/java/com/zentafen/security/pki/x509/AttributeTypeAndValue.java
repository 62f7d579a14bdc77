/*
 * Wraps one BouncyCastle type/value pair and copies a string value into the nested AttributeValue
 * and DirectoryString holders, so callers can change it with setValue. toBC turns the holder back
 * into a pair when the name is re-encoded.
 */
package com.zentafen.security.pki.x509;

import com.zentafen.security.asn1.ObjectIdentifier;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1String;
import org.bouncycastle.asn1.DERPrintableString;
import org.bouncycastle.asn1.DERUTF8String;

/**
 * 名称中的一个属性：类型和值；值为字符串时可修改
 */
public class AttributeTypeAndValue {
	private org.bouncycastle.asn1.x500.AttributeTypeAndValue original;

	private AttributeValue value = new AttributeValue();

	AttributeTypeAndValue(org.bouncycastle.asn1.x500.AttributeTypeAndValue original) {
		this.original = original;
		// A value that is not an ASN.1 string leaves the holder null, so getString gives null and
		// toBC returns the pair unchanged.
		if (original.getValue() instanceof ASN1String) {
			value.actual.value = ((ASN1String) original.getValue()).getString();
		}
	}

	public ObjectIdentifier getAttributeType() {
		return new ObjectIdentifier(original.getType().getId());
	}

	public AttributeValue getAttributeValue() {
		return value;
	}

	String getString() {
		return value.actual.value;
	}

	/**
	 * 值未修改时原样编码；修改后可打印字符串仍用PrintableString，否则用UTF8String
	 */
	org.bouncycastle.asn1.x500.AttributeTypeAndValue toBC() {
		ASN1Encodable old = original.getValue();
		String s = value.actual.value;
		// A value set back to null, or to the old text, returns the original object.
		if (s == null || (old instanceof ASN1String && s.equals(((ASN1String) old).getString()))) {
			return original;
		}
		// Example: a PrintableString "SH" edited to "BJ" stays PrintableString, and edited to
		// "新用户" becomes UTF8String. An old UTF8String or non-string value always gets UTF8String.
		ASN1Encodable encoded = (old instanceof DERPrintableString && DERPrintableString
				.isPrintableString(s)) ? new DERPrintableString(s) : new DERUTF8String(s);
		return new org.bouncycastle.asn1.x500.AttributeTypeAndValue(original.getType(), encoded);
	}

	/** 属性值 */
	public static class AttributeValue {
		private DirectoryString actual = new DirectoryString();

		public DirectoryString getActual() {
			return actual;
		}
	}

	/** 属性值中的字符串 */
	public static class DirectoryString {
		private String value;

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}
	}
}
