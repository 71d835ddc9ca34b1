/*
 * Runs the gov-mgmt-command workflow between a developer and an approver, each logged in with its
 * own client, on premium, discount and covers instances copied into the repository. A typical test
 * creates a change request, checks instances out through the project explorer, edits the
 * developer's workspace copy on disk with edit, and sends request. The approver then approves,
 * returns or rejects either the whole request by crNo or one change by its changeId. Results are
 * read from the server's XML replies, from the change request reloaded through store, and from
 * workspace files compared with the text saved before the request. The export test parses the
 * generated workbook with POI and deletes the file after reading it.
 */
package com.pridatec.blaze.custom.handlers;

import static com.pridatec.blaze.custom.handlers.ChangeRequests.STATUS;
import static com.pridatec.blaze.custom.handlers.ChangeRequests.change;
import static com.pridatec.blaze.custom.handlers.ChangeRequests.changeId;
import static com.pridatec.blaze.custom.handlers.ChangeRequests.checkOut;
import static com.pridatec.blaze.custom.handlers.ChangeRequests.command;
import static com.pridatec.blaze.custom.handlers.ChangeRequests.coversInstance;
import static com.pridatec.blaze.custom.handlers.ChangeRequests.create;
import static com.pridatec.blaze.custom.handlers.ChangeRequests.instance;
import static com.pridatec.blaze.custom.handlers.ChangeRequests.login;
import static com.pridatec.blaze.custom.handlers.ChangeRequests.open;
import static com.pridatec.blaze.custom.handlers.ChangeRequests.params;
import static com.pridatec.blaze.custom.handlers.ChangeRequests.user;
import static com.pridatec.blaze.custom.handlers.ChangeRequests.workspaceFile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pridatec.blaze.PridatecUtils;
import com.pridatec.blaze.WebApp;
import com.pridatec.blaze.change.ChangeManagerDataStore;
import com.pridatec.blaze.change.domain.CRStatus;
import com.pridatec.blaze.change.domain.ChangeRequest;
import com.pridatec.blaze.change.domain.ChangeStatus;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Test;
import org.w3c.dom.Document;

/**
 * The commands of gov-mgmt-command, run by a developer and an approver on instances
 * they check out through the project explorer, and the Excel report.
 */
public class GovManagementCommandsHandlerTest {

	/**
	 * Suffix from the current time, so every user, instance and description in a test is new on
	 * each run.
	 */
	private final String sfx = String.valueOf(System.currentTimeMillis());

	/**
	 * Loaded in the constructor. Tests call getReqById at several points and keep each result, so
	 * the asserts can check the states between commands.
	 */
	private final ChangeManagerDataStore store;

	public GovManagementCommandsHandlerTest() throws Exception {
		store = PridatecUtils.loadGovDataStore();
	}

	@Test
	public void approveChecksInEveryChangeAndRecordsItsVersion() throws Exception {
		String premium = instance("Premium" + sfx), discount = instance("Discount" + sfx);
		String dev = user("dev" + sfx, "developer");
		WebApp.Client developer = login(dev), approver = login(user("appr" + sfx, "approver"));
		String crNo = create(developer, "approve " + sfx);
		checkOut(developer, crNo, premium, discount);
		// Only premium is edited; discount stays as it was checked out.
		edit(dev, premium);

		command(developer, "request", "rowId", crNo, "comment", "ready");
		// The approver returns only the discount change by its grid id. The snapshot taken next
		// must show the request still INPROGRESS, premium COMMITED and discount RETURNED.
		command(approver, "returnChange", "rowId", changeId(crNo, discount), "comment", "rework");
		ChangeRequest returned = store.getReqById(crNo);
		// Requested again after the rework, so at approval premium comes from STARTED and discount
		// from RETURNED, and the asserts expect both released at instance version 2.
		command(developer, "request", "rowId", crNo, "comment", "reworked");
		Document approved = command(approver, "approve", "rowId", crNo, "comment", "ok");

		assertEquals(CRStatus.INPROGRESS, returned.getStatus());
		assertEquals(ChangeStatus.COMMITED, change(returned, premium).getCurrentStatus());
		assertEquals(ChangeStatus.RETURNED, change(returned, discount).getCurrentStatus());
		assertEquals("success", WebApp.xpath(approved, STATUS));
		ChangeRequest cr = store.getReqById(crNo);
		assertEquals(CRStatus.APPROVED, cr.getStatus());
		assertEquals(ChangeStatus.RELEASED, change(cr, premium).getCurrentStatus());
		assertEquals("2", change(cr, premium).getCheckinLog().getInstanceVersion());
		assertEquals(ChangeStatus.STARTED, change(cr, premium).getCheckinLog().getFromStatus());
		assertEquals("2", change(cr, discount).getCheckinLog().getInstanceVersion());
		assertEquals(ChangeStatus.RETURNED, change(cr, discount).getCheckinLog().getFromStatus());
		// With origin cr the log is the request's own, and its last entry is the approval, written
		// as "Approved - " plus the comment. Without origin, the log is that of the discount
		// change, whose last comment is the developer's second request.
		Document log = command(developer, "log", "rowId", crNo, "origin", "cr");
		assertEquals("Approved - ok", WebApp.xpath(log, "//logs/log[last()]/@comment"));
		assertEquals("appr" + sfx, WebApp.xpath(log, "//logs/log[last()]/@user"));
		assertEquals("reworked", WebApp.xpath(command(developer, "log", "rowId", changeId(crNo, discount)),
				"//logs/log[last()]/@comment"));
	}

