/*
 * Checks logins through init_repository while the sign-in service is off. With the service off,
 * any password is accepted, so the outcome depends only on whether the user exists and is active.
 * One test checks the success response: roles, allowed projects and the current project. The other
 * two check that an unknown user and an inactive user get the same refusal message.
 */
package com.pridatec.blaze.custom.handlers.ext;

import static org.junit.Assert.assertEquals;

import com.pridatec.blaze.PridatecUtils;
import com.pridatec.blaze.WebApp;
import com.pridatec.blaze.admin.user.UserData;

import org.junit.Test;
import org.w3c.dom.Document;

/**
 * Logging in through the RMA server's init_repository, with the sign-in service off
 * (security.nt.authentication=false).
 */
public class InitRepositoryHandlerExtTest {

	/**
	 * Root path of the preference elements in the login response; the name attribute selects one
	 * of them.
	 */
	private static final String PREFERENCES = "/rma-action/action-response/data/loginInfo/preferences/preference";

	@Test
	public void activeUserLogsInWithRolesAndAllowedProjects() throws Exception {
		// "any" works as a password because the password is not checked while the sign-in service
		// is off.
		Document response = new WebApp.Client().login("admin", "any");

		assertEquals("success", WebApp.xpath(response, "/rma-action/action-response/status"));
		assertEquals("superadmin", WebApp.xpath(response, PREFERENCES + "[@name='CM_ROLE']"));
		assertEquals("superadmin", WebApp.xpath(response, PREFERENCES + "[@name='PRIDATEC_USER_ROLE']"));
		// The allowed projects come in order, Health then Motor, and Health is the current
		// project.
		assertEquals("Health,Motor", WebApp.xpath(response,
				"concat(//projects/project[1]/@name, ',', //projects/project[2]/@name)"));
		assertEquals("/Projects/Health", WebApp.xpath(response, "//projects/project[@current='true']/@location"));
	}

	@Test
	public void unknownUserIsRefused() throws Exception {
		Document response = new WebApp.Client().login("nobody" + System.currentTimeMillis(), "any");

		assertEquals("error", WebApp.xpath(response, "/rma-action/action-response/status"));
		assertEquals("User is not active or not available. Check with the Administrator.",
				WebApp.xpath(response, "//exceptions/exception"));
	}

	@Test
	public void inactiveUserIsRefused() throws Exception {
		// The inactive user goes straight into the user store, not through the admin actions, so
		// it exists before the login is tried.
		UserData user = new UserData();
		user.setName("inactive" + System.currentTimeMillis());
		user.setActive(false);
		user.setRoles(new String[] { "superadmin" });
		PridatecUtils.loadUserDataStore().createUser(user);

		Document response = new WebApp.Client().login(user.getName(), "any");

		// An inactive user gets the same message as a user who does not exist.
		assertEquals("User is not active or not available. Check with the Administrator.",
				WebApp.xpath(response, "//exceptions/exception"));
	}
}
