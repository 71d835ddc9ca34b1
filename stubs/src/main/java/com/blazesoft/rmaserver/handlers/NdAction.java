/* Stand-in for the host API: one action sent to the RMA server, with its response (stubs/, see README). */
package com.blazesoft.rmaserver.handlers;

import com.blazesoft.util.xml.NdXMLParserFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The response document is built anew on each getDocumentForResponse call:
 * <pre>
 * &lt;rma-action&gt;
 *   &lt;action-request id="..." viewId="..."/&gt;
 *   &lt;action-response&gt;
 *     &lt;status&gt;success|error|...&lt;/status&gt;
 *     &lt;data&gt;(a copy of the response data)&lt;/data&gt;
 *     &lt;exceptions&gt;&lt;exception code="..." type="..."&gt;message&lt;/exception&gt;...&lt;/exceptions&gt;
 *   &lt;/action-response&gt;
 * &lt;/rma-action&gt;
 * </pre>
 * The status is "error" whenever exceptions were recorded.
 */
public class NdAction {

	private final String id;
	private final Map<String, String> requestParameters;
	private final Node requestData;
	private String viewId;
	private Element responseData;
	private String responseStatus;
	private final List<Exception> responseExceptions = new ArrayList<Exception>();
	private final List<String> responseExceptionCodes = new ArrayList<String>();

	/**
	 * @param requestData the XML sent with the action (relative XPaths are taken from it), or null
	 */
	public NdAction(String id, String viewId, Map<String, String> requestParameters, Node requestData) {
		this.id = id;
		this.viewId = viewId;
		this.requestParameters = requestParameters == null ? Collections.<String, String>emptyMap()
				: new HashMap<String, String>(requestParameters);
		this.requestData = requestData;
	}

	public String getId() {
		return id;
	}

	/**
	 * @return the parameter's value, or null when it was not sent
	 */
	public String getRequestParameter(String name) {
		return requestParameters.get(name);
	}

	public Node getRequestData() {
		return requestData;
	}

	public String getViewId() {
		return viewId;
	}

	public void setViewId(String viewId) {
		this.viewId = viewId;
	}

	public void setResponseData(Element responseData) {
		this.responseData = responseData;
	}

	public void setResponseStatus(String responseStatus) {
		this.responseStatus = responseStatus;
	}

	public void setResponseExceptions(Exception[] exceptions) {
		responseExceptions.clear();
		responseExceptionCodes.clear();
		if (exceptions != null) {
			for (Exception exception : exceptions) {
				addResponseException(exception, null);
			}
		}
	}

	public void addResponseException(Exception exception) {
		addResponseException(exception, null);
	}

	public void addResponseException(Exception exception, String code) {
		responseExceptions.add(exception);
		responseExceptionCodes.add(code);
	}

	public boolean hasResponseExceptions() {
		return !responseExceptions.isEmpty();
	}

	public Document getDocumentForResponse() {
		Document document = NdXMLParserFactory.getNewInstanceDOMDocument();
		Element root = document.createElement("rma-action");
		document.appendChild(root);

		Element request = document.createElement("action-request");
		request.setAttribute("id", id);
		if (viewId != null) {
			request.setAttribute("viewId", viewId);
		}
		root.appendChild(request);

		Element response = document.createElement("action-response");
		root.appendChild(response);
		Element status = document.createElement("status");
		status.setTextContent(hasResponseExceptions() ? "error" : (responseStatus == null ? "" : responseStatus));
		response.appendChild(status);
		Element data = document.createElement("data");
		if (responseData != null) {
			data.appendChild(document.importNode(responseData, true));
		}
		response.appendChild(data);
		if (hasResponseExceptions()) {
			Element exceptions = document.createElement("exceptions");
			for (int i = 0; i < responseExceptions.size(); i++) {
				Exception exception = responseExceptions.get(i);
				Element element = document.createElement("exception");
				if (responseExceptionCodes.get(i) != null) {
					element.setAttribute("code", responseExceptionCodes.get(i));
				}
				element.setAttribute("type", exception.getClass().getName());
				element.setTextContent(exception.getMessage() == null ? exception.toString() : exception.getMessage());
				exceptions.appendChild(element);
			}
			response.appendChild(exceptions);
		}
		return document;
	}
}
