/*
 * Each test creates a record through one of the stores that PridatecUtils loads, then reads it
 * back by name, path, group or location and compares the fields. The user test checks trimming and
 * the defaults of a new user. The group test adds a project to a group after creating it. The
 * permission test checks that unset flags read back as "0" and that a permission is found only at
 * its own location.
 */
package com.pridatec.blaze.admin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.pridatec.blaze.PridatecUtils;
import com.pridatec.blaze.admin.group.CMGroupData;
import com.pridatec.blaze.admin.group.GroupData;
import com.pridatec.blaze.admin.group.GroupDataStore;
import com.pridatec.blaze.admin.group.db.Project;
import com.pridatec.blaze.admin.group.db.ProjectType;
import com.pridatec.blaze.admin.security.PermissionData;
import com.pridatec.blaze.admin.security.PermissionDataStore;
import com.pridatec.blaze.admin.security.data.Directory;
import com.pridatec.blaze.admin.security.data.DirectoryPermission;
import com.pridatec.blaze.admin.user.UserData;
import com.pridatec.blaze.admin.user.UserDataStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The user, group and permission stores against the database (schema.sql loaded), as the admin
 * handlers reach them. Names carry a run suffix, so runs do not meet.
 */
public class AdminDBStoresTest {
	/**
	 * JUnit 4 makes a new instance for each test method, so this value is taken again for each
	 * test rather than once per class.
	 */
	private final String sfx = String.valueOf(System.currentTimeMillis());

	@Test
	public void userWithTwoGroupsReadsBackAsUserData() throws Exception {
		UserDataStore store = PridatecUtils.loadUserDataStore();
		UserData user = new UserData();
		user.setName("user" + sfx);
		user.setActive(true);
		// The second role starts with a space, and the assertion below expects "appr" + sfx
		// without it, so role names must come back trimmed.
		user.setRoles(new String[] { "dev" + sfx, " appr" + sfx });
		store.createUser(user);

		UserData read = store.getUserDataByName("user" + sfx);
		assertTrue(read.isActive());
		// The lock flag is never set on the new user, so a created user must read back as
		// unlocked.
		assertFalse(read.isLock());
		String[] roles = read.getRoles();
		// The store's role order is not part of the contract, so both sides are compared sorted;
		// "appr…" sorts before "dev…".
		Arrays.sort(roles);
		assertArrayEquals(new String[] { "appr" + sfx, "dev" + sfx }, roles);
	}

	@Test
	public void groupWithProjectReadsBack() throws Exception {
		GroupDataStore store = PridatecUtils.loadGroupDataStore();
		CMGroupData group = new CMGroupData();
		group.setName("group" + sfx);
		group.setCmRoles(new String[] { "developer" });
		group.setActive(true);
		store.createGroup(group);
		// The project is attached by group name, so the group must already exist.
		store.addProjectToGroup("group" + sfx, new Project("Proj" + sfx, "/Projects/P" + sfx, ProjectType.RMA));

		GroupData read = null;
		// getActiveGroups returns every active group, so ours is picked out by name; if two
		// matched, the last one would be kept.
		for (GroupData g : store.getActiveGroups()) {
			if (g.getName().equals("group" + sfx)) {
				read = g;
			}
		}
		assertNotNull(read);
		assertEquals("developer", ((CMGroupData) read).getCmRoles()[0]);
		// A project reads back as one string of name, path and type joined by "-", for example
		// "Proj123-/Projects/P123-RMA".
		assertArrayEquals(new String[] { "Proj" + sfx + "-/Projects/P" + sfx + "-RMA" }, read.getProjects());
		assertEquals(ProjectType.RMA, store.getProjectByPath("/Projects/P" + sfx).getProjType());
	}

	@Test
	public void permissionReadsBackByGroupAndLocation() throws Exception {
		PermissionDataStore store = PridatecUtils.loadPermDataStore();
		Directory dir = new Directory();
		dir.setRoleID("group" + sfx);
		dir.setDirPath("/Projects/Motor");
		DirectoryPermission permission = new DirectoryPermission();
		// Only content read is set; the assertion on content write expects an unset flag to be
		// stored as "0".
		permission.setContentRead("1");
		dir.setPermission(permission);
		List<Directory> dirs = new ArrayList<Directory>();
		dirs.add(dir);
		store.createPermission(new PermissionData(dirs));

		List<Directory> read = store.getPermissionsByRoleAndLoc("group" + sfx, "/Projects/Motor").getDirectories();
		assertEquals(1, read.size());
		assertEquals("1", read.get(0).getPermission().getContentRead());
		assertEquals("0", read.get(0).getPermission().getContentWrite());
		// The lookup by location is exact: a permission on "/Projects/Motor" is not returned for
		// its parent "/Projects".
		assertEquals(0, store.getPermissionsByRoleAndLoc("group" + sfx, "/Projects").getDirectories().size());
	}
}
