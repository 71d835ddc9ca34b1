/* Stand-in for the host API: the RMA server's entry to the template engine, which runs the providers of an instance (stubs/, see README). */
package com.blazesoft.rmaserver.handlers.template;

import com.blazesoft.rma.NdRMAException;
import com.blazesoft.rma.NdRmaInternalProject;
import com.blazesoft.rma.NdRmaSession;
import com.blazesoft.rma.NdRmaSessionSupport;
import com.blazesoft.rmaserver.common.NdRmaServerException;
import com.blazesoft.rmaserver.handlers.NdAbstractActionHandler;
import com.blazesoft.rmaserver.handlers.NdAction;
import com.blazesoft.rmaserver.handlers.NdActionRequest;
import com.blazesoft.template.engine.NdInstantiation;
import com.blazesoft.template.engine.NdInstantiationElement;
import com.blazesoft.template.engine.NdProviderRunner;
import com.blazesoft.template.engine.NdProviderStaticArg;
import com.blazesoft.template.engine.NdValuedInstance;
import com.blazesoft.template.repository.NdPromProject;
import com.blazesoft.util.xml.NdXMLParserFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Runs the providers of value holders of an instance of the session's project, as the template
 * engine runs them for the instance editor. Request parameters:
 * <ul>
 * <li>instance: the location of the instance file, from the repository root;</li>
 * <li>uid: the uid path of one value holder, or element: its path of display names (the first
 * that matches); with neither, every node of the instance that names a provider, in order;</li>
 * <li>method: what to run, comma-separated, of list, display, content, default, validate and
 * fromDisplay; by default list (list providers), display, content (string providers), default
 * (string providers, when the value is empty) and validate;</li>
 * <li>value: the value to convert and validate, the display value entered for fromDisplay; by
 * default the stored value.</li>
 * </ul>
 * fromDisplay converts the display value into the value to store and, when that validates, stores
 * it in the holder and saves the instances changed in the session, as an edit in the editor does.
 * Other changes providers make to instances are saved by the next save. The answer:
 * <pre>
 * &lt;providers instance="..."&gt;
 *   &lt;element uid="/1/4" name="..." value="..." provider="class"&gt;
 *     &lt;arg name="..." value="..."/&gt;...
 *     &lt;list&gt;&lt;item value="..." display="..."/&gt;...&lt;/list&gt;
 *     &lt;display&gt;..&lt;/display&gt; &lt;content&gt;..&lt;/content&gt; &lt;default&gt;..&lt;/default&gt;
 *     &lt;validate&gt;true|false&lt;/validate&gt; &lt;fromDisplay saved="true|false"&gt;..&lt;/fromDisplay&gt;
 *     &lt;error method="..."&gt;message&lt;/error&gt;
 *   &lt;/element&gt;...
 * &lt;/providers&gt;
 * </pre>
 * A null result is an empty element with null="true"; a null list entry an item without the
 * attribute.
 */
public class NdProviderHandler extends NdAbstractActionHandler {

	public Document execute(NdActionRequest request) throws NdRmaServerException {
		NdAction action = request.getAction();
		NdRmaSession session = getRmaSession(request);
		if (!isSessionValid(request, session)) {
			return action.getDocumentForResponse();
		}
		try {
			if (!(session.getProject() instanceof NdRmaInternalProject)) {
				throw new NdRMAException("No project is open in this session");
			}
			NdPromProject project = ((NdRmaInternalProject) session.getProject()).getInternalPromProject();
			String instancePath = action.getRequestParameter("instance");
			if (instancePath == null) {
				throw new NdRMAException("No instance given");
			}
			NdInstantiation instance = NdRmaSessionSupport
					.getEntryAsInstance(NdRmaSessionSupport.getEntryByPath(session, instancePath)).getInstantiation();
			List<NdInstantiationElement> elements = new ArrayList<NdInstantiationElement>();
			if (action.getRequestParameter("uid") != null || action.getRequestParameter("element") != null) {
				NdInstantiationElement element = action.getRequestParameter("uid") != null
						? instance.lookupUidPath(action.getRequestParameter("uid"))
						: instance.lookup(action.getRequestParameter("element"));
				if (element == null) {
					throw new NdRMAException("No such element in " + instancePath);
				}
				elements.add(element);
			} else {
				collectProviderElements(instance, elements);
			}

			Document document = NdXMLParserFactory.getNewInstanceDOMDocument();
			Element providers = document.createElement("providers");
			document.appendChild(providers);
			providers.setAttribute("instance", instancePath);
			for (NdInstantiationElement element : elements) {
				providers.appendChild(run(document, project, element, action));
			}
			action.setResponseData(providers);
			action.setResponseStatus("success");
		} catch (NdRMAException e) {
			action.setResponseExceptions(new Exception[] { e });
		}
		return action.getDocumentForResponse();
	}

