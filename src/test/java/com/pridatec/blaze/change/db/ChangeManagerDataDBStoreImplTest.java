package com.pridatec.blaze.change.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.pridatec.blaze.PridatecUtils;
import com.pridatec.blaze.admin.user.db.User;
import com.pridatec.blaze.change.ChangeManagerDataStore;
import com.pridatec.blaze.change.domain.CRLog;
import com.pridatec.blaze.change.domain.CRStatus;
import com.pridatec.blaze.change.domain.Change;
import com.pridatec.blaze.change.domain.ChangeRequest;
import com.pridatec.blaze.change.domain.ChangeStatus;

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
		String crNo = cr.getCrNumber();
		assertNotNull(crNo);

		store.addChangesToCR(path + "|", "Rule|", crNo, "/repo", "/Projects/Motor", admin);
		store.submitInstanceForApproval(path + "|", "Rule|", crNo, "/repo", "/Projects/Motor", admin, "ready");
		store.updateReqStatus(crNo, CRStatus.READYFORAPPROVAL, ChangeStatus.COMMITED, admin, "please");
		Long changeId = store.getReqById(crNo).getChangeList().get(0).getId();
		store.updateChangeVersion(changeId, "1.2");
		store.updateReqStatus(crNo, CRStatus.APPROVED, ChangeStatus.RELEASED, admin, "ok");

		ChangeRequest read = store.getReqById(crNo);
		assertEquals(CRStatus.APPROVED, read.getStatus());
		assertEquals("admin", read.getCreatedBy().getUserName());
		Change change = read.getChangeList().get(0);
		assertEquals(1, read.getChangeList().size());
		assertEquals(ChangeStatus.RELEASED, change.getCurrentStatus());
		assertEquals("ready", change.getCheckinLog().getComments());
		assertEquals("1.2", change.getCheckinLog().getInstanceVersion());
		List<CRLog> logs = read.getActionLogs();
		assertEquals(4, logs.size());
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
		store.removeChangesFromCR(path + "|", "Rule|", cr.getCrNumber(), "/repo", "/Projects/Motor", admin);
		assertNull(store.getChangeByPathAndStatus(path, new ChangeStatus[] { ChangeStatus.STARTED }));

		store.addChangesToCR(path + "|", "Rule|", cr.getCrNumber(), "/repo", "/Projects/Motor", admin);
		assertNotNull(store.getChangeByPathAndStatus(path, new ChangeStatus[] { ChangeStatus.STARTED }));
		assertEquals(1, store.getReqById(cr.getCrNumber()).getChangeList().size());
	}
}
