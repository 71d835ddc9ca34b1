/*
 * Stand-in for the NT sign-in service (SOAP, RPC/encoded) that LoginWebService calls at
 * security.nt.service.url (stubs/, see README). It answers "SLDAP-Success" only for a login and
 * password that its own setting lists, and "SLDAP-Failure" for any other pair.
 */
package signin;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The request's SOAP body holds one operation element whose children "Un" and "Ps" are the login
 * and the password; the answer is the operation's "...Response" element holding an xsd:string.
 * The accounts are the init parameter "accounts" (or the system property "signin.accounts", read
 * on each call): "login:password" pairs separated by commas.
 */
public class SignInServiceServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;
	private static final Logger LOG = Logger.getLogger(SignInServiceServlet.class);

	private static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String SOAP_ENC = "http://schemas.xmlsoap.org/soap/encoding/";

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException,
			IOException {
		Element operation;
		String login;
		String password;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Document envelope = factory.newDocumentBuilder().parse(request.getInputStream());
			Element body = (Element) envelope.getElementsByTagNameNS(SOAP_ENV, "Body").item(0);
			operation = firstElement(body);
			login = childText(operation, "Un");
			password = childText(operation, "Ps");
		} catch (Exception e) {
			LOG.error("Not a sign-in request", e);
			write(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "<soapenv:Fault><faultcode>soapenv:Client"
					+ "</faultcode><faultstring>Not a sign-in request</faultstring></soapenv:Fault>");
			return;
		}
		String result = isListed(login, password) ? "SLDAP-Success" : "SLDAP-Failure";
		LOG.info("Sign-in of '" + login + "': " + result);
		String name = operation.getLocalName();
		write(response, HttpServletResponse.SC_OK, "<ns1:" + name + "Response soapenv:encodingStyle=\"" + SOAP_ENC
				+ "\" xmlns:ns1=\"" + escape(operation.getNamespaceURI() == null ? "" : operation.getNamespaceURI())
				+ "\"><" + name + "Return xsi:type=\"xsd:string\">" + result + "</" + name + "Return></ns1:" + name
				+ "Response>");
	}

	private boolean isListed(String login, String password) {
		if (login == null || password == null) {
			return false;
		}
		String accounts = System.getProperty("signin.accounts", getInitParameter("accounts"));
		if (accounts != null) {
			for (String account : accounts.split(",")) {
				if (account.trim().equals(login + ":" + password)) {
					return true;
				}
			}
		}
		return false;
	}

	private static Element firstElement(Node parent) {
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element) {
				return (Element) node;
			}
		}
		throw new IllegalArgumentException("No element in " + parent.getNodeName());
	}

	private static String childText(Element parent, String localName) {
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && localName.equals(node.getLocalName())) {
				return node.getTextContent();
			}
		}
		return null;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
	}

	private static void write(HttpServletResponse response, int status, String body) throws IOException {
		response.setStatus(status);
		response.setContentType("text/xml;charset=UTF-8");
		OutputStream out = response.getOutputStream();
		out.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?><soapenv:Envelope xmlns:soapenv=\"" + SOAP_ENV
				+ "\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"
				+ "<soapenv:Body>" + body + "</soapenv:Body></soapenv:Envelope>").getBytes("UTF-8"));
		out.flush();
	}
}