	private static void collectProviderElements(NdInstantiationElement parent, List<NdInstantiationElement> elements) {
		for (NdInstantiationElement element : parent.getElements()) {
			if (element.getProviderClassName() != null) {
				elements.add(element);
			}
			collectProviderElements(element, elements);
		}
	}

	private static Element run(Document document, NdPromProject project, NdInstantiationElement element, NdAction action) {
		Element result = document.createElement("element");
		result.setAttribute("uid", element.getUidPath());
		result.setAttribute("name", element.getDisplayName());
		String stored = element instanceof NdValuedInstance ? ((NdValuedInstance) element).getValue() : "";
		result.setAttribute("value", stored);
		result.setAttribute("provider", String.valueOf(element.getProviderClassName()));
		for (NdProviderStaticArg arg : element.getProviderStaticArgs()) {
			Element argElement = document.createElement("arg");
			argElement.setAttribute("name", arg.getName());
			argElement.setAttribute("value", arg.getValue());
			result.appendChild(argElement);
		}
		String value = action.getRequestParameter("value") != null ? action.getRequestParameter("value") : stored;

		NdProviderRunner runner;
		try {
			runner = new NdProviderRunner(project, element);
		} catch (Exception e) {
			result.appendChild(error(document, "setArgs", e));
			return result;
		}
		List<String> methods = new ArrayList<String>();
		if (action.getRequestParameter("method") != null) {
			methods.addAll(Arrays.asList(action.getRequestParameter("method").split("\\s*,\\s*")));
		} else if (runner.isListProvider()) {
			methods.addAll(Arrays.asList("list", "display", "validate"));
		} else {
			methods.addAll(Arrays.asList("display", "content"));
			if (value.length() == 0) {
				methods.add("default");
			}
			methods.add("validate");
		}
		for (String method : methods) {
			try {
				if ("list".equals(method)) {
					result.appendChild(list(document, runner.getAllowedInstantiationValues(), runner.getAllowedDisplayValues()));
				} else if ("display".equals(method)) {
					result.appendChild(text(document, method, runner.convertToDisplayValue(value)));
				} else if ("content".equals(method)) {
					result.appendChild(text(document, method, runner.convertToContentValue(value)));
				} else if ("default".equals(method)) {
					result.appendChild(text(document, method, runner.provideDefaultValue()));
				} else if ("validate".equals(method)) {
					result.appendChild(text(document, method, Boolean.valueOf(runner.validateInstantiationValue(value))));
				} else if ("fromDisplay".equals(method)) {
					String content = runner.convertFromDisplayValue(value);
					boolean valid = runner.validateInstantiationValue(content);
					if (valid && element instanceof NdValuedInstance) {
						((NdValuedInstance) element).setValue(content);
						project.save();
					}
					Element converted = text(document, method, content);
					converted.setAttribute("saved", String.valueOf(valid && element instanceof NdValuedInstance));
					result.appendChild(converted);
				} else {
					throw new NdRMAException("Unknown method " + method);
				}
			} catch (Exception e) {
				result.appendChild(error(document, method, e));
			}
		}
		return result;
	}

	private static Element list(Document document, String[] values, Object[] displayValues) {
		Element list = document.createElement("list");
		if (values == null) {
			list.setAttribute("null", "true");
			return list;
		}
		for (int i = 0; i < values.length; i++) {
			Element item = document.createElement("item");
			if (values[i] != null) {
				item.setAttribute("value", values[i]);
			}
			if (displayValues != null && i < displayValues.length && displayValues[i] != null) {
				item.setAttribute("display", displayValues[i].toString());
			}
			list.appendChild(item);
		}
		return list;
	}

	private static Element text(Document document, String name, Object value) {
		Element element = document.createElement(name);
		if (value == null) {
			element.setAttribute("null", "true");
		} else {
			element.setTextContent(value.toString());
		}
		return element;
	}

	private static Element error(Document document, String method, Exception e) {
		Element error = document.createElement("error");
		error.setAttribute("method", method);
		error.setAttribute("type", e.getClass().getName());
		error.setTextContent(e.getMessage() == null ? e.toString() : e.getMessage());
		return error;
	}
}
