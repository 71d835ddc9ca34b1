/*
 * Uploads 5000 random bytes to /UploadServlet, first without a session and then after logging in
 * through /rmaserver, and compares what lands in the working directory byte for byte. It then
 * tries a name starting with "../" and checks that the upload is refused and that nothing appears
 * in the parent folder; the finally block removes the uploaded file.
 */
package com.pridatec.blaze.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pridatec.blaze.WebApp;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import org.junit.Test;

/**
 * The generic file upload: only a logged-in user may upload; the file lands whole in the server's
 * folder (its working directory), and a name that leaves that folder is refused.
 */
public class UploadServletTest {

	@Test
	public void loggedInUserUploadsAWholeFileInsideTheFolder() throws Exception {
		WebApp.Client client = new WebApp.Client();
		Map<String, String> none = Collections.emptyMap();
		// A timestamped name keeps this run from colliding with a file left by an earlier run.
		String name = "upload-test-" + System.currentTimeMillis() + ".bin";
		byte[] content = new byte[5000];
		// The fixed seed 7 makes the content the same on every run; random binary bytes expose
		// truncation or any text conversion in the upload path.
		new Random(7).nextBytes(content);
		// The test expects the upload in the current working directory, which it takes to be the
		// server's folder.
		File landed = new File(name).getAbsoluteFile();
		try {
			// Without a login, the trimmed reply is exactly the refusal text and no file is
			// written.
			assertEquals("User not logged in", text(client.upload("/UploadServlet", none, "file", name, content)));
			assertFalse(landed.exists());

			Map<String, String> login = new LinkedHashMap<String, String>();
			login.put("action", "init_repository");
			login.put("user", "admin");
			login.put("password", "x");
			client.send("POST", "/rmaserver", login);
			// An accepted upload answers with an empty body once trimmed.
			assertEquals("", text(client.upload("/UploadServlet", none, "file", name, content)));
			assertArrayEquals(content, Files.readAllBytes(landed.toPath()));

			// Resolved against the folder, "../" would place the file in the folder's parent.
			String refused = text(client.upload("/UploadServlet", none, "file", "../" + name, content));
			assertTrue(refused, refused.startsWith("Error in uploading file Invalid file name"));
			// Looks in the parent of the working directory to confirm that the refused upload
			// wrote nothing there.
			assertFalse(new File(landed.getParentFile().getParentFile(), name).exists());
		} finally {
			// Runs even when an assertion fails, so a partial upload is not left behind.
			landed.delete();
		}
	}

	private static String text(byte[] body) {
		// Trimming strips surrounding whitespace from the reply, so the exact-match assertions
		// above can succeed.
		return new String(body, StandardCharsets.UTF_8).trim();
	}
}
