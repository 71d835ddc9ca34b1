/*
 * Tests the instance editor's governance actions as a developer sends them to the server: check
 * out into a change request, cancel the check-out, check in with a comment, and add a list item
 * that is stored in its own file. After each step the change request is reloaded from the
 * governance store and the change for the path is checked, while the editable and repository flags
 * are read by XPath from the editor replies. The edit helper sends an editor action against an
 * open view, so instances are first opened to get a view id. A plain instance's change is keyed by
 * its path; a separately stored item's key joins, with commas, the item path, its instance, the
 * node path and null.
 */
package com.pridatec.blaze.custom.handlers;

import static com.pridatec.blaze.custom.handlers.ChangeRequests.STATUS;
import static com.pridatec.blaze.custom.handlers.ChangeRequests.change;
import static com.pridatec.blaze.custom.handlers.ChangeRequests.checkOut;
import static com.pridatec.blaze.custom.handlers.ChangeRequests.coversInstance;
import static com.pridatec.blaze.custom.handlers.ChangeRequests.create;
import static com.pridatec.blaze.custom.handlers.ChangeRequests.instance;
import static com.pridatec.blaze.custom.handlers.ChangeRequests.login;
import static com.pridatec.blaze.custom.handlers.ChangeRequests.open;
import static com.pridatec.blaze.custom.handlers.ChangeRequests.params;
import static com.pridatec.blaze.custom.handlers.ChangeRequests.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.pridatec.blaze.PridatecUtils;
import com.pridatec.blaze.WebApp;
import com.pridatec.blaze.change.domain.Change;
import com.pridatec.blaze.change.domain.ChangeRequest;
import com.pridatec.blaze.change.domain.ChangeStatus;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.w3c.dom.Document;

/**
 * The instance editor under governance, run by a developer through the RMA server.
 */
public class GovInstanceEditorTest {

	/**
	 * XPath to the editable flag in an editor reply: "true" after check-out and "false" while the
	 * instance waits for approval.
	 */
	private static final String EDITABLE = "//introspectionObj/editObj/@isEditable";

	private final String sfx = String.valueOf(System.currentTimeMillis());

	@Test
	public void checkOutCancelAndCheckInGoThroughTheChangeRequest() throws Exception {
		// The list item is copied into the repository before login, so the new user's workspace
		// holds both the item and the premium instance.
		String premium = instance("Premium" + sfx), item = "/Projects/MotorRules/Covers/OwnDamage" + sfx;
		Files.copy(new File("stubs/sample-repository/Projects/MotorRules/Covers/OwnDamage.xml").toPath(),
				new File(System.getProperty("rmaserver.repository_folder"), item + ".xml").toPath());
		WebApp.Client developer = login(user("dev" + sfx, "developer"));
		// an instance, and a list item stored separately, whose change also names its instance
		String[][] entries = { { premium, premium }, { item, item + ",/Projects/MotorRules/MotorCovers,/1/2,null" } };
		// Each entry gets its own change request and the same sequence: check out, cancel, check
		// out, check in. The request is reloaded after each of the first two steps, before the
		// next step changes it.
		for (String[] entry : entries) {
			String crNo = create(developer, "editor " + entry[0]);
			String view = open(developer, entry[0]);

			Document checkedOut = edit(developer, "check_out_instance", view, "crNo", crNo);
			ChangeRequest afterCheckOut = PridatecUtils.loadGovDataStore().getReqById(crNo);
			Document cancelled = edit(developer, "cancel_instance_check_out", view, "crNo", crNo);
			ChangeRequest afterCancel = PridatecUtils.loadGovDataStore().getReqById(crNo);
			// Checked out again after the cancel, so the check-in below has a checked-out instance
			// to commit.
			edit(developer, "check_out_instance", view, "crNo", crNo);
			Document checkedIn = edit(developer, "check_in_instance", view, "crNo", crNo, "CommentParam", "done");

			assertEquals("true", WebApp.xpath(checkedOut, EDITABLE));
			assertEquals(ChangeStatus.STARTED, change(afterCheckOut, entry[1]).getCurrentStatus());
			assertEquals("true", WebApp.xpath(cancelled, "//repositoryInfo/@itemIsNotCheckedOut"));
			// After the cancel the change is gone from the request entirely; it is not left with
			// some other status.
			assertNull(change(afterCancel, entry[1]));
			assertEquals("success", WebApp.xpath(checkedIn, STATUS));
			Change change = change(PridatecUtils.loadGovDataStore().getReqById(crNo), entry[1]);
			assertEquals(ChangeStatus.COMMITED, change.getCurrentStatus());
			assertEquals("done", change.getCheckinLog().getComments());
		}
	}

