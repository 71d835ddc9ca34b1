/*
 * Checks user administration through the RMA server: adding, editing, duplicate refusal and
 * locking. One admin client, logged in once for the class, sends the users-admin actions, and
 * users-admin-init is read back with XPath. The lock test drives failure counts straight through
 * PridatecUtils.loadUserDataStore and then checks what a new login returns.
 */
package com.pridatec.blaze.custom.handlers;

import static com.pridatec.blaze.custom.handlers.ChangeRequests.STATUS;
import static com.pridatec.blaze.custom.handlers.ChangeRequests.params;
import static org.junit.Assert.assertEquals;

import com.pridatec.blaze.PridatecUtils;
import com.pridatec.blaze.WebApp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;

/**
 * User administration through the RMA server (users-admin-*), logged in as admin.
 */
public class UserManagementReqHandlerTest {

	private static WebApp.Client admin;

	private final String sfx = String.valueOf(System.currentTimeMillis());

	@BeforeClass
	public static void login() throws Exception {
		admin = new WebApp.Client();
		admin.login("admin", "x");
	}

	@Test
	public void addedUserGetsNewRolesAndIsDeactivated() throws Exception {
		String user = "//users/user[name='ann" + sfx + "']";
		// Each save below changes one field and leaves the others alone: first the role list, then
		// the active flag.
		admin.action("users-admin-add", params("name", "ann" + sfx, "active", "Yes", "roles", "superadmin,readers" + sfx));
		admin.action("users-admin-save", params("name", "ann" + sfx, "roles", "readers" + sfx));
		admin.action("users-admin-save", params("name", "ann" + sfx, "active", "No"));

		Document users = admin.action("users-admin-init", params());
		assertEquals("false", WebApp.xpath(users, user + "/active"));
		assertEquals("1", WebApp.xpath(users, "count(" + user + "/roles/role)"));
		// The stored role is expected to come back with a leading space.
		assertEquals(" readers" + sfx, WebApp.xpath(users, user + "/roles/role"));
		assertEquals("false", WebApp.xpath(users, user + "/lock"));
	}

	@Test
	public void duplicateUserIsRefused() throws Exception {
		admin.action("users-admin-add", params("name", "dup" + sfx, "active", "Yes", "roles", "superadmin"));

		// The second add tries to make the user inactive; the original must stay active.
		Document again = admin.action("users-admin-add", params("name", "dup" + sfx, "active", "No", "roles", "superadmin"));

		assertEquals("error", WebApp.xpath(again, STATUS));
		assertEquals("Duplicate user name. Please enter an unique name.", WebApp.xpath(again, "//exceptions/exception"));
		assertEquals("true", WebApp.xpath(admin.action("users-admin-init", params()),
				"//users/user[name='dup" + sfx + "']/active"));
	}

	@Test
	public void fifthFailureLocksUntilAdminUnlocks() throws Exception {
		String name = "lock" + sfx;
		admin.action("users-admin-add", params("name", name, "active", "Yes", "roles", "superadmin"));
		// Four failures are still below the lock threshold; the fifth locks the user.
		for (int i = 0; i < 4; i++) {
			PridatecUtils.loadUserDataStore().incrementFailureCount(name);
		}
		assertEquals("false", lock(name));
		PridatecUtils.loadUserDataStore().incrementFailureCount(name);
		assertEquals("true", lock(name));
		assertEquals("User is locked. Please contact admin.",
				WebApp.xpath(new WebApp.Client().login(name, "x"), "//exceptions/exception"));

		// After an unlock the lock flag is false again, and the same login succeeds.
		admin.action("users-admin-unlock", params("name", name));

		assertEquals("false", lock(name));
		assertEquals("success", WebApp.xpath(new WebApp.Client().login(name, "x"), STATUS));
	}

	/**
	 * Reads the lock element of the named user from the full user list.
	 */
	private String lock(String name) throws Exception {
		return WebApp.xpath(admin.action("users-admin-init", params()), "//users/user[name='" + name + "']/lock");
	}
}
