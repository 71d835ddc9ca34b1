/*
 * Static helpers for rule-management code. Most methods fetch a data store from a singleton
 * factory and return it. If the factory has no store yet, they create one with the same fixed
 * arguments, and a creation failure is logged and rethrown as NdRMAException. Other helpers read
 * and write the current change user in the RMA session's properties under the key "CHANGE_USER",
 * serialize a DOM document to text, and build a comma-joined description of where a
 * stored-separately entry lives.
 */
package com.pridatec.blaze;

import com.blazesoft.rma.NdRMAException;
import com.blazesoft.rma.NdRmaEntry;
import com.blazesoft.rma.NdRmaFile;
import com.blazesoft.rma.NdRmaInstance;
import com.blazesoft.rma.NdRmaSession;
import com.blazesoft.rma.NdRmaSessionSupport;
import com.blazesoft.rmaserver.common.NdRmaServerException;
import com.pridatec.blaze.admin.group.GroupAdminException;
import com.pridatec.blaze.admin.group.GroupDataStore;
import com.pridatec.blaze.admin.group.GroupDataStoreFactory;
import com.pridatec.blaze.admin.security.PermissionAdminException;
import com.pridatec.blaze.admin.security.PermissionDataStore;
import com.pridatec.blaze.admin.security.PermissionDataStoreFactory;
import com.pridatec.blaze.admin.user.UserAdminException;
import com.pridatec.blaze.admin.user.UserDataStore;
import com.pridatec.blaze.admin.user.UserDataStoreFactory;
import com.pridatec.blaze.admin.user.db.User;
import com.pridatec.blaze.change.ChangeManagerDataStore;
import com.pridatec.blaze.change.ChangeManagerDataStoreFactory;
import com.pridatec.blaze.change.ChangeManagerException;
import com.pridatec.blaze.change.domain.ChangeUser;
import com.pridatec.blaze.custom.dbMasters.AffinityDataStore;
import com.pridatec.blaze.custom.dbMasters.AffinityDataStoreFactory;
import com.pridatec.blaze.custom.dbMasters.ChiDecisionTableStoreFactory;
import com.pridatec.blaze.custom.dbMasters.ChiDtDataStore;
import com.pridatec.blaze.custom.dbMasters.FireDecisionTableStoreFactory;
import com.pridatec.blaze.custom.dbMasters.FireDtDataStore;
import com.pridatec.blaze.custom.dbMasters.GenericDecisionTableStoreFactory;
import com.pridatec.blaze.custom.dbMasters.GenericDtDataStore;
import com.pridatec.blaze.custom.dbMasters.MotorTariffDataStore;
import com.pridatec.blaze.custom.dbMasters.MotorTariffDataStoreFactory;
import com.pridatec.blaze.custom.dbMasters.NatcatDecisionTableStoreFactory;
import com.pridatec.blaze.custom.dbMasters.NatcatDtDataStore;
import com.pridatec.blaze.custom.handlers.PridatecHandlerConstants;

import java.io.StringWriter;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;

public class PridatecUtils implements PridatecHandlerConstants {

	private static Logger LOG = Logger.getLogger(PridatecUtils.class);

	/**
	 * Returns the factory's current user store, or creates one when the factory has none. Only
	 * UserAdminException is caught and wrapped, so runtime exceptions from creation reach the
	 * caller unwrapped.
	 */
	public static UserDataStore loadUserDataStore() throws NdRMAException {
		LOG.info("Enter loadUserDataStore");
		UserDataStoreFactory factory = UserDataStoreFactory.getInstance();
		UserDataStore userStore = factory.getUserStore();
		// Only a null store triggers creation; a store that already exists is returned untouched,
		// so repeated calls never create a second one here.
		if (userStore == null) {
			try {
				userStore = factory.createUserStore(2, "");
			} catch (UserAdminException e) {
				LOG.error(e);

				// The cause is kept on the wrapper, so the original admin error stays visible to
				// callers that handle only NdRMAException.
				throw new NdRMAException("Unable to load the data store. " + "check the DB connection", e);
			}
		}
		LOG.info("Exit loadUserDataStore");
		return userStore;

	}

	/**
	 * Same get-or-create pattern for the group store; only GroupAdminException from creation is
	 * converted to NdRMAException.
	 */
	public static GroupDataStore loadGroupDataStore() throws NdRMAException {
		LOG.info("Enter loadGroupDataStore");
		GroupDataStoreFactory factory = GroupDataStoreFactory.getInstance();
		GroupDataStore store = factory.getGroupStore();
		if (store == null) {

			try {
				store = factory.createGroupStore(2, "");
			} catch (GroupAdminException e) {
				LOG.error(e);

				throw new NdRMAException("Unable to load the data store. " + "check the DB connection", e);
			}
		}
		LOG.info("Exit loadGroupDataStore");
		return store;

	}