	@Test
	public void storedSeparatelyItemJoinsTheRequestOfItsInstance() throws Exception {
		String covers = coversInstance("Covers" + sfx);
		WebApp.Client developer = login(user("dev" + sfx, "developer"));
		String crNo = create(developer, "covers " + sfx);
		String view = open(developer, covers);
		// The list instance is checked out before add_list_item_before, which inserts a new item
		// under /1 before node /1/2.
		edit(developer, "check_out_instance", view, "crNo", crNo);

		Document added = edit(developer, "add_list_item_before", view, "InstanceNodePathParam", "/1",
				"TargetInstancePathParam", "/1/2");
		// The test expects the new item to be named Covers plus sfx plus _4 in the Covers folder,
		// and its change to carry node path /1/4.
		String item = "/Projects/MotorRules/Covers/Covers" + sfx + "_4";
		String itemView = open(developer, item);
		// The item is checked in through its own view, yet its change joins crNo, the request its
		// instance was checked out into.
		Document checkedIn = edit(developer, "check_in_instance", itemView, "crNo", crNo, "CommentParam", "new cover");
		Document reopened = edit(developer, "edit_instance", itemView);

		assertEquals("success", WebApp.xpath(added, STATUS));
		assertEquals(item, WebApp.xpath(added, "//list/instance[1]/@source"));
		assertEquals("success", WebApp.xpath(checkedIn, STATUS));
		Change change = change(PridatecUtils.loadGovDataStore().getReqById(crNo), item + "," + covers + ",/1/4,null");
		assertEquals(ChangeStatus.COMMITED, change.getCurrentStatus());
		assertEquals("false", WebApp.xpath(reopened, EDITABLE));
		assertEquals("true", WebApp.xpath(reopened, "//repositoryInfo/@approvalRequested"));
	}

	@Test
	public void instanceAwaitingApprovalOpensReadOnly() throws Exception {
		String premium = instance("Premium" + sfx);
		WebApp.Client developer = login(user("dev" + sfx, "developer"));
		String crNo = create(developer, "read-only " + sfx);
		// Here check-out goes through the project explorer rather than the editor, and
		// edit_instance opened afterwards must show the instance as editable.
		checkOut(developer, crNo, premium);
		Document checkedOut = developer.action("edit_instance", params("InstancePathParam", premium));

		// Checks in using the view id from the edit_instance reply, without passing a comment.
		edit(developer, "check_in_instance", WebApp.xpath(checkedOut, "//action-request/@viewId"), "crNo", crNo);
		// A fresh edit_instance after check-in must report the instance as read-only, awaiting
		// approval and no longer checked out.
		Document awaiting = developer.action("edit_instance", params("InstancePathParam", premium));

		assertEquals("true", WebApp.xpath(checkedOut, EDITABLE));
		assertEquals("false", WebApp.xpath(awaiting, EDITABLE));
		assertEquals("true", WebApp.xpath(awaiting, "//repositoryInfo/@approvalRequested"));
		assertEquals("true", WebApp.xpath(awaiting, "//repositoryInfo/@itemIsNotCheckedOut"));
	}

	/** An instance editor action on the view. */
	private static Document edit(WebApp.Client client, String action, String view, String... namesAndValues)
			throws Exception {
		// params adds viewId view1 first; put replaces that value with the open view's id while
		// the LinkedHashMap keeps a single viewId entry.
		Map<String, String> params = params(namesAndValues);
		params.put("viewId", view);
		return client.action(action, params);
	}
}
