/*
 * Encrypts and decrypts strings with Triple DES through the JCE, building the key from a string's
 * bytes. decryptPassword does the same as decrypt but always uses the class's own key. main is a
 * console check: it decrypts a hex constant, then reads a line, encrypts it, prints it as hex and
 * decrypts it back.
 */
package com.pridatec.icicilombard.utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

import org.apache.soap.encoding.Hex;

public class EncrypterDecrypter 
	{
	/**
	 * getBytes must yield at least 24 bytes or DESedeKeySpec throws InvalidKeyException; only the
	 * first 24 are used.
	 */
	private static String pwdKey="REPLACE_WITH_24_BYTE_KEY"; //TDES value
	public static void main(String[] args) 
		{
		try 
			{
			String pwd="ee7e861783b34f77";
			pwd = "96802481cf7fe0ff6a356750470eeeab";
			System.out.println("DECRYPTED TEXT IS: "+decryptPassword(Hex.decode(pwd))+":");
			System.out.println("ENTER THE TEXT TO ENCRYPT: ");
			InputStreamReader input = new InputStreamReader(System.in);
			BufferedReader reader = new BufferedReader(input);
			// At end of input readLine returns null, and encrypt then throws an exception that the
			// catch below prints.
			String inpData = reader.readLine();
			byte[] encrypted = encrypt(inpData , pwdKey);
			System.out.println("ENCRYPTED TEXT IS: '"+Hex.encode(encrypted)+"'");
			System.out.println("DECRYPTED TEXT IS: '"+decrypt(encrypted , pwdKey)+"'");
			} catch (Exception ex) 
				{
				ex.printStackTrace();
				}
		}

	public static byte[] encrypt(String inpString , String key) throws Exception
		{
		// getBytes uses the platform default charset, so both sides must run with the same one.
		DESedeKeySpec keyspec = new DESedeKeySpec(key.getBytes());
		SecretKeyFactory keyfactory = SecretKeyFactory.getInstance("DESede");
		SecretKey secretKey = keyfactory.generateSecret(keyspec);
		// With no mode or padding given, the provider default applies; in the standard provider
		// that pads to 8-byte blocks, so a 5-byte input gives 8 bytes.
		Cipher cipher = Cipher.getInstance("DESede");
		cipher.init(Cipher.ENCRYPT_MODE, secretKey);
		return cipher.doFinal(inpString.getBytes());
		}
	
	public static String decrypt(byte[] encrypted , String key) throws Exception
		{
		DESedeKeySpec keyspec = new DESedeKeySpec(key.getBytes());
		SecretKeyFactory keyfactory = SecretKeyFactory.getInstance("DESede");
		SecretKey secretKey = keyfactory.generateSecret(keyspec);
		Cipher cipher = Cipher.getInstance("DESede");
		cipher.init(Cipher.DECRYPT_MODE, secretKey);
		// A wrong key or changed bytes usually fail here with a padding exception.
		byte[] decryptData = cipher.doFinal(encrypted);
		return new String(decryptData);
		}
	
	public static String decryptPassword(byte[] encrypted) throws Exception
		{
		DESedeKeySpec keyspec = new DESedeKeySpec(pwdKey.getBytes());
		SecretKeyFactory keyfactory = SecretKeyFactory.getInstance("DESede");
		SecretKey secretKey = keyfactory.generateSecret(keyspec);
		Cipher cipher = Cipher.getInstance("DESede");
		cipher.init(Cipher.DECRYPT_MODE, secretKey);
		byte[] decryptData = cipher.doFinal(encrypted);
		return new String(decryptData);
		}
	
	
	}
