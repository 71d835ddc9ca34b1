/* Stand-in for the host API: the RMA server's front controller, which runs the action handlers (stubs/, see README). */
package com.blazesoft.rmaserver;

import com.blazesoft.repository.file.NdFileRepository;
import com.blazesoft.rma.NdRmaSession;
import com.blazesoft.rmaserver.common.NdRmaServerException;
import com.blazesoft.rmaserver.common.NdRmaServletContext;
import com.blazesoft.rmaserver.handlers.NdAbstractActionHandler;
import com.blazesoft.rmaserver.handlers.NdAction;
import com.blazesoft.rmaserver.handlers.NdActionRequest;
import com.blazesoft.util.xml.NdXMLParserFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * The request parameter "action" is the action id; the handler class is the one the action map
 * (/WEB-INF/rma-actions.properties, lines "action-id=handler class") names. Every other request
 * parameter is a parameter of the action ("viewId" is also the action's view); the request data
 * is the parameter "requestData" or an XML request body. The answer is the handler's response
 * document, as text/xml.
 * <p>
 * "init_repository" (parameters "user", "password", optional "project") runs in a new RMA
 * session, which is kept in the HttpSession under {@value #RMA_SESSION_KEY} when the login
 * succeeds; every other action runs in the kept session.
 * <p>
 * The servlet's init parameters are the settings; a system property "rmaserver.&lt;name&gt;"
 * overrides one. "repository_folder" is the repository; on start, when it does not exist, it is
 * made as a copy of "sample_repository". "workspace_root" holds a workspace per user, made from
 * the repository at the user's first login. Every init parameter is also an init parameter of
 * each handler ("workspace_root", "editor_utils_class", "command_support_class", ...).
 */
public class NdRmaServerServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;
	private static final Logger LOG = Logger.getLogger(NdRmaServerServlet.class);

	public static final String RMA_SESSION_KEY = "com.blazesoft.rma.rmaSession";
	public static final String ACTION_MAP = "/WEB-INF/rma-actions.properties";
	public static final String LOGIN_ACTION = "init_repository";

	private final Properties actions = new Properties();
	private final Map<String, String> settings = new HashMap<String, String>();

	public void init() throws ServletException {
		InputStream in = getServletContext().getResourceAsStream(ACTION_MAP);
		if (in == null) {
			throw new ServletException("No action map at " + ACTION_MAP);
		}
		try {
			actions.load(in);
			in.close();
		} catch (IOException e) {
			throw new ServletException("Unable to read " + ACTION_MAP, e);
		}
		for (Enumeration<?> names = getInitParameterNames(); names.hasMoreElements();) {
			String name = (String) names.nextElement();
			settings.put(name, System.getProperty("rmaserver." + name, getInitParameter(name)));
		}
		for (String name : new String[] { "repository_folder", "workspace_root" }) {
			if (settings.get(name) != null) {
				settings.put(name, new File(settings.get(name)).getAbsolutePath());
			}
		}
		String repository = settings.get("repository_folder");
		String sample = settings.get("sample_repository");
		try {
			if (repository != null && !new File(repository).exists() && sample != null && sample.length() > 0) {
				LOG.info("Copying the sample repository " + sample + " to " + repository);
				NdFileRepository.copyFolder(new File(sample), new File(repository));
			}
			if (settings.get("workspace_root") != null) {
				new File(settings.get("workspace_root")).mkdirs();
			}
		} catch (IOException e) {
			throw new ServletException("Unable to prepare the repository", e);
		}
	}

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		doPost(request, response);
	}

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
		String id = request.getParameter("action");
		Map<String, String> parameters = new HashMap<String, String>();
		for (Enumeration<String> names = request.getParameterNames(); names.hasMoreElements();) {
			String name = names.nextElement();
			if (!"action".equals(name) && !"requestData".equals(name)) {
				parameters.put(name, request.getParameter(name));
			}
		}
		NdAction action;
		try {
			action = new NdAction(id, request.getParameter("viewId"), parameters, readRequestData(request));
		} catch (RuntimeException e) {
			action = new NdAction(id, null, parameters, null);
			action.addResponseException(new NdRmaServerException("The request data is not well-formed XML", e));
			write(response, HttpServletResponse.SC_BAD_REQUEST, action.getDocumentForResponse());
			return;
		}
		String handlerClass = id == null ? null : actions.getProperty(id);
		if (handlerClass == null) {
			action.addResponseException(new NdRmaServerException("Unknown action: " + id));
			write(response, HttpServletResponse.SC_NOT_FOUND, action.getDocumentForResponse());
			return;
		}

		HttpSession httpSession = request.getSession();
		boolean login = LOGIN_ACTION.equals(id);
		NdRmaSession session = login ? new NdRmaSession() : (NdRmaSession) httpSession.getAttribute(RMA_SESSION_KEY);
		if (login) {
			httpSession.removeAttribute(RMA_SESSION_KEY);
		}
		int status = HttpServletResponse.SC_OK;
		Document document;
		try {
			NdAbstractActionHandler handler = (NdAbstractActionHandler) Class.forName(handlerClass.trim()).newInstance();
			for (Map.Entry<String, String> setting : settings.entrySet()) {
				handler.setInitParameter(setting.getKey(), setting.getValue());
			}
			document = handler.execute(new NdActionRequest(action, session, new NdRmaServletContext(getServletContext())));
		} catch (NdRmaServerException e) {
			LOG.error("Action " + id + " failed", e);
			action.addResponseException(e);
			document = action.getDocumentForResponse();
		} catch (Exception e) {
			LOG.error("Action " + id + " failed", e);
			action.addResponseException(e);
			document = action.getDocumentForResponse();
			status = HttpServletResponse.SC_INTERNAL_SERVER_ERROR;
		}
		if (document == null) {
			document = action.getDocumentForResponse();
		}
		if (login && !action.hasResponseExceptions() && session.getRepository() != null) {
			httpSession.setAttribute(RMA_SESSION_KEY, session);
		}
		write(response, status, document);
	}

	private static Node readRequestData(HttpServletRequest request) throws IOException {
		String data = request.getParameter("requestData");
		String type = request.getContentType();
		if (data == null && type != null && type.contains("xml")) {
			return NdXMLParserFactory.getDOMDocument(new InputSource(request.getReader()));
		}
		return data == null || data.trim().length() == 0 ? null
				: NdXMLParserFactory.getDOMDocument(new InputSource(new StringReader(data)));
	}

	private static void write(HttpServletResponse response, int status, Document document) throws IOException {
		response.setStatus(status);
		response.setContentType("text/xml;charset=UTF-8");
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			transformer.transform(new DOMSource(document), new StreamResult(response.getOutputStream()));
		} catch (Exception e) {
			throw new IOException("Unable to write the response", e);
		}
	}
}
