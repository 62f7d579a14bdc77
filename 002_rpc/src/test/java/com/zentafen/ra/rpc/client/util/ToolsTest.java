/*
 * Exercises PKCS#10 decoding and subject editing, the request text clean-up in Device,
 * SimpleEncryptUtil byte and file round trips, and GenDistRaConfig's rewrite of a deployment file.
 * Requests come from the emengine Engine, and outputs are written under target.
 */
package com.zentafen.ra.rpc.client.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.util.Arrays;

import koal.common.emengine.Engine;
import koal.common.emengine.EngineFactory;
import koal.common.emengine.InitParams;

import org.junit.Test;

import com.zentafen.common.file.FileTools;
import com.zentafen.common.util.Base64;
import com.zentafen.ra.rpc.client.Device;
import com.zentafen.security.asn1.DecodeException;
import com.zentafen.security.pki.pkcs10.CertificationRequest;
import com.zentafen.security.pki.x509.AttributeTypeAndValue;
import com.zentafen.security.pki.x520.Identifiers;

/**
 * PKCS#10 handling, the device request wrapper, SimpleEncryptUtil and GenDistRaConfig.
 */
public class ToolsTest {

	/**
	 * Uses the first engine and the first key type offered; signing with SHA1WithRSA works only if
	 * that key type is RSA.
	 */
	private static byte[] pkcs10(String dn) throws Exception {
		InitParams params = new InitParams();
		params.setEMType(EngineFactory.enumEngineParam()[0].getTypeId());
		Engine engine = EngineFactory.getEngine(params);
		return engine.genPKCS10Req(engine.genKeyPair(engine.enumKeyType()[0]), dn, "SHA1WithRSA");
	}

	@Test
	public void certificationRequestSubjectAndNewCn() throws Exception {
		CertificationRequest req = new CertificationRequest();
		req.decode(pkcs10("CN=TestUser,OU=PKI,O=KOAL,L=Shanghai,ST=SH,C=CN"));
		assertEquals("TestUser", req.getSubject().getRDNValue("CN"));
		assertEquals("KOAL", req.getSubject().getRDNValue("O"));
		// S is looked up as the state attribute and so matches ST=SH; the request has no E, so the
		// result is null.
		assertEquals("SH", req.getSubject().getRDNValue("S"));
		assertNull(req.getSubject().getRDNValue("E"));

		// what TestClient menu 100 does: replace the CN and re-encode
		for (int j = 0; j < req.getSubject().getComponentCount(); j++) {
			// Only the first attribute of each RDN is checked and edited.
			AttributeTypeAndValue atv = req.getSubject().getComponent(j).getComponent(0);
			if (atv.getAttributeType().equals(Identifiers.getIdentifier("CN"))) {
				atv.getAttributeValue().getActual().setValue("新用户");
			}
		}
		CertificationRequest again = new CertificationRequest();
		// Re-decoding shows that the new CN and the untouched C both survive encode.
		again.decode(req.encode());
		assertEquals("新用户", again.getSubject().getRDNValue("CN"));
		assertEquals("CN", again.getSubject().getRDNValue("C"));

		try {
			// Bytes that are not DER must give DecodeException.
			new CertificationRequest().decode("not a request".getBytes());
			org.junit.Assert.fail();
		} catch (DecodeException e) {
		}
	}

	@Test
	public void deviceRequestLosesHeaderAndFooter() throws Exception {
		String b64 = new String(Base64.encode(pkcs10("CN=device")));
		// decode is overridden to do nothing, so only getCertReq's clean-up of the text is tested:
		// the header, the footer and the CRLF breaks inside the Base64 must all be removed.
		Device device = new Device("-----BEGIN NEW CERTIFICATE REQUEST-----\r\n"
				+ b64.substring(0, 40) + "\r\n" + b64.substring(40)
				+ "\r\n-----END NEW CERTIFICATE REQUEST-----\r\n") {
			public void decode() {
			}
		};
		assertEquals(b64, device.getCertReq());
	}

	@Test
	public void simpleEncryptRoundTrip() throws Exception {
		// 2500 bytes following the pattern i*7 cut to a byte; for example, index 40 gives 280 &
		// 0xFF = 24.
		byte[] data = new byte[2500];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) (i * 7);
		}
		byte[] encrypted = SimpleEncryptUtil.encrypt(data);
		// The output must be exactly twice the input, 5000 bytes, and must not start with the
		// plaintext.
		assertEquals(data.length * 2, encrypted.length);
		assertFalse(Arrays.equals(data, Arrays.copyOf(encrypted, data.length)));
		assertArrayEquals(data, SimpleEncryptUtil.decrypt(encrypted));

		File plain = new File("target/plain.bin");
		FileTools.writeFile(plain.getPath(), data);
		SimpleEncryptUtil.encrypt(plain.getPath(), "target/secret.bin");
		SimpleEncryptUtil.decrypt("target/secret.bin", "target/back.bin");
		assertArrayEquals(data, FileTools.readFile("target/back.bin"));
	}

	@Test
	public void genDistRaConfigWritesRaConfig() throws Exception {
		File dir = new File("target/dist");
		dir.mkdirs();
		// The deploy file is the Base64 of a small raConfig XML with an empty adminId and raId
		// old.
		File deploy = new File(dir, "deploy.b64");
		FileTools.writeFile(deploy.getPath(), Base64.encode(
				"<raConfig><caPolicys><p>1</p><adminId/><raId>old</raId></caPolicys></raConfig>"
						.getBytes()));
		// The arguments are deploy path, admin id, admin serial and RA id. ra.config is written
		// next to the input with adminId filled, raId replaced and adminSerialNumber appended
		// inside caPolicys.
		GenDistRaConfig.main(new String[] { deploy.getPath(), "admin1", "4242", "RA9" });
		assertEquals("<raConfig><caPolicys><p>1</p><adminId>admin1</adminId><raId>RA9</raId>"
				+ "<adminSerialNumber>4242</adminSerialNumber></caPolicys></raConfig>",
				new String(FileTools.readFile(new File(dir, "ra.config").getPath())));

		// A leading -encrypt writes the same XML, encrypted by SimpleEncryptUtil.
		GenDistRaConfig.main(new String[] { "-encrypt", deploy.getPath(), "admin1", "4242", "RA9" });
		assertEquals("<raConfig><caPolicys><p>1</p><adminId>admin1</adminId><raId>RA9</raId>"
				+ "<adminSerialNumber>4242</adminSerialNumber></caPolicys></raConfig>",
				new String(SimpleEncryptUtil.decrypt(new File(dir, "ra.config").getPath())));
	}
}
