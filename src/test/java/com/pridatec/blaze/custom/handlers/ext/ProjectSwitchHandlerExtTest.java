/*
 * Logs in as admin to the Motor project through init_repository, takes the viewId from the login
 * reply, and asks list_projects for that view. The reply must succeed and hold two projects, with
 * Motor marked current. Each project gives its path as the element text and its short name in the
 * name attribute.
 */
package com.pridatec.blaze.custom.handlers.ext;

import static org.junit.Assert.assertEquals;

import com.pridatec.blaze.WebApp;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.w3c.dom.Document;

/**
 * list_projects lists the projects the user may use and marks the one of the view.
 */
public class ProjectSwitchHandlerExtTest {

	@Test
	public void listsAllowedProjectsMarkingTheCurrentOne() throws Exception {
		WebApp.Client client = new WebApp.Client();
		Map<String, String> login = new LinkedHashMap<String, String>();
		login.put("user", "admin");
		login.put("password", "any");
		login.put("project", "/Projects/Motor");
		// The loginInfo viewId attribute is the only value carried from the login call into the
		// list_projects call.
		String viewId = WebApp.xpath(client.action("init_repository", login), "//loginInfo/@viewId");

		Document response = client.action("list_projects", Collections.singletonMap("viewId", viewId));

		assertEquals("success", WebApp.xpath(response, "/rma-action/action-response/status"));
		assertEquals("2", WebApp.xpath(response, "count(//project-list/project)"));
		assertEquals("Motor", WebApp.xpath(response, "//project-list/project[@current='true']/@name"));
		assertEquals("/Projects/Motor", WebApp.xpath(response, "//project-list/project[@current='true']"));
		assertEquals("/Projects/Health", WebApp.xpath(response, "//project-list/project[@name='Health']"));
	}
}
