/*
 * The first test takes one request from creation through approval. It checks the statuses, the
 * check-in log and the four action logs in order. Two tests cover a cancelled check-out and a path
 * already active in another request. The last two cover failures reported as
 * ChangeManagerException. Each test uses a path ending in the current milliseconds, so its change
 * does not meet those of earlier runs.
 */
package com.pridatec.blaze.change.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.pridatec.blaze.PridatecUtils;
import com.pridatec.blaze.admin.user.db.User;
import com.pridatec.blaze.change.ChangeManagerDataStore;
import com.pridatec.blaze.change.ChangeManagerException;
import com.pridatec.blaze.change.ValidationException;
import com.pridatec.blaze.change.domain.CRLog;
import com.pridatec.blaze.change.domain.CRStatus;
import com.pridatec.blaze.change.domain.Change;
import com.pridatec.blaze.change.domain.ChangeRequest;
import com.pridatec.blaze.change.domain.ChangeStatus;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * A change request through the change store against the database (schema.sql loaded), by the
 * seeded user admin: create, add a change, submit it, request approval, approve.
 */
public class ChangeManagerDataDBStoreImplTest {

	@Test
	public void requestRunsFromCreateToApprovedWithItsLogs() throws Exception {
		ChangeManagerDataStore store = PridatecUtils.loadGovDataStore();
		User admin = PridatecUtils.loadUserDataStore().getUserByName("admin");
		String path = "/Projects/Motor/Rules/Rule" + System.currentTimeMillis();

		ChangeRequest cr = new ChangeRequest();
		cr.setDescription("test request");
		cr.setCreatedBy(admin);
		cr.setProjectPath("/Projects/Motor");
		store.createCR(cr);
		// createCR fills in the request number on the object passed in; every later call finds the
		// request by that number.
		String crNo = cr.getCrNumber();
		assertNotNull(crNo);

		// Paths and types are given as lists ended by "|", matched by position; here each list
		// holds a single entry.
		store.addChangesToCR(path + "|", "Rule|", crNo, "/repo", "/Projects/Motor", admin);
		// The comment "ready" becomes the check-in log's comment, as asserted further down.
		store.submitInstanceForApproval(path + "|", "Rule|", crNo, "/repo", "/Projects/Motor", admin, "ready");
		// One call moves the request to READYFORAPPROVAL and its changes to COMMITED.
		store.updateReqStatus(crNo, CRStatus.READYFORAPPROVAL, ChangeStatus.COMMITED, admin, "please");
		Long changeId = store.getReqById(crNo).getChangeList().get(0).getId();
		// Looking the change up by path and its new status returns the same change as the
		// request's list.
		assertEquals(changeId, store.getChangeByPathAndStatus(path, ChangeStatus.COMMITED).getId());
		// The version is stored on the change's check-in log, where 1.2 is read back below.
		store.updateChangeVersion(changeId, "1.2");
		store.updateReqStatus(crNo, CRStatus.APPROVED, ChangeStatus.RELEASED, admin, "ok");

		ChangeRequest read = store.getReqById(crNo);
		assertEquals(CRStatus.APPROVED, read.getStatus());
		assertEquals("admin", read.getCreatedBy().getUserName());
		Change change = read.getChangeList().get(0);
		assertEquals(1, read.getChangeList().size());
		assertEquals(ChangeStatus.RELEASED, change.getCurrentStatus());
		assertEquals("ready", change.getCheckinLog().getComments());
		// The check-in log records STARTED as the status the change was in when it was submitted.
		assertEquals(ChangeStatus.STARTED, change.getCheckinLog().getFromStatus());
		assertEquals("1.2", change.getCheckinLog().getInstanceVersion());
		List<CRLog> logs = read.getActionLogs();
		// One log for each call that acts on the request: add, submit and the two status updates;
		// updateChangeVersion adds none. They come back oldest first.
		assertEquals(4, logs.size());
		// The comment joins the action and the instance type with "-".
		assertEquals("Added Change-Rule", logs.get(0).getComments());
		assertEquals("Submitted For Approval-Rule", logs.get(1).getComments());
		assertEquals(CRStatus.READYFORAPPROVAL, logs.get(2).getToStatus());
		assertEquals(CRStatus.APPROVED, logs.get(3).getToStatus());
		assertEquals("admin", logs.get(3).getActor().getUserName());
	}

