/*
 * Runs group administration end to end as admin. Each test adds a group under a name made unique
 * by the current time, then changes it or adds it again. The resulting state is read back through
 * the RMA server's list actions with XPath. A single admin client, logged in once for the class,
 * serves every test.
 */
package com.pridatec.blaze.custom.handlers;

import static com.pridatec.blaze.custom.handlers.ChangeRequests.STATUS;
import static com.pridatec.blaze.custom.handlers.ChangeRequests.params;
import static org.junit.Assert.assertEquals;

import com.pridatec.blaze.WebApp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;

/**
 * Group administration through the RMA server (group-*), logged in as admin.
 */
public class GroupManagementReqHandlerTest {

	private static WebApp.Client admin;

	/**
	 * Set again for each test instance, so each test adds a group of its own.
	 */
	private final String group = "grp" + System.currentTimeMillis();

	@BeforeClass
	public static void login() throws Exception {
		admin = new WebApp.Client();
		admin.login("admin", "x");
	}

	@Test
	public void addedGroupIsModifiedAndListsItsUsersAndProjects() throws Exception {
		String element = "//groups-list/group[@name='" + group + "']";
		assertEquals("success", WebApp.xpath(admin.action("group-admin-add",
				params("name", group, "role", "developer", "active", "Yes")), STATUS));
		// An active group added with role developer shows in the active list with that CM role.
		assertEquals("developer", WebApp.xpath(admin.action("group-active-list-init", params()), element + "/@cmrole"));
		// the default permission: write on the root
		assertEquals("1", WebApp.xpath(admin.action("repo-root-perm-init", params("role", group)), "//row/cell[3]"));

		// Turns the group into an inactive approver. It then adds a user and a project, so the
		// lists below have something to return.
		admin.action("group-admin-modify", params("name", group, "role", "approver", "active", "No"));
		admin.action("users-admin-add", params("name", "u" + group, "active", "Yes", "roles", group));
		admin.action("project-selector-update", params("role", group, "repo-entry-loc", "/Projects/Motor",
				"projName", "Motor", "column", "access", "value", "1"));

		Document groups = admin.action("group-list-init", params());
		// The full list reports active="false" and the new role, while the active list below no
		// longer contains the group.
		assertEquals("false approver", WebApp.xpath(groups, "concat(" + element + "/@active, ' ', " + element + "/@cmrole)"));
		assertEquals("0", WebApp.xpath(admin.action("group-active-list-init", params()), "count(" + element + ")"));
		assertEquals("u" + group, WebApp.xpath(admin.action("group-users-list-init", params("groupName", group)),
				"//users-list/user/@name"));
		// A project that the group is allowed to access through project-selector-update is listed
		// with its name, path and type; here the type is RMA.
		assertEquals("Motor /Projects/Motor RMA", WebApp.xpath(admin.action("group-list-projects",
				params("groupName", group)), "concat(//project/@name, ' ', //project/@path, ' ', //project/@type)"));
	}

	@Test
	public void projectsWithAHyphenInNameAndPathAreListed() throws Exception {
		admin.action("group-admin-add", params("name", group, "role", "developer", "active", "Yes"));
		admin.action("project-selector-update", params("role", group, "repo-entry-loc", "/Projects/Motor-" + group,
				"projName", "Motor-" + group, "column", "access", "value", "1"));

		Document projects = admin.action("group-list-projects", params("groupName", group));

		// A hyphen in the project name and path does not break the listing; this project is
		// expected with type IDE.
		assertEquals("Motor-" + group + " /Projects/Motor-" + group + " IDE", WebApp.xpath(projects,
				"concat(//project/@name, ' ', //project/@path, ' ', //project/@type)"));
	}

	@Test
	public void duplicateGroupIsRefused() throws Exception {
		admin.action("group-admin-add", params("name", group, "role", "developer", "active", "Yes"));

		// Re-adding the name with different settings is refused with a message, and the first
		// group stays the only one with that name.
		Document again = admin.action("group-admin-add", params("name", group, "role", "approver", "active", "No"));

		assertEquals("Duplicate group name. Please enter an unique name.", WebApp.xpath(again, "//exceptions/exception"));
		assertEquals("1", WebApp.xpath(admin.action("group-list-init", params()),
				"count(//groups-list/group[@name='" + group + "'])"));
	}
}
