/*
 * Drives the project explorer as a developer and checks the results in the governance store and in
 * the explorer's status codes. The setup files are written straight into the repository folder
 * named by the rmaserver.repository_folder system property. Each test creates its users and
 * instances, and usually a change request, then checks entries out into that request. The private
 * command helper sends check-in (5) or cancel (7) with ext=true and the request number. Each test
 * then compares the RMA server's response status, the ChangeRequest loaded through
 * PridatecUtils.loadGovDataStore and the statusCode that list_entries reports through the status
 * helper.
 */
package com.pridatec.blaze.custom.handlers;

import static com.pridatec.blaze.custom.handlers.ChangeRequests.STATUS;
import static com.pridatec.blaze.custom.handlers.ChangeRequests.change;
import static com.pridatec.blaze.custom.handlers.ChangeRequests.checkOut;
import static com.pridatec.blaze.custom.handlers.ChangeRequests.create;
import static com.pridatec.blaze.custom.handlers.ChangeRequests.instance;
import static com.pridatec.blaze.custom.handlers.ChangeRequests.login;
import static com.pridatec.blaze.custom.handlers.ChangeRequests.params;
import static com.pridatec.blaze.custom.handlers.ChangeRequests.user;
import static com.pridatec.blaze.custom.handlers.ChangeRequests.workspaceFile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pridatec.blaze.PridatecUtils;
import com.pridatec.blaze.WebApp;
import com.pridatec.blaze.change.domain.CRStatus;
import com.pridatec.blaze.change.domain.ChangeRequest;
import com.pridatec.blaze.change.domain.ChangeStatus;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.w3c.dom.Document;

/**
 * The project explorer and its commands under governance (ext=true, crNo), run by a
 * developer through the RMA server.
 */
public class GovProjectExplorerTest {

	/**
	 * JUnit 4 builds a new instance for each test, so each test gets its own suffix and does not
	 * collide with the others' users and folders.
	 */
	private final String sfx = String.valueOf(System.currentTimeMillis());

	@Test
	public void explorerHidesNoAccessPathsAndMarksEntriesAwaitingApproval() throws Exception {
		String premium = instance("Premium" + sfx), discount = instance("Discount" + sfx);
		// Bulk is filled with 130 copies of the Premium instance file, so list_entries is checked
		// on a folder that holds many entries.
		File bulk = new File(System.getProperty("rmaserver.repository_folder"), "Projects/Bulk" + sfx);
		bulk.mkdirs();
		for (int i = 0; i < 130; i++) {
			Files.copy(new File(bulk.getParentFile(), "MotorRules/Premium" + sfx + ".xml").toPath(),
					new File(bulk, "Item" + i + ".xml").toPath());
		}
		String dev = user("dev" + sfx, "developer");
		WebApp.Client admin = new WebApp.Client();
		admin.login("admin", "x");
		// As admin, marks /Projects/HealthRules noaccess for the role, so the developer's explorer
		// should hide it.
		admin.action("repo-exp-perm-update", params("role", dev + "developer", "repo-entry-loc", "/Projects/HealthRules",
				"column", "noaccess", "value", "1"));
		WebApp.Client developer = login(dev);
		String crNo = create(developer, "explorer " + sfx);
		// Both instances are checked out into the request, and then only Premium is checked in;
		// this leaves one entry approvalReady and one still checked out.
		checkOut(developer, crNo, premium, discount);
		command(developer, "5", crNo, premium);

		Document shown = developer.action("show_proj_expl", params());
		Document listed = developer.action("list_entries", params("location", "/Projects/MotorRules"));
		// All 130 copies must come back, and none of them is checked out.
		Document large = developer.action("list_entries", params("location", "/Projects/Bulk" + sfx));
		// Refreshing the no-access path succeeds but returns an empty list.
		Document refreshed = developer.action("refresh_entries",
				params("requestData", "<locations><entry>/Projects/HealthRules</entry></locations>"));

		assertEquals("/Projects/MotorRules", WebApp.xpath(shown, "//entry[name='MotorRules']/location"));
		assertEquals("0", WebApp.xpath(shown, "count(//entry[name='HealthRules'])"));
		assertEquals("approvalReady", WebApp.xpath(listed, "//entry[location='" + premium + "']/statusCode"));
		assertEquals("checkedOutByThisUser", WebApp.xpath(listed, "//entry[location='" + discount + "']/statusCode"));
		assertEquals("success", WebApp.xpath(large, STATUS));
		assertEquals("130", WebApp.xpath(large, "count(//entry[statusCode='notCheckedOut'])"));
		assertEquals("success", WebApp.xpath(refreshed, STATUS));
		assertEquals("0", WebApp.xpath(refreshed, "count(//list/*)"));
	}

