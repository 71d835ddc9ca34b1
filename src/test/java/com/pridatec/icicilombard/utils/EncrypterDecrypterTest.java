package com.pridatec.icicilombard.utils;

import static org.junit.Assert.assertEquals;

import org.apache.soap.encoding.Hex;
import org.junit.Test;

/**
 * An encrypted database password as MotorTariffRateProvider reads it: hex 3DES ciphertext,
 * decrypted with the same 24-byte key.
 */
public class EncrypterDecrypterTest {

	@Test
	public void aPasswordEncryptedWithAKeyDecryptsWithIt() throws Exception {
		String key = "test-key-of-24-bytes-abc";
		String hex = Hex.encode(EncrypterDecrypter.encrypt("s3cret pass", key));
		assertEquals("s3cret pass", EncrypterDecrypter.decrypt(Hex.decode(hex), key));
	}
}
