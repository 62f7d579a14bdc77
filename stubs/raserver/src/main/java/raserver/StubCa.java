/*
 * Creates a new RSA CA key pair with a CA, an admin and a server certificate, each valid 3650
 * days. Every certificate goes through sign, so each is issued under the CA name with
 * SHA256withRSA. Serials are random 63-bit values plus one, so they are never zero.
 */
package raserver;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import com.zentafen.common.util.Base64;

/**
 * The stand-in's certificate authority: made anew at each start. It signs user, device, admin and
 * server certificates with BouncyCastle, and writes the admin certificate (Base64, for
 * kra.props.auth.certificate) and a PKCS12 keystore (server key and certificate, which the HTTPS
 * listener uses and the client trusts) to the files folder.
 */
public class StubCa {
	private static final SecureRandom random = new SecureRandom();

	private final X500Name caName = new X500Name("CN=RA Stand-in CA");

	private KeyPair caKey;

	private X509Certificate caCert;

	private X509Certificate adminCert;

	private KeyPair serverKey;

	private X509Certificate serverCert;

	public StubCa(BigInteger adminSerial) throws Exception {
		caKey = newKeyPair();
		caCert = sign(caName, caKey.getPublic(), newSerial(), new Date(),
				new Date(System.currentTimeMillis() + 3650L * 86400000L));
		adminCert = sign(new X500Name("CN=RA Stand-in Admin"), newKeyPair().getPublic(),
				adminSerial != null ? adminSerial : newSerial(), new Date(),
				new Date(System.currentTimeMillis() + 3650L * 86400000L));
		serverKey = newKeyPair();
		serverCert = sign(new X500Name("CN=127.0.0.1"), serverKey.getPublic(), newSerial(),
				new Date(), new Date(System.currentTimeMillis() + 3650L * 86400000L));
	}

	static KeyPair newKeyPair() throws Exception {
		KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
		kpg.initialize(1024);
		return kpg.generateKeyPair();
	}

	static BigInteger newSerial() {
		return new BigInteger(63, random).add(BigInteger.ONE);
	}

	public X509Certificate sign(X500Name subject, PublicKey key, BigInteger serial, Date notBefore,
			Date notAfter) throws Exception {
		return new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(
				caName, serial, notBefore, notAfter, subject, key)
				.build(new JcaContentSignerBuilder("SHA256withRSA").build(caKey.getPrivate())));
	}

	public BigInteger getAdminSerial() {
		return adminCert.getSerialNumber();
	}

	public KeyStore serverKeyStore(String password) throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		ks.load(null, null);
		ks.setKeyEntry("ra", serverKey.getPrivate(), password.toCharArray(), new Certificate[] {
				serverCert, caCert });
		return ks;
	}

	/** writes admin-cert.b64 and kra-keystore.p12 into dir */
	public void writeFiles(File dir, String password) throws Exception {
		dir.mkdirs();
		FileOutputStream os = new FileOutputStream(new File(dir, "admin-cert.b64"));
		os.write(Base64.encode(adminCert.getEncoded()));
		os.close();
		os = new FileOutputStream(new File(dir, "kra-keystore.p12"));
		serverKeyStore(password).store(os, password.toCharArray());
		os.close();
	}
}
