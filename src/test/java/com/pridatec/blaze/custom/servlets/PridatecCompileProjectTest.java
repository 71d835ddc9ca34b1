/*
 * Drives the compile page over HTTP with one WebApp.Client session, using a project name unique to
 * the run. It checks that the page refuses a client that has not logged in, logs in through
 * /rmaserver, and checks that the project list is filled in. It then starts a compile, watches a
 * lock file under stubs/adbgenerate to see the generator start and finish, and reads the log. The
 * After method deletes the lock, log and .adb files the run leaves there.
 */
package com.pridatec.blaze.custom.servlets;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pridatec.blaze.WebApp;

import java.io.File;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

/**
 * The compile page in the running web application: the project list, a compile of a project by the
 * generator script of adbgenerate.script.path, the lock while it runs, then its log and .adb file.
 */
public class PridatecCompileProjectTest {
	/**
	 * The timestamp gives each run its own project name, so files left by an earlier run cannot
	 * pass for this run's lock or output.
	 */
	private final String project = "Compile" + System.currentTimeMillis();
	/**
	 * The test treats the existence of this file as meaning the generator is running.
	 */
	private final File lock = new File("stubs/adbgenerate/" + project + ".server.lock");
	/**
	 * A single client makes every request, so the login made through /rmaserver applies to the
	 * compile requests that follow it.
	 */
	private final WebApp.Client client = new WebApp.Client();

	@Test
	public void compileRunsTheGeneratorAndShowsItsLog() throws Exception {
		Map<String, String> none = Collections.emptyMap();
		assertTrue(client.send("GET", "/PridatecCompileProject", none).contains("User not logged in"));
		Map<String, String> login = new LinkedHashMap<String, String>();
		login.put("action", "init_repository");
		login.put("user", "admin");
		login.put("password", "x");
		client.send("POST", "/rmaserver", login);
		String screen = client.send("GET", "/PridatecCompileProject", none);
		assertTrue(screen, screen.contains("<option value=\"Motor\"") && !screen.contains("$PROJECT_NAME_LIST_TO_REPLACE$"));

		assertTrue(compile("compile").contains("Started compiling " + project));
		// Polls for the lock up to 50 times at 100 ms, about five seconds; a timeout does not fail
		// the test here, so the refusal check below is what catches a lock that never appears.
		for (int i = 0; i < 50 && !lock.exists(); i++) {
			Thread.sleep(100);
		}
		// While the lock exists, a second compile of the same project must be refused.
		assertTrue(compile("compile").contains("Process is already running"));
		// Waits up to 150 × 100 ms, about fifteen seconds, for the lock to disappear, which marks
		// the end of generation.
		for (int i = 0; i < 150 && lock.exists(); i++) {
			Thread.sleep(100);
		}
		String log = compile("log");
		// The log is read only after the lock is gone, so it must report a finished run and not
		// the refusal message.
		assertFalse(log, log.contains("Process is already running"));
		assertTrue(log, log.contains("Started generating ADB for") && log.contains("Generated file name :stubs/adbgenerate/" + project + "_service_0.adb"));
	}

	private String compile(String option) throws Exception {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		fields.put("projectName", project);
		fields.put("option", option);
		return client.send("POST", "/PridatecCompileProject", fields);
	}

	@After
	public void removeGeneratedFiles() {
		// File.delete returns false for a missing file and that result is ignored, so cleanup also
		// works after an early failure.
		for (String suffix : new String[] { ".server.lock", ".server.log", "_service_0.adb" }) {
			new File("stubs/adbgenerate/" + project + suffix).delete();
		}
	}
}