	@Test
	public void returnedThenRejectedRequestCancelsTheCheckOuts() throws Exception {
		String premium = instance("Premium" + sfx);
		String dev = user("dev" + sfx, "developer");
		WebApp.Client developer = login(dev), approver = login(user("appr" + sfx, "approver"));
		// The workspace text is saved before check-out and edit, so the file can be compared with
		// it after the rejection.
		String original = read(dev, premium);
		String crNo = create(developer, "reject " + sfx);
		checkOut(developer, crNo, premium);
		edit(dev, premium);
		command(developer, "request", "rowId", crNo);

		// return takes the whole request by crNo, while returnChange takes one change's grid id.
		command(approver, "return", "rowId", crNo, "comment", "all of it");
		ChangeRequest returned = store.getReqById(crNo);
		command(developer, "request", "rowId", crNo);
		command(approver, "reject", "rowId", crNo, "comment", "no");

		assertEquals(CRStatus.RETURNED, returned.getStatus());
		assertEquals(ChangeStatus.RETURNED, change(returned, premium).getCurrentStatus());
		ChangeRequest cr = store.getReqById(crNo);
		assertEquals(CRStatus.REJECTED, cr.getStatus());
		assertEquals(ChangeStatus.REJECTED, change(cr, premium).getCurrentStatus());
		// After rejection the workspace file must match its text from before the edit. A new
		// request must also be able to check the same instance out.
		assertEquals(original, read(dev, premium));
		String other = create(developer, "again " + sfx);
		assertEquals("success", WebApp.xpath(checkOut(developer, other, premium), STATUS));
	}

	@Test
	public void rejectedRequestUndoesANewStoredSeparatelyItem() throws Exception {
		String covers = coversInstance("Covers" + sfx);
		String dev = user("dev" + sfx, "developer");
		WebApp.Client developer = login(dev), approver = login(user("appr" + sfx, "approver"));
		String original = read(dev, covers);
		String crNo = create(developer, "new item " + sfx);
		String view = open(developer, covers);
		// Check-out and the list-item insert go through the editor view; the new item Covers plus
		// sfx plus _4 exists only because of this add.
		developer.action("check_out_instance", params("viewId", view, "crNo", crNo));
		developer.action("add_list_item_before", params("viewId", view, "InstanceNodePathParam", "/1",
				"TargetInstancePathParam", "/1/2"));
		command(developer, "request", "rowId", crNo);

		Document rejected = command(approver, "reject", "rowId", crNo, "comment", "no");

		assertEquals("success", WebApp.xpath(rejected, STATUS));
		assertEquals(CRStatus.REJECTED, store.getReqById(crNo).getStatus());
		// Rejection must remove the new item's workspace file and restore the covers instance
		// text.
		assertFalse(workspaceFile(dev, "/Projects/MotorRules/Covers/Covers" + sfx + "_4").exists());
		assertEquals(original, read(dev, covers));
	}

	@Test
	public void rejectedChangeIsCancelledAndLeavesItsRequest() throws Exception {
		String premium = instance("Premium" + sfx), discount = instance("Discount" + sfx);
		String dev = user("dev" + sfx, "developer");
		WebApp.Client developer = login(dev), approver = login(user("appr" + sfx, "approver"));
		String original = read(dev, discount);
		String crNo = create(developer, "reject change " + sfx);
		checkOut(developer, crNo, premium, discount);
		edit(dev, discount);
		command(developer, "request", "rowId", crNo);

		// rejectChange drops one change. The request stays INPROGRESS, discount leaves it and is
		// restored on disk, premium keeps COMMITED, and the log comment joins the instance name
		// and the approver's comment.
		command(approver, "rejectChange", "rowId", changeId(crNo, discount), "comment", "out of scope");

		ChangeRequest cr = store.getReqById(crNo);
		assertEquals(CRStatus.INPROGRESS, cr.getStatus());
		assertNull(change(cr, discount));
		assertEquals(ChangeStatus.COMMITED, change(cr, premium).getCurrentStatus());
		assertEquals(original, read(dev, discount));
		assertEquals("Rejected Change - Discount" + sfx + "-out of scope", WebApp.xpath(
				command(developer, "log", "rowId", crNo, "origin", "cr"), "//logs/log[last()]/@comment"));
	}

