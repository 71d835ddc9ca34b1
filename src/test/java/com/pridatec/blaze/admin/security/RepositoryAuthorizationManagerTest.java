/*
 * Each test creates its data directly in the stores and then logs in through WebApp.Client to the
 * embedded application. It sends actions there and checks the XML responses, or the login records
 * in the database. The login helper creates the user "user" + sfx with the given group as its only
 * role. It fails the test unless init_repository answers success, so each test may log in only
 * once per instance.
 */
package com.pridatec.blaze.admin.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.pridatec.blaze.PridatecUtils;
import com.pridatec.blaze.WebApp;
import com.pridatec.blaze.admin.group.CMGroupData;
import com.pridatec.blaze.admin.security.data.Directory;
import com.pridatec.blaze.admin.security.data.DirectoryPermission;
import com.pridatec.blaze.admin.user.UserData;
import com.pridatec.blaze.admin.user.db.UserLoginAuditInfo;
import com.pridatec.blaze.hibernate.util.HibernateUtil;

import java.util.Arrays;
import java.util.Collections;

import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;
import org.junit.Test;
import org.w3c.dom.Document;

/**
 * The repository asks RepositoryAuthorizationManager on connect and on each project entry
 * request, through the running program.
 */
public class RepositoryAuthorizationManagerTest {

	/**
	 * Shared by the group name, the role ID in read() and the user name in login(), which ties the
	 * permissions, the group and the user together.
	 */
	private final String sfx = String.valueOf(System.currentTimeMillis());

	@Test
	public void groupReadsTheFolderItMayReadAndIsRefusedAnother() throws Exception {
		CMGroupData group = new CMGroupData();
		group.setName("readers" + sfx);
		group.setCmRoles(new String[] { "developer" });
		group.setActive(true);
		PridatecUtils.loadGroupDataStore().createGroup(group);
		// Read access is granted on Health and HealthRules only; MotorRules has no permission row
		// for this group, which makes it the refused case.
		PridatecUtils.loadPermDataStore().createPermission(
				new PermissionData(Arrays.asList(read("/Projects/Health"), read("/Projects/HealthRules"))));
		WebApp.Client client = login(group.getName());

		// Both requests go through the same client, so they share the session opened by the login.
		Document allowed = client.action("list_entries", Collections.singletonMap("location", "/Projects/HealthRules"));
		Document refused = client.action("list_entries", Collections.singletonMap("location", "/Projects/MotorRules"));

		assertEquals("success", WebApp.xpath(allowed, "/rma-action/action-response/status"));
		// The entry is picked by its location within the listing, and its display name is
		// compared, which shows the folder's contents were actually read.
		assertEquals("Family Floater Plans", WebApp.xpath(allowed,
				"//list/location/entry[location='/Projects/HealthRules/FamilyFloaterPlans']/name"));
		// A refusal comes back as an exception text inside the response document, naming the
		// missing right (ContentRead) and the requested path.
		assertEquals("User does not have the required authorization for the request : 'ContentRead' to path :"
				+ "'/Projects/MotorRules'", WebApp.xpath(refused, "//exceptions/exception"));
	}

	@Test
	public void connectRecordsLoginTimeAndAuditRow() throws Exception {
		login("superadmin");

		Session session = HibernateUtil.currentSession();
		try {
			// Exactly one audit row is expected, since the user name is new for this instance and
			// the user connects once.
			assertEquals(1, session.createCriteria(UserLoginAuditInfo.class)
					.add(Restrictions.eq("userName", "user" + sfx)).list().size());
		} finally {
			// The session is closed in finally, so a failed assertion does not leave it open.
			session.close();
		}
		// Besides the audit row, a connect must also set the last login time on the user record.
		assertNotNull(PridatecUtils.loadUserDataStore().getUserByName("user" + sfx).getLastLoginTime());
	}

	private WebApp.Client login(String groupName) throws Exception {
		UserData user = new UserData();
		user.setName("user" + sfx);
		user.setActive(true);
		user.setRoles(new String[] { groupName });
		PridatecUtils.loadUserDataStore().createUser(user);
		WebApp.Client client = new WebApp.Client();
		// The helper asserts the login here, so later assertions in a test always run on a client
		// that holds a logged-in session.
		assertEquals("success", WebApp.xpath(client.login(user.getName(), "any"), "/rma-action/action-response/status"));
		return client;
	}

	private Directory read(String path) {
		Directory dir = new Directory();
		dir.setRoleID("readers" + sfx);
		dir.setDirPath(path);
		DirectoryPermission permission = new DirectoryPermission();
		// The flags are the strings "0" and "1": no entry access, content read, no content write.
		permission.setEntryAccess("0");
		permission.setContentRead("1");
		permission.setContentWrite("0");
		dir.setPermission(permission);
		return dir;
	}
}
