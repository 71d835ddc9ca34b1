/*
 * Checks gov-view-status on an editor view before and after the view's entry is submitted for
 * approval. The entry is checked out into a new request, and edit_instance opens a view on it.
 * submittedForApproval is read once before and once after the request command.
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

import com.pridatec.blaze.WebApp;

import org.junit.Test;

/**
 * gov-view-status tells whether the entry of a view awaits approval.
 */
public class GovViewStatusHandlerTest {

	/**
	 * JUnit 4 creates a fresh instance for each test, so this suffix keeps the names unique for
	 * each run.
	 */
	private final String sfx = String.valueOf(System.currentTimeMillis());

	@Test
	public void entryAwaitsApprovalOnceItsRequestIsSubmitted() throws Exception {
		String premium = instance("Premium" + sfx);
		WebApp.Client developer = login(user("dev" + sfx, "developer"));
		String crNo = create(developer, "view " + sfx);
		checkOut(developer, crNo, premium);
		// the editor opens a view on the entry
		String viewId = WebApp.xpath(developer.action("edit_instance", params("InstancePathParam", premium)),
				"/rma-action/action-request/@viewId");

		String before = WebApp.xpath(developer.action("gov-view-status", params("viewId", viewId)),
				"//status/@submittedForApproval");
		// Sends the "request" command with the request number as rowId; only after this does
		// submittedForApproval turn true.
		command(developer, "request", "rowId", crNo);
		String after = WebApp.xpath(developer.action("gov-view-status", params("viewId", viewId)),
				"//status/@submittedForApproval");

		assertEquals("false", before);
		assertEquals("true", after);
	}
}
