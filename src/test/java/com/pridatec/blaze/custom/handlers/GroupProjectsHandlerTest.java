/*
 * Checks the project grid for a group as seen by a new superadmin. The test writes a project file
 * into that superadmin's workspace under the path given by the rmaserver.workspace_root property.
 * It then switches access and RMA on for the project and checks the grid, the root row and
 * group-list-projects.
 */
package com.pridatec.blaze.custom.handlers;

import static com.pridatec.blaze.custom.handlers.ChangeRequests.params;
import static org.junit.Assert.assertEquals;

import com.pridatec.blaze.WebApp;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.w3c.dom.Document;

/**
 * A group's project grid through the RMA server (project-selector-*), logged in as an
 * administrator whose workspace holds one more project.
 */
public class GroupProjectsHandlerTest {

	@Test
	public void allowedProjectMarkedRmaShowsInTheGridAndTheGroupsProjects() throws Exception {
		String sfx = String.valueOf(System.currentTimeMillis()), group = "proj" + sfx, path = "/Projects/Trip" + sfx;
		WebApp.Client admin = new WebApp.Client();
		admin.login("admin", "x");
		admin.action("group-admin-add", params("name", group, "role", "developer", "active", "Yes"));
		// Creates a superadmin and signs in as that user instead of admin, so the project written
		// below is in the session user's workspace.
		admin.action("users-admin-add", params("name", "adm" + sfx, "active", "Yes", "roles", "superadmin"));
		admin = new WebApp.Client();
		admin.login("adm" + sfx, "x");
		// Writes a minimal project descriptor at the project path plus ".xml"; the grid lists it
		// under /Projects.
		Files.write(new File(System.getProperty("rmaserver.workspace_root"), "adm" + sfx + path + ".xml").toPath(),
				("<project type=\"51\" name=\"Trip" + sfx + "\"/>").getBytes(StandardCharsets.UTF_8));
		// Before any update, both cells of the new project (access, then RMA) are 0.
		assertEquals("0 0", cells(admin.action("project-selector-nav", params("role", group, "repo-entry-loc", "/Projects")), path));

		admin.action("project-selector-update", params("role", group, "repo-entry-loc", path, "projName", "Trip" + sfx,
				"column", "access", "value", "1"));
		admin.action("project-selector-update", params("role", group, "repo-entry-loc", path, "projName", "Trip" + sfx,
				"column", "RMA", "value", "1"));

		Document projects = admin.action("project-selector-nav", params("role", group, "repo-entry-loc", "/Projects"));
		// After the two updates, both cells read 1.
		assertEquals("1 1", cells(projects, path));
		// The first cell of HealthRules has type "ro", so it is shown read-only.
		assertEquals("ro", WebApp.xpath(projects, "//row[@id='/Projects/HealthRules']/cell[1]/@type"));
		assertEquals("/", WebApp.xpath(admin.action("project-selector-init", params()), "//row/@id"));
		// A project with the RMA cell set is listed for the group with type RMA.
		assertEquals("RMA", WebApp.xpath(admin.action("group-list-projects", params("groupName", group)),
				"//project[@path='" + path + "']/@type"));
	}

	/**
	 * Joins cells 1 and 2 of the row with the given id as "access RMA".
	 */
	private static String cells(Document rows, String id) throws Exception {
		String row = "//row[@id='" + id + "']";
		return WebApp.xpath(rows, "concat(" + row + "/cell[1], ' ', " + row + "/cell[2])");
	}
}