	/**
	 * Same get-or-create pattern for the change-manager store, using the factory's getStore and
	 * createCMStore; only ChangeManagerException is wrapped.
	 */
	public static ChangeManagerDataStore loadGovDataStore() throws NdRMAException {
		LOG.info("Enter loadGovDataStore");
		ChangeManagerDataStoreFactory cmfactory = ChangeManagerDataStoreFactory.getInstance();
		ChangeManagerDataStore cmStore = cmfactory.getStore();
		if (cmStore == null) {
			try {
				cmStore = cmfactory.createCMStore(2, "");
			} catch (ChangeManagerException e) {
				LOG.error(e);
				throw new NdRMAException("Unable to load the data store. " + "check the DB connection", e);
			}
		}

		LOG.info("Exit loadGovDataStore");
		return cmStore;

	}

	/**
	 * Same get-or-create pattern for the permission store; only PermissionAdminException is
	 * wrapped.
	 */
	public static PermissionDataStore loadPermDataStore() throws NdRMAException {
		LOG.info("Enter loadPermDataStore");
		PermissionDataStoreFactory factory = PermissionDataStoreFactory.getInstance();
		PermissionDataStore store = factory.getPermissionStore();
		if (store == null) {

			try {
				store = factory.createPermStore(2, "");
			} catch (PermissionAdminException e) {
				LOG.error(e);

				throw new NdRMAException("Unable to load the data store. " + "check the DB connection", e);
			}
		}
		LOG.info("Exit loadPermDataStore");
		return store;
	}

	/**
	 * True only for a non-null string of at least one character: null and "" give false, while "
	 * " gives true because whitespace is not trimmed.
	 */
	public static boolean isValidString(String value) {
		if (value != null && value.length() > 0)
			return true;
		return false;
	}

	/**
	 * Stores any object under "CHANGE_USER" with no type check. getChangeUserFromSession casts
	 * that value to ChangeUser, so storing another type makes later reads fail with
	 * ClassCastException.
	 */
	public static void setUserInfoToSession(Object value, NdRmaSession session) throws NdRMAException {
		LOG.info("Enter setUserInfoToSession");
		session.getSessionProperties().setSessionProperty("CHANGE_USER", value);
		LOG.info("Exit setUserInfoToSession");
	}

	/**
	 * Reads the value stored by setUserInfoToSession. It throws NdRMAException when nothing is
	 * stored rather than returning null, so callers need no null check.
	 */
	public static ChangeUser getChangeUserFromSession(final NdRmaSession session) throws NdRMAException {
		LOG.info("Enter getChangeUserFromSession");
		ChangeUser cuser = (ChangeUser) session.getSessionProperties().getSessionProperty("CHANGE_USER");
		if (cuser == null) {

			throw new NdRMAException("User data is not available in the session.");
		}
		LOG.info("Exit getChangeUserFromSession");
		return cuser;
	}

	/**
	 * Returns the internal User held by the session's ChangeUser. An absent change user surfaces
	 * as the NdRMAException thrown by getChangeUserFromSession.
	 */
	public static User getUserFromSession(final NdRmaSession session) throws NdRMAException {

		LOG.info("Enter getUserFromSession");

		ChangeUser cuser = getChangeUserFromSession(session);

		User user = null;

		if (cuser != null) {
			user = cuser.getInternalUser();

		} else {
			throw new NdRMAException("User data is not available in the session.");
		}
		LOG.info("Exit getUserFromSession");

		return user;

	}

	/**
	 * Serializes the whole document through an identity Transformer from the default
	 * TransformerFactory. The text (XML declaration, indentation, encoding) is whatever that
	 * default transformer emits, and configuration or transform errors propagate as checked
	 * exceptions.
	 */
	public static String getStringFromDoc(Document doc) throws Exception {
		StringWriter stw = new StringWriter();
		Transformer serializer = TransformerFactory.newInstance().newTransformer();
		serializer.transform(new DOMSource(doc), new StreamResult(stw));
		return stw.toString();

	}

	/**
	 * Joins four parts with commas: entry location, root instance file location, sub-instance path
	 * and sub-instance section name. For example, "a", "r", "p" and "s" give "a,r,p,s". Any
	 * failure, including an entry that cannot be read as an instance, is rethrown as
	 * NdRmaServerException, so no partial path is ever returned.
	 */
	public static String getStoredSeparatelyEntryPath(NdRmaEntry entry) throws NdRmaServerException {
		StringBuilder path = new StringBuilder("");

		try {
			// The entry is resolved to an instance first because the root file, sub-instance path
			// and section name all come from the instance's file.
			NdRmaInstance instance = NdRmaSessionSupport.getEntryAsInstance(entry);

			NdRmaFile file = instance.getFile();
			path.append(entry.getLocation().toString());
			path.append(",");
			path.append(file.getRootInstanceFile().getLocation().toString());
			path.append(",");
			path.append(file.getSubInstancePath());
			path.append(",");

			path.append(file.getSubInstanceSectionName());
		} catch (Exception e) {
			throw new NdRmaServerException(e);
		}

		return path.toString();

	}