	@Test
	public void checkOutCancelAndCheckInGoThroughTheChangeRequest() throws Exception {
		String premium = instance("Premium" + sfx), discount = instance("Discount" + sfx);
		WebApp.Client developer = login(user("dev" + sfx, "developer"));
		String crNo = create(developer, "explorer commands " + sfx);

		Document out = checkOut(developer, crNo, premium, discount);
		// Loaded right after check-out; the state after the cancel and the check-in is read later
		// by a second load of the same request.
		ChangeRequest checkedOut = PridatecUtils.loadGovDataStore().getReqById(crNo);
		// Cancels Discount alone, then checks in Premium, so the request ends up with one
		// committed change and one removed change.
		Document cancelled = command(developer, "7", crNo, discount);
		Document submitted = command(developer, "5", crNo, premium);

		assertEquals("success", WebApp.xpath(out, STATUS));
		assertEquals(CRStatus.INPROGRESS, checkedOut.getStatus());
		assertEquals(ChangeStatus.STARTED, change(checkedOut, discount).getCurrentStatus());
		assertEquals("success", WebApp.xpath(cancelled, STATUS));
		// The check-in response names the parent folder of the checked-in entry under the location
		// for commandId 5.
		assertEquals("/Projects/MotorRules", WebApp.xpath(submitted, "//data/location[@commandId='5']/entry"));
		ChangeRequest cr = PridatecUtils.loadGovDataStore().getReqById(crNo);
		// A cancelled entry leaves the request entirely instead of staying with some other status.
		assertNull(change(cr, discount));
		assertEquals(ChangeStatus.COMMITED, change(cr, premium).getCurrentStatus());
		// The check-in comment stored on the change is the "ready " + sfx text that the command
		// helper always sends.
		assertEquals("ready " + sfx, change(cr, premium).getCheckinLog().getComments());
		assertEquals("notCheckedOut", status(developer, discount));
		assertEquals("approvalReady", status(developer, premium));
	}

	@Test
	public void failedAssociationRollsTheCheckOutBack() throws Exception {
		String premium = instance("Premium" + sfx), discount = instance("Discount" + sfx);
		WebApp.Client developer = login(user("dev" + sfx, "developer"));

		// "CR" + sfx is never created, so the association fails. The assertions check that neither
		// entry stays checked out after the failure.
		Document unknown = checkOut(developer, "CR" + sfx, premium, discount);

		assertEquals("error", WebApp.xpath(unknown, STATUS));
		assertEquals("notCheckedOut", status(developer, premium));
		assertEquals("notCheckedOut", status(developer, discount));
	}

