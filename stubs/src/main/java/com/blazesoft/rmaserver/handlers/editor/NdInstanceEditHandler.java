/* Stand-in for the host API: the instance editor's actions (stubs/, see README). */
package com.blazesoft.rmaserver.handlers.editor;

import com.blazesoft.rma.NdRMAException;
import com.blazesoft.rma.NdRmaSession;
import com.blazesoft.rma.NdRmaView;
import com.blazesoft.rmaserver.common.NdRmaServerException;
import com.blazesoft.rmaserver.handlers.NdAbstractActionHandler;
import com.blazesoft.rmaserver.handlers.NdAction;
import com.blazesoft.rmaserver.handlers.NdActionRequest;

import java.lang.reflect.InvocationTargetException;

import org.w3c.dom.Document;

/**
 * The action ids "check_out_instance", "cancel_instance_check_out", "check_in_instance" and
 * "add_list_item_before" run that command on the action's view; any other action opens a view on
 * the file at "InstancePathParam" when it is given. The answer is the introspection document of
 * the view. The editor utils and command support classes are the init parameters
 * "editor_utils_class" and "command_support_class" (default: the host's own).
 */
public class NdInstanceEditHandler extends NdAbstractActionHandler {

	public static final String EDITOR_UTILS_CLASS = "editor_utils_class";
	public static final String COMMAND_SUPPORT_CLASS = "command_support_class";

	public Document execute(NdActionRequest request) throws NdRmaServerException {
		NdRmaSession session = getRmaSession(request);
		NdAction action = request.getAction();
		if (!isSessionValid(request, session)) {
			return action.getDocumentForResponse();
		}
		NdInstanceEditCommandSupport commands = createCommandSupport();
		NdInstanceEditorUtils utils = commands.getEditorUtils();
		try {
			String id = request.getActionId();
			if ("check_out_instance".equals(id)) {
				commands.checkOutInstance(session, action);
			} else if ("cancel_instance_check_out".equals(id)) {
				commands.cancelInstanceCheckOut(session, action);
			} else if ("check_in_instance".equals(id)) {
				commands.checkInInstance(session, action);
			} else if ("add_list_item_before".equals(id)) {
				commands.addListItemBefore(session, action);
			} else {
				String instancePath = action.getRequestParameter(NdInstanceEditorUtils.INSTANCE_PATH_PARAM);
				if (instancePath != null) {
					NdRmaView view = utils.createView(session, action);
					view.setViewEntry(utils.getEntryFromPath(session, instancePath));
				}
			}
			Document introspection = NdXmlIntrospectionSupportFactory
					.createIntrospectionSupport(session, action.getViewId()).generateIntrospectionXML();
			action.setResponseData(introspection.getDocumentElement());
			action.setResponseStatus("success");
		} catch (NdRMAException e) {
			action.addResponseException(e);
		}
		return action.getDocumentForResponse();
	}

	protected NdInstanceEditCommandSupport createCommandSupport() throws NdRmaServerException {
		try {
			NdInstanceEditorUtils utils = (NdInstanceEditorUtils) configuredClass(EDITOR_UTILS_CLASS,
					NdInstanceEditorUtils.class).getConstructor().newInstance();
			return (NdInstanceEditCommandSupport) configuredClass(COMMAND_SUPPORT_CLASS, NdInstanceEditCommandSupport.class)
					.getConstructor(NdInstanceEditorUtils.class).newInstance(utils);
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof NdRmaServerException) {
				throw (NdRmaServerException) e.getCause();
			}
			throw new NdRmaServerException(e.getCause());
		} catch (Exception e) {
			throw new NdRmaServerException(e);
		}
	}

	private Class<?> configuredClass(String parameter, Class<?> defaultClass) throws ClassNotFoundException {
		String name = getInitParameter(parameter);
		return name == null ? defaultClass : Class.forName(name);
	}
}
