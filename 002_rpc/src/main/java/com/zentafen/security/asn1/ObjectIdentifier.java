/*
 * Wraps a dotted OID string; equals, hashCode and toString all use that string alone, so two
 * instances built from the same text are equal and work as map keys.
 */
package com.zentafen.security.asn1;

/**
 * ASN.1对象标识符，按点分形式比较
 */
public class ObjectIdentifier {
	private String id;

	public ObjectIdentifier(String id) {
		this.id = id;
	}

	public boolean equals(Object o) {
		return o instanceof ObjectIdentifier && id.equals(((ObjectIdentifier) o).id);
	}

	public int hashCode() {
		return id.hashCode();
	}

	public String toString() {
		return id;
	}
}
