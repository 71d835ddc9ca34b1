/*
 * One test drives a single user through a sequence of logins, each sent from a new WebApp.Client
 * so no session carries over. It writes a fresh RSA private key to Private.key in the working
 * directory. It changes the settings held in PropertyManager's static props through reflection and
 * names the accepted account in the system property signin.accounts. The finally block undoes all
 * three. The sequence is four wrong passwords, then a right one that must reset the count to 0. An
 * unreachable service must leave the count at 0, and five wrong passwords must then lock the user
 * even against the right one.
 */
package com.pridatec.blaze.admin.security.nt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import com.pridatec.blaze.PridatecUtils;
import com.pridatec.blaze.WebApp;
import com.pridatec.blaze.admin.user.UserData;
import com.pridatec.blaze.admin.user.UserDataStore;
import com.pridatec.icicilombard.config.PropertyManager;
import com.pridatec.icicilombard.config.PropertyManagerFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateKey;
import java.util.Properties;

import javax.crypto.Cipher;

import org.junit.Test;

/**
 * With security.nt.authentication=true, the password, RSA-encrypted with the key of Private.key,
 * goes through LoginWebService to the sign-in service stand-in; failures are counted and five of
 * them lock the user, while a right password resets the count; a service that cannot be reached
 * counts no failure.
 */
public class LoginWebServiceTest {

	/**
	 * XPath of the error text that a failed action returns.
	 */
	private static final String EXCEPTION = "//exceptions/exception";

	@Test
	public void fiveWrongPasswordsLockTheUser() throws Exception {
		File keyFile = new File("Private.key");
		// The test is skipped rather than overwriting an existing key file, since the finally
		// block deletes whatever is at this path.
		assumeFalse("a Private.key of its own is in the working directory", keyFile.exists());
		// Loading the manager first fills the static props before it is read by reflection below.
		PropertyManagerFactory.getPropertyManagerFactory().getPropertyManager();
		Field field = PropertyManager.class.getDeclaredField("props");
		field.setAccessible(true);
		// The field is static, hence get(null); the embedded web application loads classes
		// parent-first, so it reads this same Properties object.
		Properties settings = (Properties) field.get(null);
		// A copy taken before any change, put back in the finally block.
		Properties saved = (Properties) settings.clone();
		String user = "nt" + System.currentTimeMillis();
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(2048);
			KeyPair keys = generator.generateKeyPair();
			try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(keyFile))) {
				// The file holds two serialized BigIntegers, the modulus first and then the
				// private exponent, and nothing else.
				out.writeObject(((RSAPrivateKey) keys.getPrivate()).getModulus());
				out.writeObject(((RSAPrivateKey) keys.getPrivate()).getPrivateExponent());
			}
			settings.setProperty("security.nt.authentication", "true");
			// The service URL points at a path of the same embedded server.
			settings.setProperty("security.nt.service.url", WebApp.url() + "/ntlogin");
			// The account is given as user:password, here the generated name with the password
			// that counts as right.
			System.setProperty("signin.accounts", user + ":Right-1");
			UserData userData = new UserData();
			userData.setName(user);
			userData.setActive(true);
			userData.setRoles(new String[] { "superadmin" });
			UserDataStore store = PridatecUtils.loadUserDataStore();
			store.createUser(userData);
			// Each password is encrypted once and the same hex text is sent on every attempt.
			String right = encrypt(keys, "Right-1");
			String wrong = encrypt(keys, "Wrong-1");

			// Four failures, one fewer than the five that lock the user.
			for (int i = 0; i < 4; i++) {
				assertEquals("Invalid login details", WebApp.xpath(new WebApp.Client().login(user, wrong), EXCEPTION));
			}
			assertEquals("success", WebApp.xpath(new WebApp.Client().login(user, right), "//status"));
			assertEquals(Integer.valueOf(0), store.getUserByName(user).getLoginFailureCount());
			// a sign-in service that cannot be reached is no wrong password
			settings.setProperty("security.nt.service.url", WebApp.url() + "/no-such-service");
			// With the URL pointing at a path that does not exist, the answer is a service error,
			// not "Invalid login details".
			assertTrue(WebApp.xpath(new WebApp.Client().login(user, right), EXCEPTION)
					.startsWith("An error has occured while calling the Login Web Service"));
			// An unreachable service must not count as a failed attempt.
			assertEquals(Integer.valueOf(0), store.getUserByName(user).getLoginFailureCount());
			settings.setProperty("security.nt.service.url", WebApp.url() + "/ntlogin");
			// Starting from a count of 0, five wrong passwords reach the lock.
			for (int i = 0; i < 5; i++) {
				assertEquals("Invalid login details", WebApp.xpath(new WebApp.Client().login(user, wrong), EXCEPTION));
			}
			// Once locked, the user is refused even with the right password.
			assertEquals("User is locked. Please contact admin.",
					WebApp.xpath(new WebApp.Client().login(user, right), EXCEPTION));
		} finally {
			keyFile.delete();
			System.clearProperty("signin.accounts");
			// The shared object is emptied and refilled, not replaced, because the running
			// application holds a reference to this very object.
			settings.clear();
			settings.putAll(saved);
		}
	}

	/** The hex text of the RSA ciphertext, as LoginWebService decrypts it. */
	private static String encrypt(KeyPair keys, String password) throws Exception {
		// "RSA" alone takes the provider's default mode and padding, so the decrypting side must
		// use the same defaults.
		Cipher cipher = Cipher.getInstance("RSA");
		cipher.init(Cipher.ENCRYPT_MODE, keys.getPublic());
		// Signum 1 reads the bytes as a positive number, so the hex has no minus sign; leading
		// zero bytes are dropped, for example bytes 00 0f give "f".
		return new BigInteger(1, cipher.doFinal(password.getBytes("UTF-8"))).toString(16);
	}
}