	@Test
	public void cancelledCheckOutDeletesTheChangeSoThePathCanBeCheckedOutAgain() throws Exception {
		ChangeManagerDataStore store = PridatecUtils.loadGovDataStore();
		User admin = PridatecUtils.loadUserDataStore().getUserByName("admin");
		String path = "/Projects/Motor/Rules/Rule" + System.currentTimeMillis();
		ChangeRequest cr = new ChangeRequest();
		cr.setCreatedBy(admin);
		cr.setProjectPath("/Projects/Motor");
		store.createCR(cr);

		store.addChangesToCR(path + "|", "Rule|", cr.getCrNumber(), "/repo", "/Projects/Motor", admin);
		// Cancelling the check-out deletes the change, so no STARTED change is left on the path.
		store.removeChangesFromCR(path + "|", "Rule|", cr.getCrNumber(), "/repo", "/Projects/Motor", admin);
		assertNull(store.getChangeByPathAndStatus(path, new ChangeStatus[] { ChangeStatus.STARTED }));

		store.addChangesToCR(path + "|", "Rule|", cr.getCrNumber(), "/repo", "/Projects/Motor", admin);
		assertNotNull(store.getChangeByPathAndStatus(path, new ChangeStatus[] { ChangeStatus.STARTED }));
		// After removal and a second add, the request holds one change, not two.
		assertEquals(1, store.getReqById(cr.getCrNumber()).getChangeList().size());
	}

	@Test
	public void changeActiveInAnotherRequestBlocksTheAssociation() throws Exception {
		ChangeManagerDataStore store = PridatecUtils.loadGovDataStore();
		User admin = PridatecUtils.loadUserDataStore().getUserByName("admin");
		String path = "/Projects/Motor/Rules/Rule" + System.currentTimeMillis();
		ChangeRequest first = new ChangeRequest(), second = new ChangeRequest();
		first.setCreatedBy(admin);
		first.setProjectPath("/Projects/Motor");
		store.createCR(first);
		second.setCreatedBy(admin);
		second.setProjectPath("/Projects/Motor");
		store.createCR(second);
		store.addChangesToCR(path + "|", "Rule|", first.getCrNumber(), "/repo", "/Projects/Motor", admin);
		// After submission the change on this path is active in the first request.
		store.submitInstanceForApproval(path + "|", "Rule|", first.getCrNumber(), "/repo", "/Projects/Motor", admin, "");

		try {
			store.addChangesToCR(path + "|", "Rule|", second.getCrNumber(), "/repo", "/Projects/Motor", admin);
			fail();
		} catch (ValidationException e) {
			// The refusal gives one message, naming the instance by its type and ending with a
			// space.
			assertEquals(Arrays.asList("Instance Rule has an active change and can not be checked out. "),
					e.getMessageList());
		}
		// The refused add leaves the second request unchanged: still INITIATED and without
		// changes.
		assertEquals(CRStatus.INITIATED, store.getReqById(second.getCrNumber()).getStatus());
		assertEquals(0, store.getReqById(second.getCrNumber()).getChangeList().size());
	}

	@Test(expected = ChangeManagerException.class)
	public void createRefusedByTheDatabaseFails() throws Exception {
		ChangeRequest cr = new ChangeRequest();
		// one character more than the column DESCRIPTION holds
		cr.setDescription(new String(new char[4001]).replace('\0', 'x'));
		cr.setCreatedBy(PridatecUtils.loadUserDataStore().getUserByName("admin"));
		cr.setProjectPath("/Projects/Motor");
		PridatecUtils.loadGovDataStore().createCR(cr);
	}

	@Test(expected = ChangeManagerException.class)
	public void associationWithAnUnknownRequestFails() throws Exception {
		User admin = PridatecUtils.loadUserDataStore().getUserByName("admin");
		// An unknown request number is reported as ChangeManagerException, not as
		// ValidationException.
		PridatecUtils.loadGovDataStore().addChangesToCR("/Projects/Motor/Rules/Rule" + System.currentTimeMillis() + "|",
				"Rule|", "no such request", "/repo", "/Projects/Motor", admin);
	}
}
