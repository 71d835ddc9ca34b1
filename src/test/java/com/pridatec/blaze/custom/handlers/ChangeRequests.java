package com.pridatec.blaze.custom.handlers;

import static org.junit.Assert.assertEquals;

import com.pridatec.blaze.PridatecUtils;
import com.pridatec.blaze.WebApp;
import com.pridatec.blaze.change.domain.Change;
import com.pridatec.blaze.change.domain.ChangeRequest;
import com.pridatec.blaze.hibernate.util.HibernateUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.Map;

import org.hibernate.Query;
import org.hibernate.Session;
import org.w3c.dom.Document;

/**
 * Test helper for the change-request tests: users in groups of a CM role, instance files in the
 * repository, and the actions a developer or an approver sends to the running program.
 */
class ChangeRequests {

	static final String STATUS = "/rma-action/action-response/status";

	/**
	 * A user in one new group per CM role; each group may use the project Motor and write the
	 * whole repository.
	 */
	static String user(String name, String... cmRoles) throws Exception {
		Session session = HibernateUtil.currentSession();
		try {
			session.beginTransaction();
			sql(session, "INSERT INTO USERS (USER_NAME, ACTIVE, LOGIN_FAILURE_COUNT, CREATION_DATE) "
					+ "VALUES (?, 'true', 0, NOW())", name);
			for (String cmRole : cmRoles) {
				String group = name + cmRole;
				sql(session, "INSERT INTO ROLES (ROLE_NAME, ACTIVE, CM_ROLE) VALUES (?, 'true', ?)", group, cmRole);
				sql(session, "INSERT INTO USER_ROLES (USER_ID, ROLE_ID) SELECT u.USER_ID, r.ROLE_ID FROM USERS u, "
						+ "ROLES r WHERE u.USER_NAME = ? AND r.ROLE_NAME = ?", name, group);
				// the seeded project Motor (1) and write permission (3)
				sql(session, "INSERT INTO ROLE_PROJECTS (ROLE_ID, PROJ_ID) SELECT ROLE_ID, 1 FROM ROLES "
						+ "WHERE ROLE_NAME = ?", group);
				sql(session, "INSERT INTO DIRECTORIES (ROLE_NAME, DIR_PATH, PERMISSION_ID) VALUES (?, '/', 3)", group);
			}
			session.getTransaction().commit();
		} finally {
			session.close();
		}
		return name;
	}

	private static void sql(Session session, String sql, String... values) {
		Query query = session.createSQLQuery(sql);
		for (int i = 0; i < values.length; i++) {
			query.setString(i, values[i]);
		}
		query.executeUpdate();
	}

	/**
	 * Adds an instance file named after the private car premium to the repository, before the
	 * users who work on it log in (their workspaces are copies of the repository).
	 *
	 * @return its path
	 */
	static String instance(String name) throws Exception {
		WebApp.url();
		String xml = new String(Files.readAllBytes(new File(
				"stubs/sample-repository/Projects/MotorRules/PrivateCarPremium.xml").toPath()), StandardCharsets.UTF_8);
		Files.write(new File(System.getProperty("rmaserver.repository_folder"), "Projects/MotorRules/" + name + ".xml")
				.toPath(), xml.replace("Private Car Premium", name).getBytes(StandardCharsets.UTF_8));
		return "/Projects/MotorRules/" + name;
	}

	/**
	 * Adds a copy of the sample's MotorCovers, whose list items are stored separately, to the
	 * repository under the name.
	 *
	 * @return its path
	 */
	static String coversInstance(String name) throws Exception {
		String path = "/Projects/MotorRules/" + name;
		WebApp.url();
		Files.copy(new File("stubs/sample-repository/Projects/MotorRules/MotorCovers.xml").toPath(),
				new File(System.getProperty("rmaserver.repository_folder"), path + ".xml").toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		return path;
	}

	/** The instance file in the user's workspace. */
	static File workspaceFile(String user, String path) {
		return new File(System.getProperty("rmaserver.workspace_root"), user + path + ".xml");
	}

	static WebApp.Client login(String user) throws Exception {
		WebApp.Client client = new WebApp.Client();
		assertEquals("success", WebApp.xpath(client.action("init_repository",
				params("user", user, "password", "any", "project", "/Projects/Motor")), STATUS));
		return client;
	}

	static Map<String, String> params(String... namesAndValues) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("viewId", "view1");
		for (int i = 0; i < namesAndValues.length; i += 2) {
			params.put(namesAndValues[i], namesAndValues[i + 1]);
		}
		return params;
	}

	/** gov-mgmt-command with the commandId and the further parameters. */
	static Document command(WebApp.Client client, String commandId, String... namesAndValues) throws Exception {
		Map<String, String> params = params(namesAndValues);
		params.put("commandId", commandId);
		return client.action("gov-mgmt-command", params);
	}

	/** Opens the instance file in the editor; returns the id of its view. */
	static String open(WebApp.Client client, String path) throws Exception {
		Document opened = client.action("edit_instance", params("InstancePathParam", path));
		assertEquals("success", WebApp.xpath(opened, STATUS));
		return WebApp.xpath(opened, "//action-request/@viewId");
	}

	/** Creates a change request; returns its number, read from the user's grid. */
	static String create(WebApp.Client client, String description) throws Exception {
		assertEquals("success", WebApp.xpath(command(client, "create", "crDesc", description), STATUS));
		return WebApp.xpath(client.action("gov-mgmt-list", params()),
				"substring-before(concat(//row[cell[3]='" + description + "']/@id, '|'), '|')");
	}

	/** Checks the entries out into the change request through the project explorer. */
	static Document checkOut(WebApp.Client client, String crNo, String... paths) throws Exception {
		StringBuilder data = new StringBuilder("<locations>");
		for (String path : paths) {
			data.append("<entry>").append(path).append("</entry>");
		}
		return client.action("proj_expl_command", params("commandId", "4", "ext", "true", "crNo", crNo,
				"requestData", data.append("</locations>").toString()));
	}

	/** The id the grid gives a change: crNo|instancePath|createdDate. */
	static String changeId(String crNo, String path) throws Exception {
		return crNo + "|" + path + "|" + change(PridatecUtils.loadGovDataStore().getReqById(crNo), path).getCreatedDate();
	}

	static Change change(ChangeRequest cr, String path) {
		for (Change change : cr.getChangeList()) {
			if (change != null && change.getInstancePath().equals(path)) {
				return change;
			}
		}
		return null;
	}
}
