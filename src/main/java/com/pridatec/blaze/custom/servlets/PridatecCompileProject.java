/*
 * Serves a screen for picking a project and starts or monitors an external generate script for it.
 * GET fills an HTML template with one option element per project. POST works on the project's
 * .server file under the path in the "adbgenerate.script.path" property. The compile option
 * launches the script as a child process and registers a shutdown hook that destroys it; any other
 * option prints the log file. If a .lock file exists next to the .server file, both POST actions
 * stop and its contents are shown instead. Both GET and POST first require
 * PridatecUtil.checkUserLogin to pass.
 */
package com.pridatec.blaze.custom.servlets;

import com.blazesoft.rma.NdRmaSession;
import com.pridatec.blaze.PridatecUtils;
import com.pridatec.blaze.admin.common.AdminConstants;
import com.pridatec.blaze.admin.group.GroupDataStore;
import com.pridatec.blaze.admin.group.db.Project;
import com.pridatec.blaze.utils.PridatecUtil;
import com.pridatec.icicilombard.config.PropertyManagerFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class PridatecCompileProject extends HttpServlet implements AdminConstants {

	private boolean isMultipart;
	private String filePath;
	private int maxFileSize = 10240000;
	private int maxMemSize = 4096;
	private final String USER_NOT_LOGGED = "User not logged in";

	public void init() {
	}

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		ServletOutputStream out = response.getOutputStream();
		OutputStream fout = null;
		InputStream fin = null;
		try {
			if (!PridatecUtil.checkUserLogin(request)) {
				out.println(USER_NOT_LOGGED);
				return;
			}
			createHtmlScreen(request, response);
			if (fin != null) {
				fin.close();
			}
			if (fout != null) {
				fout.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			out.println("Error in displaying compile screen " + ex.getMessage());
		} finally {
			if (fin != null) {
				fin.close();
			}
			if (fout != null) {
				fout.close();
			}
		}
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		ServletOutputStream out = response.getOutputStream();
		OutputStream fout = null;
		InputStream fin = null;
		String option = "";
		try {
			if (!PridatecUtil.checkUserLogin(request)) {
				//Proceed only if user has logged in
				out.println(USER_NOT_LOGGED);
				return;
			}

			String dtName = "";
			Runtime currRuntime = Runtime.getRuntime();
			// The project name goes straight into the file path. An option other than compile,
			// including a missing one that is null, shows the log.
			String projectName = request.getParameter("projectName");
			option = request.getParameter("option");
			String fileName = getServerFileName(projectName);
			// The lock check runs before both compile and log display, so while the lock file
			// exists neither action happens.
			if (checkLocked(fileName, out)) {
				return;
			}
			if ("compile".equalsIgnoreCase(option)) {
				// The command is passed as an array, so the file name reaches the script as one
				// argument. The servlet does not wait for the process, and the response only says
				// that it started.
				Process p = currRuntime.exec(new String[] { getScriptBasePath() + File.separator + "adbgenerate.sh", fileName });
				// One hook is added per compile request; it destroys the child process if the JVM
				// shuts down.
				currRuntime.addShutdownHook(new PridatecCompileShutdownHook(p));
				out.println("Started compiling " + projectName);
			} else {
				displayLogFile(fileName, out);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			out.println("Error in compiling " + ex.getMessage());
		} finally {
			if (fin != null) {
				fin.close();
			}
			if (fout != null) {
				fout.close();
			}
		}
	}

	/**
	 * Returns true whenever the lock file exists, even if reading it fails. The first line written
	 * is "Process is already running", followed by the lock file's lines.
	 */
	private boolean checkLocked(String fileName, ServletOutputStream out) {
		File f = new File(fileName + ".lock");
		if (f.exists()) {
			try {
				out.println("Process is already running");

				BufferedReader br = new BufferedReader(new FileReader(f));
				String sCurrentLine;
				while ((sCurrentLine = br.readLine()) != null) {
					out.println(sCurrentLine);
				}
				br.close();
			} catch (Exception e) {
			}
			return true;
		}
		return false;
	}

	/**
	 * Every log line is echoed with a br tag. The last word of the first line is parsed as the
	 * start time. The generated file's details appear only if that parse succeeds and the file was
	 * modified after that time. Any exception is swallowed, so output can stop part way through.
	 */
	private void displayLogFile(String fileName, ServletOutputStream out) {
		try {
			File f = new File(fileName + ".log");
			if (f.exists()) {
				BufferedReader br = new BufferedReader(new FileReader(f));
				String sCurrentLine;
				int lineCnt = 0;
				Date processStartDate = null;
				while ((sCurrentLine = br.readLine()) != null) {
					if (lineCnt == 0) {
						// assuming the "started on " date is the last word on the first line
						int index = sCurrentLine.trim().lastIndexOf(" ");
						// A first line with no space gives an index of -1 or 0, so no start time
						// is set and the generated file details are never shown.
						if (index > 0) {
							try {
								String dateStr = sCurrentLine.trim().substring(index + 1);
								SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy_hh:mm:ss.SSS");
								processStartDate = formatter.parse(dateStr);
							} catch (Exception e) {
							}
						}
					}
					out.println(sCurrentLine);
					out.println("<br>");
					lineCnt++;
				}
				br.close();
				// validate the generated file
				String adbFileName = fileName.replace(".server", "_service_0.adb");
				f = new File(adbFileName);
				if (f.exists() && processStartDate != null) {
					Date fileCreatedDate = new Date(f.lastModified());
					if (fileCreatedDate.after(processStartDate)) {
						out.println("Generated file name :" + adbFileName);
						out.println("<br>");
						out.println("Generated on        :" + new Date(f.lastModified()));
						out.println("<br>");
						out.println("File size (bytes)   :" + f.length());
						out.println("<br>");
					}
				}
			} else {
				out.println("Log file not found");
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Joins with the file separator, e.g. base path B and project P give "B/P.server".
	 */
	private String getServerFileName(String projectName) {
		return getScriptBasePath() + File.separator + projectName + ".server";
	}

	private String getScriptBasePath() {
		return PropertyManagerFactory.getPropertyManagerFactory().getPropertyManager().getValue("adbgenerate.script.path");
	}

	/**
	 * The session is fetched without being created and used directly. The project whose name
	 * matches the session project's display name is marked selected. Template lines are printed
	 * without line breaks between them.
	 */
	private void createHtmlScreen(HttpServletRequest request, HttpServletResponse response) throws Exception {
		response.setHeader("Cache-Control", "no-cache");

		HttpSession session = request.getSession(false);
		NdRmaSession rmaSession = (NdRmaSession) session.getAttribute("com.blazesoft.rma.rmaSession");
		GroupDataStore groupStore = PridatecUtils.loadGroupDataStore();
		Project[] projects = groupStore.getAllRMAProjects("7.2");

		StringBuffer buf = new StringBuffer();
		String projectName = rmaSession.getProject() != null ? rmaSession.getProject().getDisplayName() : "";
		if (projects != null) {
			for (int ix = 0; ix < projects.length; ix++) {
				Project project = projects[ix];
				buf.append("<option value=");
				buf.append("\"");
				buf.append(project.getProjName());
				buf.append("\"");
				if (project.getProjName().equals(projectName)) {
					buf.append(" selected");
				}
				buf.append(">");
				buf.append(project.getProjName());
				buf.append("</option>");
			}
		}

		String realPath = request.getSession(false).getServletContext().getRealPath("");
		String fileName = realPath + "/framework/pridatec/module/compile/view/compile.html";

		BufferedReader br = new BufferedReader(new FileReader(fileName));

		String sCurrentLine;
		while ((sCurrentLine = br.readLine()) != null) {
			if (sCurrentLine.contains("$PROJECT_NAME_LIST_TO_REPLACE$")) {
				// The placeholder is replaced by the whole set of option elements, which may be
				// empty when projects is null.
				sCurrentLine = sCurrentLine.replace("$PROJECT_NAME_LIST_TO_REPLACE$", buf.toString());
			}
			response.getOutputStream().print(sCurrentLine);
		}
	}
}
