/*
 * Runs one change-request scenario across four users and checks what the change-request grid
 * returns to each of them. The scenario builds three requests. "ready" is created by the
 * developer, has an entry checked out into it, and is then requested. "started" is created by the
 * developer and left alone. "own" is created by the approver. Each user's grid is fetched once
 * after the whole setup. The assertions then read the flags, the action cell and the row counts
 * through the flags helper and XPath. Row ids are the request number, followed by "|" and the
 * entry path once an entry belongs to the request.
 */
package com.pridatec.blaze.custom.handlers;

import static com.pridatec.blaze.custom.handlers.ChangeRequests.checkOut;
import static com.pridatec.blaze.custom.handlers.ChangeRequests.command;
import static com.pridatec.blaze.custom.handlers.ChangeRequests.create;
import static com.pridatec.blaze.custom.handlers.ChangeRequests.instance;
import static com.pridatec.blaze.custom.handlers.ChangeRequests.login;
import static com.pridatec.blaze.custom.handlers.ChangeRequests.params;
import static com.pridatec.blaze.custom.handlers.ChangeRequests.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pridatec.blaze.WebApp;

import org.junit.Test;
import org.w3c.dom.Document;

/**
 * The change-request grid (gov-mgmt-list, gov-mgmt-filter-list with crStatus) answers by the
 * user's CM role, with the actions each row allows.
 */
public class GovManagementHandlerTest {

	/**
	 * JUnit 4 makes a new instance for each test, so each test run gets fresh user, instance and
	 * request names from this millisecond suffix.
	 */
	private final String sfx = String.valueOf(System.currentTimeMillis());

	@Test
	public void gridShowsTheRequestsAndActionsOfEachRole() throws Exception {
		// Creates the test instance under a unique name; its returned path is what appears after
		// "|" in the row id of "ready".
		String premium = instance("Premium" + sfx);
		WebApp.Client developer = login(user("dev" + sfx, "developer"));
		WebApp.Client approver = login(user("appr" + sfx, "approver"));
		WebApp.Client both = login(user("both" + sfx, "developer", "approver"));
		// The grid responses are fetched only after every request is in its final state, so the
		// assertions below see that final state.
		WebApp.Client superadmin = login("admin");
		String ready = create(developer, "ready " + sfx);
		checkOut(developer, ready, premium);
		command(developer, "request", "rowId", ready);
		String started = create(developer, "started " + sfx);
		String own = create(approver, "own " + sfx);

		Document developerGrid = developer.action("gov-mgmt-list", params());
		Document approverGrid = approver.action("gov-mgmt-list", params());
		Document bothGrid = both.action("gov-mgmt-list", params());
		Document superadminGrid = superadmin.action("gov-mgmt-list", params());
		Document initiated = approver.action("gov-mgmt-filter-list", params("crStatus", "INITIATED"));

		// canRequest, canApprove, canReject, canReturn, canModify
		assertEquals("false", WebApp.xpath(developerGrid, "//rows/userdata[@name='canCreate']"));
		// The developer may act on neither of its own requests: all five flags are false, and
		// canCreate above is false too.
		assertEquals("false false false false false", flags(developerGrid, ready));
		assertEquals("false false false false false", flags(developerGrid, started));
		assertEquals("true", WebApp.xpath(approverGrid, "//rows/userdata[@name='canCreate']"));
		// Once submitted, "ready" lets the approver approve, reject and return it, but not request
		// or modify it.
		assertEquals("false true true true false", flags(approverGrid, ready));
		// Cell 7 holds the row's action links; the reject link carries the request number, then
		// "|", then the entry path.
		assertTrue(WebApp.xpath(approverGrid, "//row[starts-with(@id, '" + ready + "')]/cell[7]").contains(
				"invokeChangeActions('reject','" + ready + "|" + premium + "|"));
		// On a request the approver created itself, only canModify is true.
		assertEquals("false false false false true", flags(approverGrid, own));
		// A request that was never submitted is not in the approver's grid at all.
		assertEquals("0", WebApp.xpath(approverGrid, "count(//row[@id='" + started + "'])"));
		// A user holding both roles gets the approver's flags on a submitted request and no action
		// on an unsubmitted one.
		assertEquals("false true true true false", flags(bothGrid, ready));
		assertEquals("false false false false false", flags(bothGrid, started));
		// The superadmin sees all three rows: "started" and "own" under a bare request number, and
		// "ready" under number|path.
		assertEquals("3", WebApp.xpath(superadminGrid, "count(//row[@id='" + started + "' or @id='" + own
				+ "' or @id='" + ready + "|" + premium + "'])"));
		// The INITIATED filter keeps "own", which was never requested, and drops "ready", which
		// was requested.
		assertEquals("1", WebApp.xpath(initiated, "count(//row[@id='" + own + "'])"));
		assertEquals("0", WebApp.xpath(initiated, "count(//row[starts-with(@id, '" + ready + "')])"));
	}

	/**
	 * Joins the first five userdata values of the first row whose id starts with crNo, separated
	 * by spaces. The order matches the comment in the test: canRequest, canApprove, canReject,
	 * canReturn, canModify. For example, "false true true true false" means approve, reject and
	 * return only. Matching on starts-with also finds a row with an id like crNo|path.
	 */
	private static String flags(Document grid, String crNo) throws Exception {
		StringBuilder flags = new StringBuilder();
		for (int i = 1; i <= 5; i++) {
			// If no row matches, each value is whatever WebApp.xpath gives for an empty result, so
			// a wrong crNo fails the comparison rather than throwing.
			flags.append(i == 1 ? "" : " ").append(WebApp.xpath(grid, "//row[starts-with(@id, '" + crNo
					+ "')][1]/userdata[" + i + "]"));
		}
		return flags.toString();
	}
}