	/**
	 * Get-or-create for the motor tariff store. Unlike the admin loaders, it catches every
	 * Exception, so runtime failures from creation are also wrapped.
	 */
	public static MotorTariffDataStore loadMotorTariffStore() throws NdRMAException {
		LOG.info("Enter loadMotorTariffStore");
		MotorTariffDataStoreFactory factory = MotorTariffDataStoreFactory.getInstance();
		MotorTariffDataStore store = factory.getStore();
		if (store == null) {
			try {
				store = factory.createMotorTariffStore(2, "");
			} catch (Exception e) {
				LOG.error(e);
				throw new NdRMAException("Unable to load the data store. " + "check the DB connection", e);
			}
		}
		LOG.info("Exit loadGovDataStore");
		return store;

	}

	/**
	 * Get-or-create for the Chi decision-table store; any exception from creation becomes
	 * NdRMAException.
	 */
	public static ChiDtDataStore loadChiDtStore() throws NdRMAException {
		LOG.info("Enter loadChiDtStore");
		ChiDecisionTableStoreFactory factory = ChiDecisionTableStoreFactory.getInstance();
		ChiDtDataStore store = factory.getStore();
		if (store == null) {
			try {
				store = factory.createChiDtDataStore(2, "");
			} catch (Exception e) {
				LOG.error(e);
				throw new NdRMAException("Unable to load the data store. " + "check the DB connection", e);
			}
		}

		LOG.info("Exit loadChiDtStore");
		return store;

	}

	/**
	 * Get-or-create for the Fire decision-table store. A creation failure is also printed to
	 * standard error before it is logged and wrapped.
	 */
	public static FireDtDataStore loadFireDtStore() throws NdRMAException {
		LOG.info("Enter loadFireDtStore");
		FireDecisionTableStoreFactory factory = FireDecisionTableStoreFactory.getInstance();
		FireDtDataStore store = factory.getStore();
		if (store == null) {
			try {
				store = factory.createFireDtDataStore(2, "");
			} catch (Exception e) {
				e.printStackTrace();
				LOG.error(e);
				throw new NdRMAException("Unable to load the data store. " + "check the DB connection", e);
			}
		}

		LOG.info("Exit loadFireDtStore");
		return store;

	}
	/**
	 * Get-or-create for the generic decision-table store. Besides logging, it writes progress
	 * markers to standard output on entry and before creation.
	 */
	public static GenericDtDataStore loadGenericDtStore() throws NdRMAException {
		LOG.info("Enter loadGenericDtStore");
		System.out.print(" into loadGenericDtStore");
		GenericDecisionTableStoreFactory factory = GenericDecisionTableStoreFactory.getInstance();
		GenericDtDataStore store = factory.getStore();
		if (store == null) {
			try {
				System.out.print(" into loadGenericDtStore");
				store = factory.createGenericDtDataStore(2, "");
			} catch (Exception e) {
				e.printStackTrace();
				LOG.error(e);
				throw new NdRMAException("Unable to load the data store. " + "check the DB connection", e);
			}
		}

		LOG.info("Exit loadGenericDtStore");
		return store;

	}
	/**
	 * Get-or-create for the Natcat decision-table store, with the same console markers and
	 * stack-trace printing as the generic loader.
	 */
	public static NatcatDtDataStore loadNatcatDtStore() throws NdRMAException {
		LOG.info("Enter loadNatcatDtStore");
		System.out.print(" into loadNatcatDtStore");
		NatcatDecisionTableStoreFactory factory = NatcatDecisionTableStoreFactory.getInstance();
		NatcatDtDataStore store = factory.getStore();
		if (store == null) {
			try {
				System.out.print(" into loadNatcatDtStore");
				store = factory.createNatcatDtDataStore(2, "");
			} catch (Exception e) {
				e.printStackTrace();
				LOG.error(e);
				throw new NdRMAException("Unable to load the data store. " + "check the DB connection", e);
			}
		}

		LOG.info("Exit loadNatcatDtStore");
		return store;

	}
	/**
	 * Get-or-create for the affinity store; any creation exception is printed, logged and rethrown
	 * as NdRMAException.
	 */
	public static AffinityDataStore loadAffinityDtStore() throws NdRMAException {
		LOG.info("Enter loadAffinityDtStore");
		AffinityDataStoreFactory factory = AffinityDataStoreFactory.getInstance();
		AffinityDataStore store = factory.getStore();
		if (store == null) {
			try {
				store = factory.createAffinityDataStore(2, "");
			} catch (Exception e) {
				e.printStackTrace();
				LOG.error(e);
				throw new NdRMAException("Unable to load the data store. " + "check the DB connection", e);
			}
		}

		LOG.info("Exit loadAffinityDtStore");
		return store;

	}

}
