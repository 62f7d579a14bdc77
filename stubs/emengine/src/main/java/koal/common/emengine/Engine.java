package koal.common.emengine;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.spec.ECGenParameterSpec;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;

/**
 * STAND-IN of the encryption machine SDK (not the real device SDK): key pairs and PKCS#10
 * requests made in software with BouncyCastle.
 */
public class Engine {
	public static final int KEY_RSA_1024 = 1;

	public static final int KEY_SM2 = 2;

	private static final BouncyCastleProvider BC = new BouncyCastleProvider();

	Engine() {
	}

	public int[] enumKeyType() {
		return new int[] { KEY_RSA_1024, KEY_SM2 };
	}

	public KeyPair genKeyPair(int keyType) throws EMException {
		try {
			KeyPairGenerator kpg;
			if (keyType == KEY_RSA_1024) {
				kpg = KeyPairGenerator.getInstance("RSA");
				kpg.initialize(1024);
			} else if (keyType == KEY_SM2) {
				kpg = KeyPairGenerator.getInstance("EC", BC);
				kpg.initialize(new ECGenParameterSpec("sm2p256v1"));
			} else {
				throw new EMException("unknown key type " + keyType);
			}
			return kpg.generateKeyPair();
		} catch (EMException e) {
			throw e;
		} catch (Exception e) {
			throw new EMException("key generation failed", e);
		}
	}

	/**
	 * @return DER encoded PKCS#10 request for dn, signed by the key pair
	 */
	public byte[] genPKCS10Req(KeyPair keyPair, String dn, String signatureAlgorithm)
			throws EMException {
		try {
			return new JcaPKCS10CertificationRequestBuilder(new X500Name(dn), keyPair.getPublic())
					.build(new JcaContentSignerBuilder(signatureAlgorithm).setProvider(BC)
							.build(keyPair.getPrivate())).getEncoded();
		} catch (Exception e) {
			throw new EMException("PKCS#10 request failed", e);
		}
	}
}
