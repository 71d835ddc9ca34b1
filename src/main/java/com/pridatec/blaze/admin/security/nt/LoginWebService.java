/*
 * Validates a login against a SOAP web service. The password arrives as a hex-encoded RSA
 * ciphertext, is decrypted with a private key read from a serialized key file, and is sent with
 * the login id to an operation whose endpoint, name and namespace come from the property manager.
 * validateLoginIDAndPassword drives the flow and calls decrypt, which calls readPrivateKeyFromFile
 * on each use, so the key file is read again for every login. A login passes only when the service
 * replies SLDAP-Success, compared without regard to case.
 */
package com.pridatec.blaze.admin.security.nt;

import com.pridatec.blaze.admin.common.AdminConstants;
import com.pridatec.icicilombard.config.IPropertyManager;
import com.pridatec.icicilombard.config.PropertyManagerFactory;
import com.pridatec.icicilombard.logging.CustomLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.rmi.RemoteException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.RSAPrivateKeySpec;

import javax.crypto.Cipher;
import javax.xml.rpc.ServiceException;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlException;

public class LoginWebService implements AdminConstants {

	private static Logger logger = CustomLogger.getLogInstance();
	
	/**
	 * A relative name, so new File resolves it against the process's working directory.
	 */
	private static final String PRIVATE_KEY_FILE = "Private.key";
	public LoginWebService() {
		super();
	}

	/**
	 * Call a web service and check the login and password is valid or not.
	 * 
	 * @param loginID
	 *            - The login Id of the user.
	 * @param password
	 *            - The password of the user.
	 * @return The response of the web service based on the given login details.
	 * @throws ServiceException
	 * @throws MalformedURLException
	 * @throws RemoteException
	 */
	public boolean validateLoginIDAndPassword(
			final String loginID,
			final String password) throws ServiceException, MalformedURLException, RemoteException, XmlException {

	
		IPropertyManager propManager = PropertyManagerFactory.getPropertyManagerFactory().getPropertyManager();
		
		String endPoint = propManager.getValue(PROP_NT_SERVICE_URL);
		String strFunctionName = propManager.getValue(PROP_NT_SERVICE_FUNCTION);
		String strSoapUrl = propManager.getValue(PROP_NT_SOAP_URL);
		// The SOAPAction is the namespace URL with the function name appended directly, with no
		// separator: namespace "urn:a/" and function "F" give "urn:a/F".
		String strSoapAction = strSoapUrl + strFunctionName;
		String strParameterVal1 = loginID;
		String strParameterVal2 = password;

		try {
			logger.debug("Login: '" + loginID + "'");
			// Only the password is decrypted, and inside the try, so a decryption failure is also
			// rethrown as RemoteException; the login id is sent unchanged.
			strParameterVal2 = decrypt(password);
			Service service = new Service();
			Call call = (Call) service.createCall();

			call.setEncodingStyle("http://schemas.xmlsoap.org/soap/encoding/");
			call.setTargetEndpointAddress(new java.net.URL(endPoint));
			call.setOperationName(new javax.xml.namespace.QName(strSoapUrl,
					strFunctionName));
			call.setReturnType(org.apache.axis.encoding.XMLType.XSD_STRING);
			// The parameters Un and Ps are declared in the same order as the login id and password
			// passed to invoke.
			call.addParameter(new javax.xml.namespace.QName(strSoapUrl, "Un"),
					org.apache.axis.encoding.XMLType.XSD_STRING,
					javax.xml.rpc.ParameterMode.IN);
			call.addParameter(new javax.xml.namespace.QName(strSoapUrl, "Ps"),
					org.apache.axis.encoding.XMLType.XSD_STRING,
					javax.xml.rpc.ParameterMode.IN);

			call.setSOAPActionURI(strSoapAction);
			String strResult = (String) call.invoke(new Object[] {
					new String(strParameterVal1),
					new String(strParameterVal2) });
			logger.debug("Result='" + strResult + "'");
			// Any other reply, such as "Failed", returns false; a null reply throws here and ends
			// as RemoteException.
			if (!strResult.equalsIgnoreCase("SLDAP-Success"))
				return false;

		} catch (Exception e) {
			logger
					.debug("An error has occured while calling the Login Web Service:: "
							+ e.getMessage());
			e.printStackTrace();
			// Every failure, whether in configuration, decryption, network or SOAP handling,
			// becomes RemoteException, so a false result always means the service rejected the
			// credentials.
			throw new RemoteException("An error has occured while calling the Login Web Service", e);
		}
		return true;
	}

