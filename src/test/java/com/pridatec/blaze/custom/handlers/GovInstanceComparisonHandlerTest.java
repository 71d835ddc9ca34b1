/*
 * Drives one approver comparison end to end. A developer creates a change request, checks a copied
 * premium instance out into it, and edits the workspace copy on disk, turning 3.127 into 3.5. The
 * approver then calls compare_instance_versions for that change, named by the grid id that
 * changeId builds, and asks for the detail of difference 1 in the view the first reply names. The
 * asserts expect exactly one difference, Base Rate from 3.127 to 3.5, marked on both sides of the
 * visual diff and in the detail.
 */
package com.pridatec.blaze.custom.handlers;

import static com.pridatec.blaze.custom.handlers.ChangeRequests.STATUS;
import static com.pridatec.blaze.custom.handlers.ChangeRequests.changeId;
import static com.pridatec.blaze.custom.handlers.ChangeRequests.checkOut;
import static com.pridatec.blaze.custom.handlers.ChangeRequests.create;
import static com.pridatec.blaze.custom.handlers.ChangeRequests.instance;
import static com.pridatec.blaze.custom.handlers.ChangeRequests.login;
import static com.pridatec.blaze.custom.handlers.ChangeRequests.params;
import static com.pridatec.blaze.custom.handlers.ChangeRequests.user;
import static com.pridatec.blaze.custom.handlers.ChangeRequests.workspaceFile;
import static org.junit.Assert.assertEquals;

import com.pridatec.blaze.WebApp;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.w3c.dom.Document;

/**
 * An approver compares a change with what its developer has in the workspace (origin=govdiff).
 */
public class GovInstanceComparisonHandlerTest {

	/**
	 * Suffix from the current time, so the instance, the users and the description are new on each
	 * run.
	 */
	private final String sfx = String.valueOf(System.currentTimeMillis());

	@Test
	public void govdiffComparesTheChangeInTheDevelopersWorkspace() throws Exception {
		String premium = instance("Premium" + sfx);
		String dev = user("dev" + sfx, "developer");
		WebApp.Client developer = login(dev), approver = login(user("appr" + sfx, "approver"));
		String crNo = create(developer, "compare " + sfx);
		checkOut(developer, crNo, premium);
		Path file = workspaceFile(dev, premium).toPath();
		// The edit is written straight to the file in the developer's workspace, not through the
		// server, so the comparison must read the workspace to find 3.5.
		Files.write(file, new String(Files.readAllBytes(file), "UTF-8").replace("3.127", "3.5").getBytes("UTF-8"));

		Document diff = approver.action("compare_instance_versions",
				params("origin", "govdiff", "crNo", changeId(crNo, premium)));
		// The detail request has to reuse the view id returned by the first call; DiffIdParam 1
		// names the single difference expected.
		Document detail = approver.action("compare_instance_versions_diffId", params("origin", "govdiff",
				"viewId", WebApp.xpath(diff, "//action-request/@viewId"), "DiffIdParam", "1"));

		assertEquals("success", WebApp.xpath(diff, STATUS));
		assertEquals("1", WebApp.xpath(diff, "//visualDiff/@workingVersionId"));
		assertEquals("1", WebApp.xpath(diff, "count(//visualDiff/comparisonResult/difference)"));
		assertEquals("Base Rate 3.127 3.5", WebApp.xpath(diff, "concat(//difference/@name, ' ', "
				+ "//difference/@value1, ' ', //difference/@value2)"));
		assertEquals("3.127", WebApp.xpath(diff, "//visualDiffTarget1//value[@different='true']/@value"));
		assertEquals("3.5", WebApp.xpath(diff, "//visualDiffTarget2//value[@different='true']/@value"));
		assertEquals("3.5", WebApp.xpath(detail, "//data/difference/@value2"));
	}
}
