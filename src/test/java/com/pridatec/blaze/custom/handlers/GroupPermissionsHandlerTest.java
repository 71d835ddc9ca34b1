/*
 * Checks the per-group permission grid and how the server enforces it. Each test starts from a new
 * group added by admin in @Before. The set helper writes one cell and asserts success; cells and
 * icon read rows back from repo-root-perm-init and repo-perm-nav-entry. The tests show the cell
 * order of the grid (noaccess, read, write), how a row resolves against its parent folders, and
 * which icon each item's type, contentType and subType get.
 */
package com.pridatec.blaze.custom.handlers;

import static com.pridatec.blaze.custom.handlers.ChangeRequests.STATUS;
import static com.pridatec.blaze.custom.handlers.ChangeRequests.params;
import static org.junit.Assert.assertEquals;

import com.pridatec.blaze.WebApp;
import com.pridatec.blaze.admin.group.explorer.RepositoryExplorerSupport;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Document;

/**
 * A group's permission grid through the RMA server (repo-*-perm-*) with each entry's icon, logged
 * in as admin, and what a member of the group may then read.
 */
public class GroupPermissionsHandlerTest {

	/**
	 * Made for each test, and logged in by addGroup before every test.
	 */
	private final WebApp.Client admin = new WebApp.Client();

	/**
	 * The timestamp gives every test a group name of its own.
	 */
	private final String group = "perm" + System.currentTimeMillis();

	@Before
	public void addGroup() throws Exception {
		admin.login("admin", "x");
		admin.action("group-admin-add", params("name", group, "role", "developer", "active", "Yes"));
	}

	@Test
	public void readAndWriteSetOnFoldersShowInTheGrid() throws Exception {
		set("/Projects/HealthRules", "read", "1");
		set("/Projects/MotorRules", "write", "1");
		set("/Projects/Motor", "noaccess", "1");
		set("/Projects/Motor", "noaccess", "0");

		// The grid's cells are noaccess, read, write. The new group starts with write on the root
		// ("0 0 1"), and an unknown role has nothing ("0 0 0").
		assertEquals("0 0 1", cells(admin.action("repo-root-perm-init", params("role", group)), "/"));
		assertEquals("0 0 0", cells(admin.action("repo-root-perm-init", params("role", "none" + group)), "/"));
		Document root = admin.action("repo-perm-nav-entry", params("role", group, "repo-entry-loc", "/"));
		// /Projects carries xmlkids="1", so the grid can expand it.
		assertEquals("1", WebApp.xpath(root, "//row[@id='/Projects']/@xmlkids"));
		Document projects = admin.action("repo-perm-nav-entry", params("role", group, "repo-entry-loc", "/Projects"));
		assertEquals("/Projects", WebApp.xpath(projects, "//rows/@parent"));
		// Read set on HealthRules shows in cell 2 and write on MotorRules shows in cell 3. Motor,
		// whose noaccess was set and then cleared, ends with all three cells at 0.
		assertEquals("0 1 0", cells(projects, "/Projects/HealthRules"));
		assertEquals("0 0 1", cells(projects, "/Projects/MotorRules"));
		assertEquals("0 0 0", cells(projects, "/Projects/Motor"));
	}

	@Test
	public void permissionOnAParentFolderAppliesToItsChildren() throws Exception {
		set("/", "write", "0");
		set("/Projects", "read", "1");
		set("/Projects/MotorRules", "noaccess", "1");
		admin.action("users-admin-add", params("name", "u" + group, "active", "Yes", "roles", group));
		WebApp.Client user = new WebApp.Client();
		user.login("u" + group, "x");

		// HealthRules has no row of its own, so it takes read from /Projects.
		assertEquals("success", WebApp.xpath(user.action("list_entries", params("location", "/Projects/HealthRules")), STATUS));
		// /Shared falls back to the root, where write was cleared, so listing it fails.
		assertEquals("error", WebApp.xpath(user.action("list_entries", params("location", "/Shared")), STATUS));
		// the child's own row decides before its parent's
		assertEquals("error", WebApp.xpath(user.action("list_entries", params("location", "/Projects/MotorRules")), STATUS));
	}

	@Test
	public void itemsShowTheIconOfTheirSubtype() throws Exception {
		// A superadmin user is used here, so the /Icons folder in its workspace is readable
		// through the permission grid.
		admin.action("users-admin-add", params("name", "i" + group, "active", "Yes", "roles", "superadmin"));
		WebApp.Client user = new WebApp.Client();
		user.login("i" + group, "x");
		File folder = new File(System.getProperty("rmaserver.workspace_root"), "i" + group + "/Icons");
		folder.mkdir();
		// Each call writes an item with one type/contentType/subType combination; the assertions
		// below give the icon the server must show for each combination.
		item(folder, "Table", 16, 0, 11);
		item(folder, "Ruleset", 16, 0, 0);
		item(folder, "Functions", 12, 5, 0);
		item(folder, "Subflow", 41, 0, 51);
		item(folder, "Syntax", 54, 0, 41);
		item(folder, "Service", 55, 0, 43);

		Document rows = user.action("repo-perm-nav-entry", params("role", group, "repo-entry-loc", "/Icons"));
		assertEquals("DecisionTable", icon(rows, "Table"));
		assertEquals("Ruleset", icon(rows, "Ruleset"));
		assertEquals("FunctionsProvider", icon(rows, "Functions"));
		assertEquals("SubflowBlock", icon(rows, "Subflow"));
		assertEquals("CheckSyntax", icon(rows, "Syntax"));
		assertEquals("RuleServiceDefinition", icon(rows, "Service"));
	}

	/**
	 * Writes a minimal <item> file with just the three attributes that choose the icon.
	 */
	private static void item(File folder, String name, int type, int contentType, int subType) throws Exception {
		Files.write(new File(folder, name + ".xml").toPath(), ("<item type=\"" + type + "\" contentType=\"" + contentType
				+ "\" subType=\"" + subType + "\"/>").getBytes(StandardCharsets.UTF_8));
	}

	/** The icon of a row of /Icons, without the folder and ".gif". */
	private static String icon(Document rows, String name) throws Exception {
		// Takes the image attribute of cell 4 and cuts it between
		// RepositoryExplorerSupport.ROM_PATH and ".gif". For example, ROM_PATH followed by
		// DecisionTable.gif gives "DecisionTable".
		return WebApp.xpath(rows, "substring-before(substring-after(//row[@id='/Icons/" + name + "']/cell[4]/@image, '"
				+ RepositoryExplorerSupport.ROM_PATH + "'), '.gif')");
	}

	/**
	 * Fails the test straight away if the server rejects an update, so later grid assertions never
	 * run on a half-applied setup.
	 */
	private void set(String path, String column, String value) throws Exception {
		assertEquals("success", WebApp.xpath(admin.action("repo-exp-perm-update",
				params("role", group, "repo-entry-loc", path, "column", column, "value", value)), STATUS));
	}

	/**
	 * Joins cells 1 to 3 of the row with the given id as "noaccess read write", for example "0 1
	 * 0" for read only.
	 */
	private static String cells(Document rows, String id) throws Exception {
		String row = "//row[@id='" + id + "']";
		return WebApp.xpath(rows, "concat(" + row + "/cell[1], ' ', " + row + "/cell[2], ' ', " + row + "/cell[3])");
	}
}
