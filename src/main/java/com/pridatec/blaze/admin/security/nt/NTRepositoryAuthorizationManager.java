/*
 * Adds an external login check and a per-user failure counter to repository authorization.
 * openConnection reads the repository user and password and returns early when isCMPassword
 * accepts the password. Otherwise, unless configuration turns the check off, it validates the pair
 * through LoginWebService before calling the parent's openConnection. A rejected login increments
 * the user's failure count, and a successful one resets it.
 */
package com.pridatec.blaze.admin.security.nt;

import com.blazesoft.repository.base.NdRepository;
import com.blazesoft.repository.base.NdRepositoryAuthorizationException;
import com.pridatec.blaze.PridatecUtils;
import com.pridatec.blaze.admin.common.AdminConstants;
import com.pridatec.blaze.admin.security.RepositoryAuthorizationManager;
import com.pridatec.blaze.admin.user.UserDataStore;
import com.pridatec.icicilombard.config.PropertyManagerFactory;

import org.apache.log4j.Logger;

public class NTRepositoryAuthorizationManager extends
		RepositoryAuthorizationManager implements AdminConstants {

	private static Logger LOG = Logger
			.getLogger(NTRepositoryAuthorizationManager.class);

	@Override
	public void openConnection(NdRepository repository)
			throws NdRepositoryAuthorizationException {
		LOG.info("Entering openConnection");
		String userId = getRepositoryUser(repository);
		String password = getRepositoryPassword(repository);
		checkCredentials(repository);

		// Returning here skips both the web service and super.openConnection.
		if (isCMPassword(password)) { return; }

		String loginWebServiceAuthentication = PropertyManagerFactory
				.getPropertyManagerFactory().getPropertyManager().getValue(
						PROP_NT_AUTHENTICATION);
		// A missing setting enables the service; only the exact string "true" enables it, so
		// "TRUE" or "yes" go straight to super.openConnection.
		if (loginWebServiceAuthentication == null)
			loginWebServiceAuthentication = "true";

		if (loginWebServiceAuthentication.equals("true")) {
			boolean loginWebResponse = false;
			LoginWebService login = new LoginWebService();
			try {
				loginWebResponse = login.validateLoginIDAndPassword(userId,
						password);
			} catch (Exception e) {
				LOG
						.error("Exception Details in Calling NT Authentication Service: "
								+ e.getMessage());
				throw new NdRepositoryAuthorizationException(e);				
			}

			LOG.info("Login Web Response: " + loginWebResponse);

			// The increment happens before the exception is thrown; if the store update itself
			// fails, that failure is thrown in place of the invalid-login error.
			if (!loginWebResponse) {
				try {
					LOG.info("Increment user failure count");
					UserDataStore dataStore = PridatecUtils.loadUserDataStore();
					dataStore.incrementFailureCount(userId);
				} catch (Exception e) {
					throw new NdRepositoryAuthorizationException(
							"Invalid credentials. Cannot update the failure count : ",
							e);
				}
				throw new NdRepositoryAuthorizationException(
						"Invalid login details");
			} else {
				// a locked user is refused before the failure count is reset
				LOG.info("Call super class open connection");
				super.openConnection(repository);
				// The count is reset only once super.openConnection has returned without throwing.
				try {
					LOG.info("reset user failure count");
					UserDataStore dataStore = PridatecUtils.loadUserDataStore();
					dataStore.resetFailureCount(userId);
				} catch (Exception e) {
					throw new NdRepositoryAuthorizationException(
							"Invalid credentials. Cannot update the failure count to zero : ",
							e);
				}
			}
		} else {
			super.openConnection(repository);
		}
		LOG.info("Exiting openConnection");
	}
}
