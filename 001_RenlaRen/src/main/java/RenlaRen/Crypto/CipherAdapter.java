package RenlaRen.Crypto;

import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;

/**
 * @desc Cipher set up the way Crypto calls it (algorithm, mode, padding, init, doFinal) and handed
 * on to javax.crypto. Mode, padding and key are kept until engineDoFinal builds the Cipher, so the
 * padding may be set before or after engineInit. "PKCS7" is taken as Java's "PKCS5Padding"
 * (the same padding for 8 and 16 byte blocks).
 */
public class CipherAdapter {
	private String algorithm;
	private String mode = "CBC";
	private String padding = "PKCS5Padding";
	private int opmode;
	private Key key;
	private AlgorithmParameterSpec params;
	private SecureRandom random;

	public CipherAdapter(String algorithm) {
		this(algorithm, false);
	}

	/**
	 * @param algorithm -- javax.crypto algorithm name, e.g. "Rijndael" or "DESede"
	 * @param ecb -- true to start in ECB mode (no IV) instead of CBC
	 */
	public CipherAdapter(String algorithm, boolean ecb) {
		// Rijndael with a 128 bit block is AES, the name javax.crypto knows it by
		this.algorithm = algorithm.equalsIgnoreCase("Rijndael") ? "AES" : algorithm;
		if (ecb)
			mode = "ECB";
	}

	public void engineSetMode(String mode) {
		this.mode = mode;
	}

	public void engineSetPadding(String padding) {
		this.padding = padding.equalsIgnoreCase("PKCS7") ? "PKCS5Padding" : padding;
	}

	public void engineInit(int opmode, Key key, SecureRandom random) {
		engineInit(opmode, key, null, random);
	}

	/**
	 * @param opmode -- Cipher.ENCRYPT_MODE or Cipher.DECRYPT_MODE
	 * @param params -- the IV for CBC, or null
	 */
	public void engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random) {
		this.opmode = opmode;
		this.key = key;
		this.params = params;
		this.random = random;
	}

	public byte [] engineDoFinal(byte [] input, int offset, int len) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance(algorithm + "/" + mode + "/" + padding);
		cipher.init(opmode, key, params, random);
		return cipher.doFinal(input, offset, len);
	}
}