	@Test
	public void descriptionAndLists() throws Exception {
		WebApp.Client developer = login(user("dev" + sfx, "developer"));
		String crNo = create(developer, "describe " + sfx);

		// update replaces the description that was given at create.
		command(developer, "update", "rowId", crNo, "crDesc", "described " + sfx);

		assertEquals("described " + sfx, WebApp.xpath(command(developer, "get-cr-desc", "rowId", crNo), "//crdesc"));
		// The initiated list must contain crNo followed by a pipe.
		assertTrue(WebApp.xpath(command(developer, "get-initiated-cr-list"), "//crlist").contains(crNo + "|"));
		Document statuses = command(developer, "get-cr-status-list");
		// The status list has 7 entries, each with a code value and display text; commandId 1
		// filtered on Initiate must return a grid whose first row starts with CR00000.
		assertEquals("7", WebApp.xpath(statuses, "count(//crstatus/status)"));
		assertEquals("Requested For Approval", WebApp.xpath(statuses, "//status[@value='READYFORAPPROVAL']/@display"));
		assertEquals("CR00000", WebApp.xpath(command(developer, "1", "crStatus", "Initiate"), "//row[1]/cell[1]"));
	}

	@Test
	public void exportWritesTheReportUnderTheTempFolder() throws Exception {
		String premium = instance("Premium" + sfx);
		String dev = user("dev" + sfx, "developer");
		WebApp.Client developer = login(dev);
		String requested = create(developer, "requested " + sfx);
		String initiated = create(developer, "initiated " + sfx);
		// Only one request is moved to READYFORAPPROVAL and the other stays initiated, so
		// filtering on that status keeps the first and drops the second.
		checkOut(developer, requested, premium);
		command(developer, "request", "rowId", requested);

		Sheet filtered = export(developer, "READYFORAPPROVAL");
		// An empty filter lists every request.
		Sheet all = export(developer, "");

		assertEquals(Arrays.asList("CR Number", "Status", "Description", "Created On", "Maker Id", "Approved on",
				"Checker Id", "Instance", "Status", "Version no"), cells(filtered.getRow(0)));
		Row row = row(filtered, requested);
		assertEquals(Arrays.asList(requested, "Requested For Approval", "requested " + sfx), cells(row).subList(0, 3));
		assertTrue(DateUtil.isCellDateFormatted(row.getCell(3)));
		// Cells 4 to 9 of the requested row are the maker, a blank approval date and checker, then
		// the instance name without its folder, its status and a blank version.
		assertEquals(Arrays.asList(dev, "", "", "Premium" + sfx, "Requested For Approval", ""), cells(row).subList(4, 10));
		assertNull(row(filtered, initiated));
		// getLastCellNum of 4 means only cells 0 to 3 exist, so the initiated request, which has
		// no checked-out instance, stops after Created On.
		assertEquals(4, row(all, initiated).getLastCellNum());
		// The status filter Open must make the export reply with status error.
		assertEquals("error", WebApp.xpath(command(developer, "get-cr-ExportXls", "filterCrStatus", "Open"), STATUS));
	}

	/**
	 * Asks the server for a report with the given status filter, opens the file it names under
	 * src/main/webapp/temp and returns the first sheet. HSSFWorkbook reads the whole stream into
	 * memory, so the sheet stays usable after the finally block deletes the file, even when
	 * parsing fails.
	 */
	private Sheet export(WebApp.Client client, String status) throws Exception {
		Document response = command(client, "get-cr-ExportXls", "filterCrStatus", status);
		File file = new File("src/main/webapp/temp", WebApp.xpath(response, "//crReportPath"));
		try (FileInputStream in = new FileInputStream(file)) {
			return new HSSFWorkbook(in).getSheetAt(0);
		} finally {
			file.delete();
		}
	}

	/**
	 * Scans column 0 for the CR number and returns null when no row holds it, which the export
	 * test uses to show a row was filtered out. The header's "CR Number" is also a string, so
	 * getStringCellValue works on every row.
	 */
	private static Row row(Sheet sheet, String crNo) {
		for (Row row : sheet) {
			if (crNo.equals(row.getCell(0).getStringCellValue())) {
				return row;
			}
		}
		return null;
	}

	/**
	 * Formats each cell up to getLastCellNum with DataFormatter, so numbers and dates come back as
	 * display text and missing cells as empty strings.
	 */
	private static List<String> cells(Row row) {
		List<String> cells = new ArrayList<String>();
		for (int i = 0; i < row.getLastCellNum(); i++) {
			cells.add(new DataFormatter().formatCellValue(row.getCell(i)));
		}
		return cells;
	}

	/**
	 * Reads the whole workspace copy as UTF-8 text for before-and-after comparisons.
	 */
	private static String read(String user, String path) throws Exception {
		return new String(Files.readAllBytes(workspaceFile(user, path).toPath()), StandardCharsets.UTF_8);
	}

	/**
	 * Edits the developer's workspace copy on disk, replacing every 3.127 with 3.5; a file without
	 * that text is written back unchanged.
	 */
	private static void edit(String user, String path) throws Exception {
		Files.write(workspaceFile(user, path).toPath(),
				read(user, path).replace("3.127", "3.5").getBytes(StandardCharsets.UTF_8));
	}
}
