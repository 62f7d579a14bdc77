/*
 * XStream converter that reads a Sun JDK RSA private key, or its KeyRep serialized form, back into
 * a PrivateKey; marshal writes nothing. unmarshal scans the element's direct children for one
 * named "encoded", strips line breaks from its text, passes it to Base64.decode, and builds the
 * key from the PKCS#8 bytes with the RSA KeyFactory.
 */
package com.zentafen.ra.rpc.client.converter;

import com.zentafen.common.util.Base64;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * The converter for sun-JDK private key: RSAPrivateCrtKeyImpl.
 *
 */
public class SunJDKRSAPrivateCrtKeyImplConverter implements Converter{

	@SuppressWarnings("unchecked")
	public boolean canConvert(Class clazz) {
		
		// Matches any class whose toString contains java.security.KeyRep, or whose name equals the
		// Sun key class ignoring case.
		return ((clazz.toString().indexOf("java.security.KeyRep")>-1) || (clazz.getName().equalsIgnoreCase("sun.security.rsa.RSAPrivateCrtKeyImpl")));
	}

	public void marshal(Object source, HierarchicalStreamWriter writer,
			MarshallingContext context) {
		
	}
	
	public Object unmarshal(HierarchicalStreamReader reader,
			UnmarshallingContext context) {
		PrivateKey pk = null;
		
		while (reader.hasMoreChildren()) {
		    reader.moveDown();

		    // Only direct children are examined; other nodes are entered and left at once, so
		    // nested content is skipped. Failures are printed, and null is returned if no key was
		    // built.
		    if ("encoded".equals(reader.getNodeName())) {
		    	try {
			    	String b64Value = reader.getValue();
			    	b64Value = b64Value.replace("\r", "");
			    	b64Value = b64Value.replace("\n", "");
			    	byte[] keyvalue = Base64.decode(b64Value.getBytes());
			    	
			    	PKCS8EncodedKeySpec keyspec=new PKCS8EncodedKeySpec(keyvalue);
			    	KeyFactory keyFactory =KeyFactory.getInstance("RSA");
			    	pk = keyFactory.generatePrivate(keyspec);
				} catch (InvalidKeySpecException ex) {
					ex.printStackTrace();
				} catch (NoSuchAlgorithmException ex) {
					ex.printStackTrace();
				}
		    }
		    
		    reader.moveUp();
		}
		
		return pk;
	}
}
