/*
 * Checks that update_workspace copies another user's check-in into the reader's workspace. The
 * author runs command 4 on an instance and edits the workspace file. The author then copies it to
 * a new item and checks both in with command 5. After the reader's update, the reader's two files
 * must match the author's byte for byte, read as UTF-8.
 */
package com.pridatec.blaze.custom.handlers;

import static com.pridatec.blaze.custom.handlers.ChangeRequests.STATUS;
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
 * A user's workspace is updated with what another user checked in, new items included.
 */
public class UpdateWorkspaceHandlerTest {

	@Test
	public void updateBringsTheLastCheckedInVersion() throws Exception {
		String sfx = String.valueOf(System.currentTimeMillis());
		String premium = instance("Premium" + sfx);
		String first = user("a" + sfx, "developer"), second = user("b" + sfx, "developer");
		WebApp.Client author = login(first), reader = login(second);
		// Command 4 on the instance comes before the edit below; command 5 later checks in both
		// the edited and the new entry.
		author.action("proj_expl_command", params("commandId", "4", "requestData", "<locations><entry>" + premium
				+ "</entry></locations>"));
		Path file = workspaceFile(first, premium).toPath();
		// Replaces "3.127" with "3.5", so the checked-in version is different from the one the
		// reader already has.
		Files.write(file, new String(Files.readAllBytes(file), "UTF-8").replace("3.127", "3.5").getBytes("UTF-8"));
		String added = premium + "Added";
		// The new item is a copy of the edited file, so both of the reader's files must end up
		// with that same content.
		Files.copy(file, workspaceFile(first, added).toPath());
		author.action("proj_expl_command", params("commandId", "5", "requestData", "<locations><entry>" + premium
				+ "</entry><entry>" + added + "</entry></locations>"));

		Document updated = reader.action("update_workspace", params());

		assertEquals("success", WebApp.xpath(updated, STATUS));
		String content = new String(Files.readAllBytes(file), "UTF-8");
		// The reader's copy of each entry must equal the author's edited file, which shows the
		// update copied both the changed entry and the new one.
		assertEquals(content, new String(Files.readAllBytes(workspaceFile(second, premium).toPath()), "UTF-8"));
		assertEquals(content, new String(Files.readAllBytes(workspaceFile(second, added).toPath()), "UTF-8"));
	}
}
