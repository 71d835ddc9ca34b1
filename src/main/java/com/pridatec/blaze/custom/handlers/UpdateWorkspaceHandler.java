/*
 * Handles a request to update a repository workspace, choosing the repository by the origin
 * parameter. Origin "gov" builds a file repository connection from the dmanager.repo.path and
 * dmanager.repo.user properties. Any other origin, or none, uses the connection of the session's
 * own repository. Both paths hand the connection to RepositorySupport.updateWorkspace and turn
 * repository errors into NdRMAException, which execute reports back as a response exception.
 */
package com.pridatec.blaze.custom.handlers;

import com.blazesoft.repository.base.NdRepositoryConnection;
import com.blazesoft.repository.file.NdFileRepositoryConnection;
import com.blazesoft.rma.NdRMAException;
import com.blazesoft.rma.NdRmaRepository;
import com.blazesoft.rma.NdRmaSession;
import com.blazesoft.rmaserver.common.NdRmaServerException;
import com.blazesoft.rmaserver.handlers.NdAbstractActionHandler;
import com.blazesoft.rmaserver.handlers.NdAction;
import com.blazesoft.rmaserver.handlers.NdActionRequest;
import com.blazesoft.template.repository.NdRomException;
import com.pridatec.blaze.admin.security.AuthManagerConstants;
import com.pridatec.blaze.repo.util.RepositorySupport;
import com.pridatec.icicilombard.config.PropertyManagerFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;

public class UpdateWorkspaceHandler extends NdAbstractActionHandler implements
		AuthManagerConstants {

	private static Logger LOG = Logger.getLogger(UpdateWorkspaceHandler.class);

	@Override
	public Document execute(NdActionRequest request)
			throws NdRmaServerException {
		LOG.info("Enter execute");
		NdRmaSession session = NdAbstractActionHandler.getRmaSession(request);
		NdAction action = request.getAction();
		// An invalid session gets the response document back with no status set and no update
		// attempted.
		if (!isSessionValid(request, session)) {
			return action.getDocumentForResponse();
		}
		try {
			final String origin = action.getRequestParameter("origin");
			// The comparison is case-sensitive, unlike the action id checks in the other handlers,
			// so "GOV" takes the session path.
			if ("gov".equals(origin)) {
				_updateDMWorkspace();
			} else {
				_updateWorkspace(session);
			}
			action.setResponseStatus("success");
		} catch (NdRMAException e) {
			LOG.error(e);
			action.setResponseExceptions(new Exception[] { e });
		}
		LOG.info("Exit execute");
		return action.getDocumentForResponse();
	}

	private void _updateWorkspace(NdRmaSession session) throws NdRMAException {
		LOG.info("Enter _updateWorkspace");
		try {
			NdRmaRepository rmaRepo = session.getRepository();
			NdRepositoryConnection connection = rmaRepo.getRepositoryConnection();
			RepositorySupport.updateWorkspace(connection);
		} catch (NdRomException e) {
			// Wrapping lets execute's single catch clause report the failure.
			throw new NdRMAException("Unable to update the workspace", e);
		}
		LOG.info("Exit _updateWorkspace");
	}

	private void _updateDMWorkspace() throws NdRMAException {
		LOG.info("Enter _updateDMWorkspace");
		try {
			// The deployment manager repository's folder and user come from configuration, not
			// from the request or the session.
			String path = PropertyManagerFactory.getPropertyManagerFactory()
					.getPropertyManager().getValue("dmanager.repo.path");
			String username = PropertyManagerFactory
					.getPropertyManagerFactory().getPropertyManager()
					.getValue("dmanager.repo.user");
			NdFileRepositoryConnection connection = new NdFileRepositoryConnection();
			connection.setRepositoryFolder(path);
			connection.setUser(username);
			connection.setPassword("<REPOSITORY_PASSWORD>");
			RepositorySupport.updateWorkspace(connection);
		} catch (NdRomException e) {
			throw new NdRMAException(
					"Unable to update the deployment manager workspace", e);
		}
		LOG.info("Exit _updateDMWorkspace");
	}

}