	/**
	 * Parses encPwd as a base-16 integer, RSA-decrypts the resulting bytes with the key from
	 * PRIVATE_KEY_FILE, and builds the plaintext string with the platform default charset.
	 */
	private static String decrypt(String encPwd) throws Exception {

		byte[] decryptedData = null;
		
		try {
			PrivateKey privateKey = readPrivateKeyFromFile(PRIVATE_KEY_FILE);
			System.out.println(privateKey.toString());
			Cipher cipher = Cipher.getInstance("RSA");

			cipher.init(Cipher.DECRYPT_MODE, privateKey);
			byte[] byteArray = new byte[256];
			
			// Example: hex "ff" parses to 255, whose toByteArray is {0x00, 0xff}; in the same way
			// a 256-byte value with its top bit set comes back as 257 bytes.
			BigInteger passwordInt = new BigInteger(encPwd,16);
			// Drop the leading sign byte when the value needs more than 256 bytes
			if(passwordInt.toByteArray().length > 256)
			{
				for(int i=1;i<256+1;i++)
					byteArray[i-1]=passwordInt.toByteArray()[i];
			}
			else
			{
				byteArray = passwordInt.toByteArray();
			}
				
			decryptedData = cipher.doFinal(byteArray);

		} catch (Exception e) {

			e.printStackTrace();
		}

		return new String(decryptedData);

	}

	/**
	 * Expects the file to hold two serialized BigInteger objects, modulus first and private
	 * exponent second, and builds an RSA private key from them; on any failure the exception is
	 * printed and null is returned.
	 */
	public static PrivateKey readPrivateKeyFromFile(String fileName)
			throws IOException {
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		try {
			File file = new File(fileName);
			System.out.println(file.getAbsolutePath());
			System.out.println(file.getCanonicalPath());
			System.out.println(file.getPath());
			fis = new FileInputStream(file);
			ois = new ObjectInputStream(fis);

			BigInteger modulus = (BigInteger) ois.readObject();
			BigInteger exponent = (BigInteger) ois.readObject();
			System.out.println("Private Modulus**************"+modulus.toString(16));
			// Get Private Key
			RSAPrivateKeySpec rsaPrivateKeySpec = new RSAPrivateKeySpec(modulus,
					exponent);

			KeyFactory fact = KeyFactory.getInstance("RSA");
			PrivateKey privateKey = fact.generatePrivate(rsaPrivateKeySpec);

			return privateKey;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (ois != null) {
				ois.close();
				if (fis != null) {
					fis.close();
				}
			}
		}

		return null;
	}
	/**
	 * Runs decrypt once on a fixed ciphertext, reading the key file from the working directory.
	 */
	public static void main (String args[]) throws Exception{
		decrypt("0b0140eaf1d182adcba920ab8fe150f8dcbe2a0dd9a2da861197918e289ae55c8fbaf50109d1f8d878a4a086d206bfb0da2bb89731fec686d69e5957a0b5e0817d70c8c7e07b532b2f55afe87152a052e7d3f3ba900b8b2652cddea1c15b1d07f69b7b5c109548a42b604e1710e72fc60aa1c02bfa06cb84e0c20411679eea15cf4150cdb30078f34d74dfb9974d0d0dcece389a88d16307929ee72228a1e2e960cd958e1c9632653ecab390bc6ef639abcb9de2ea21e3b61810ad96c1e949a48831e3b8c150295a5f54d77e7447ae7a847b09d60bce27eb4b64448329ee651301d17d8eca1dcf5540d93d44a26d2f5c500b12e3dcbe818a04823072a100b658");
	}
}
