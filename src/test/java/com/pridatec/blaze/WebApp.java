package com.pridatec.blaze;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathFactory;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Test helper: the web application of src/main/webapp served by an embedded Jetty on a free port of
 * localhost, started once for all tests, and a small HTTP client. Each client keeps its own cookies,
 * so one client is one logged-in user.
 */
public class WebApp {

	private static String baseUrl;

	public static synchronized String url() throws Exception {
		if (baseUrl == null) {
			Server server = new Server(0);
			Configuration.ClassList.setServerDefault(server).addBefore(
					"org.eclipse.jetty.webapp.JettyWebXmlConfiguration",
					"org.eclipse.jetty.annotations.AnnotationConfiguration");
			// jetty-env.xml: the JNDI data source qms_ora_ds
			Configuration.ClassList.setServerDefault(server).addAfter("org.eclipse.jetty.webapp.FragmentConfiguration",
					"org.eclipse.jetty.plus.webapp.EnvConfiguration", "org.eclipse.jetty.plus.webapp.PlusConfiguration");
			// the repository and the workspaces of this run: a copy of the sample repository
			File folder = Files.createTempDirectory("webapp").toFile();
			System.setProperty("rmaserver.repository_folder", new File(folder, "repository").getPath());
			System.setProperty("rmaserver.workspace_root", new File(folder, "workspaces").getPath());
			Runtime.getRuntime().addShutdownHook(new Thread(() -> delete(folder)));
			WebAppContext context = new WebAppContext("src/main/webapp", "/");
			context.setParentLoaderPriority(true);
			context.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern",
					".*/apache-jsp-[^/]*\\.jar$");
			server.setHandler(context);
			server.start();
			baseUrl = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
		}
		return baseUrl;
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			delete(children[i]);
		}
		file.delete();
	}

	/** The text an XPath expression selects in a response document. */
	public static String xpath(Document document, String expression) throws Exception {
		return XPathFactory.newInstance().newXPath().evaluate(expression, document);
	}

	/** An HTTP client with its own session cookie. */
	public static class Client {

		private final CookieManager cookies = new CookieManager();

		public int status;

		public String contentType;

		/** GET or POST of form fields; returns the body as text. */
		public String send(String method, String path, Map<String, String> fields) throws Exception {
			StringBuilder form = new StringBuilder();
			for (Map.Entry<String, String> field : fields.entrySet()) {
				form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(field.getKey(), "UTF-8"))
						.append('=').append(URLEncoder.encode(field.getValue(), "UTF-8"));
			}
			boolean get = "GET".equals(method);
			HttpURLConnection conn = open(path + (get && form.length() > 0 ? "?" + form : ""), method);
			if (!get) {
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				write(conn, form.toString().getBytes(StandardCharsets.UTF_8));
			}
			return new String(read(conn), StandardCharsets.UTF_8);
		}

		/** Sends an action (id and parameters) to the RMA server; returns its response document. */
		public Document action(String id, Map<String, String> parameters) throws Exception {
			Map<String, String> fields = new LinkedHashMap<String, String>(parameters);
			fields.put("action", id);
			String body = send("POST", "/rmaserver", fields);
			return DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(body)));
		}

		/** Logs in through init_repository; returns the response document. */
		public Document login(String user, String password) throws Exception {
			Map<String, String> fields = new LinkedHashMap<String, String>();
			fields.put("user", user);
			fields.put("password", password);
			return action("init_repository", fields);
		}

		/** Multipart POST of form fields and one file; returns the body as bytes. */
		public byte[] upload(String path, Map<String, String> fields, String fileField, String fileName,
				byte[] content) throws Exception {
			String boundary = "----webapp-test-boundary";
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			for (Map.Entry<String, String> field : fields.entrySet()) {
				body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field.getKey()
						+ "\"\r\n\r\n" + field.getValue() + "\r\n").getBytes(StandardCharsets.UTF_8));
			}
			if (fileField != null) {
				body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileField
						+ "\"; filename=\"" + fileName + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
						.getBytes(StandardCharsets.UTF_8));
				body.write(content);
				body.write("\r\n".getBytes(StandardCharsets.UTF_8));
			}
			body.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
			HttpURLConnection conn = open(path, "POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			write(conn, body.toByteArray());
			return read(conn);
		}

		private HttpURLConnection open(String path, String method) throws Exception {
			CookieHandler.setDefault(cookies);
			HttpURLConnection conn = (HttpURLConnection) new URL(url() + path).openConnection();
			conn.setRequestMethod(method);
			return conn;
		}

		private void write(HttpURLConnection conn, byte[] body) throws Exception {
			conn.setDoOutput(true);
			try (OutputStream out = conn.getOutputStream()) {
				out.write(body);
			}
		}

		private byte[] read(HttpURLConnection conn) throws Exception {
			status = conn.getResponseCode();
			contentType = conn.getContentType();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream()) {
				byte[] buf = new byte[8192];
				for (int n; in != null && (n = in.read(buf)) > 0;) {
					bytes.write(buf, 0, n);
				}
			}
			return bytes.toByteArray();
		}
	}
}
