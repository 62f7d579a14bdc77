/*
 * Lets XStream read an X.509 certificate from its serialized form. The converter is chosen by the
 * implementation class name or the replacement class name, and a certificate is built from the
 * Base64 DER text found in a child element named data.
 */
package com.zentafen.ra.rpc.client.converter;

import com.zentafen.common.util.Base64;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * The converter for the JDK's X.509 certificate: X509CertImpl, serialized as its replacement
 * Certificate$CertificateRep with the certificate type and its DER encoding.
 */
public class X509CertImplConverter implements Converter {

	@SuppressWarnings("unchecked")
	public boolean canConvert(Class clazz) {
		// Compares class names as strings, so no compile-time reference to the sun.security class
		// is needed.
		return clazz.getName().equals("sun.security.x509.X509CertImpl")
				|| clazz.getName().equals("java.security.cert.Certificate$CertificateRep");
	}

	public void marshal(Object source, HierarchicalStreamWriter writer,
			MarshallingContext context) {

	}

	public Object unmarshal(HierarchicalStreamReader reader,
			UnmarshallingContext context) {
		X509Certificate cert = null;

		// Visits every child element. Only data is used, and moveUp after each moveDown keeps the
		// reader aligned for the next child.
		while (reader.hasMoreChildren()) {
			reader.moveDown();

			if ("data".equals(reader.getNodeName())) {
				try {
					byte[] der = Base64.decode(reader.getValue());
					cert = (X509Certificate) CertificateFactory.getInstance("X.509")
							.generateCertificate(new ByteArrayInputStream(der));
				} catch (CertificateException ex) {
					// A parse failure is only printed, so the result stays as it was, null if no
					// earlier data child succeeded.
					ex.printStackTrace();
				}
			}

			reader.moveUp();
		}

		// Returns null when there is no data child.
		return cert;
	}
}
