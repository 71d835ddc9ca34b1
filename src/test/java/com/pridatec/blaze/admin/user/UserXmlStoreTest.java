/*
 * The first test writes a small users file, opens it with a new store and changes it. It then
 * opens the file again with a second store, so the checks read what was saved to the file. The
 * other two tests load the framework properties store, once from a path that exists and once from
 * one that does not.
 */
package com.pridatec.blaze.admin.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.pridatec.blaze.props.PropertiesDataStoreFactory;
import com.pridatec.blaze.props.PropertyManagerException;
import com.pridatec.blaze.props.util.PropertiesDataStoreSupport;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;

/**
 * The XML user store over a users file, and the framework properties store.
 */
public class UserXmlStoreTest {

	@Test
	public void usersAreCreatedUpdatedAndRemovedInTheFile() throws Exception {
		File file = File.createTempFile("user_data", ".xml");
		file.deleteOnExit();
		FileWriter writer = new FileWriter(file);
		writer.write("<users>\n<user><name>anna</name><roles><role>admin</role></roles></user>\n</users>");
		// The writer is closed before the store opens the file, so the content is flushed to disk.
		writer.close();
		// A factory of its own, as the shared one may already hold the database store.
		UserDataStore store = new UserDataStoreFactory().createUserStore(1, file.getPath());
		assertArrayEquals(new String[] { "admin" }, store.getUserDataByName("anna").getRoles());

		UserData bob = new UserData();
		bob.setName("bob");
		store.createUser(bob);
		// A user created without roles gets the single role "default".
		assertArrayEquals(new String[] { "default" }, store.getUserDataByName("bob").getRoles());
		bob.setRoles(new String[] { "maker", "", "checker" });
		store.updateUser(bob, "role");
		store.removeUser("anna");

		UserDataStore reread = new UserDataStoreFactory().createUserStore(1, file.getPath());
		// The empty role given to updateUser is gone after reading back, and the order of the
		// others is kept.
		assertArrayEquals(new String[] { "maker", "checker" }, reread.getUserDataByName("bob").getRoles());
		try {
			reread.getUserDataByName("anna");
			fail("a removed user is still in the file");
		} catch (UserAdminException e) {
		}
	}

	@Test
	public void frameworkPropertiesAreOnTheClasspath() throws Exception {
		assertNotNull(PropertiesDataStoreSupport.loadPropertiesStore());
	}

	@Test(expected = PropertyManagerException.class)
	public void propertiesMissingFromTheClasspathAreReported() throws Exception {
		// The expected exception is the one from the com.pridatec.blaze.props package.
		new PropertiesDataStoreFactory().createPropertyStore(1, "com/pridatec/blaze/missing.properties");
	}
}