	@Test
	public void folderGoesIntoTheRequestWithTheEntriesInIt() throws Exception {
		String premium = instance("Premium" + sfx), folder = "/Projects/MotorRules/Folder" + sfx;
		// Builds a folder with two copies of the Premium file, First and Second, next to the
		// instance.
		File dir = new File(System.getProperty("rmaserver.repository_folder"), folder);
		dir.mkdirs();
		for (String name : new String[] { "First", "Second" }) {
			Files.copy(new File(dir.getParentFile(), "Premium" + sfx + ".xml").toPath(), new File(dir, name + ".xml").toPath());
		}
		WebApp.Client developer = login(user("dev" + sfx, "developer"));
		String crNo = create(developer, "folder " + sfx);

		// A folder check-out into an unknown request fails, just as it does for single entries.
		Document unknown = checkOut(developer, "CR" + sfx, folder);
		// Checking out the folder adds one change for each entry inside it, giving two changes.
		Document out = checkOut(developer, crNo, folder);
		ChangeRequest checkedOut = PridatecUtils.loadGovDataStore().getReqById(crNo);
		command(developer, "5", crNo, folder + "/First");
		// After First is checked in, cancelling the whole folder is refused, and Second keeps its
		// check-out.
		Document refused = command(developer, "7", crNo, folder);

		assertEquals("error", WebApp.xpath(unknown, STATUS));
		assertEquals("success", WebApp.xpath(out, STATUS));
		assertEquals(2, checkedOut.getChangeList().size());
		assertEquals(ChangeStatus.STARTED, change(checkedOut, folder + "/First").getCurrentStatus());
		assertEquals(ChangeStatus.STARTED, change(checkedOut, folder + "/Second").getCurrentStatus());
		assertEquals("error", WebApp.xpath(refused, STATUS));
		assertEquals("checkedOutByThisUser", status(developer, folder + "/Second"));
		// Premium sits outside the folder, so the folder check-out leaves it alone.
		assertEquals("notCheckedOut", status(developer, premium));
	}

	@Test
	public void checkOutIntoASecondRequestKeepsTheFirst() throws Exception {
		String premium = instance("Premium" + sfx);
		String dev = user("dev" + sfx, "developer");
		WebApp.Client developer = login(dev);
		String first = create(developer, "first " + sfx), second = create(developer, "second " + sfx);
		checkOut(developer, first, premium);
		// Edits the checked-out file in the developer's workspace before the second check-out, so
		// the test can show that the refusal does not overwrite local work.
		Path file = workspaceFile(dev, premium).toPath();
		Files.write(file, new String(Files.readAllBytes(file), "UTF-8").replace("3.127", "3.5").getBytes("UTF-8"));

		// An entry already checked out into the first request cannot be checked out into a second
		// one.
		Document refused = checkOut(developer, second, premium);

		assertEquals("error", WebApp.xpath(refused, STATUS));
		assertEquals("checkedOutByThisUser", status(developer, premium));
		assertTrue(new String(Files.readAllBytes(file), "UTF-8").contains("3.5"));
		assertNull(change(PridatecUtils.loadGovDataStore().getReqById(second), premium));
	}

	/** The explorer command (5 check in, 7 cancel) with ext=true on the entries. */
	private Document command(WebApp.Client client, String commandId, String crNo, String... paths) throws Exception {
		// Builds <locations><entry>path</entry>...</locations> from the paths as given, without
		// escaping, so the paths must not contain XML markup characters.
		StringBuilder data = new StringBuilder("<locations>");
		for (String path : paths) {
			data.append("<entry>").append(path).append("</entry>");
		}
		// Every call sends ext=true, the request number and the same check-in comment, whatever
		// the command id.
		return client.action("proj_expl_command", params("commandId", commandId, "ext", "true", "crNo", crNo,
				"elm_checkInComments", "ready " + sfx, "requestData", data.append("</locations>").toString()));
	}

	/** The status code the explorer lists for the entry. */
	private static String status(WebApp.Client client, String path) throws Exception {
		// Lists the entry's own location and returns the statusCode of the entry whose location
		// equals the path; the returned codes include notCheckedOut, checkedOutByThisUser and
		// approvalReady.
		Document listed = client.action("list_entries", params("location", path));
		return WebApp.xpath(listed, "//entry[location='" + path + "']/statusCode");
	}
}
