package com.pridatec.blaze.repo.util;

import com.blazesoft.repository.base.NdRepositoryConnection;
import com.blazesoft.repository.base.NdRepositoryEntryLockInfo;
import com.blazesoft.repository.base.NdRepositoryVersionResultSet;
import com.blazesoft.repository.base.NdWorkspaceConnection;
import com.blazesoft.repository.file.NdFileRepositoryConnection;
import com.blazesoft.repository.naming.NdLocation;
import com.blazesoft.repository.naming.NdLocationFactory;
import com.blazesoft.rma.NdRMAException;
import com.blazesoft.rma.NdRmaEditableFile;
import com.blazesoft.rma.NdRmaEntry;
import com.blazesoft.rma.NdRmaInstance;
import com.blazesoft.rma.NdRmaProject;
import com.blazesoft.rma.NdRmaRepository;
import com.blazesoft.rma.NdRmaRepositoryFactory;
import com.blazesoft.rma.NdRmaSessionSupport;
import com.blazesoft.template.introspector.NdInstanceElementNode;
import com.blazesoft.template.repository.NdPromDirectory;
import com.blazesoft.template.repository.NdPromEntry;
import com.blazesoft.template.repository.NdPromProject;
import com.blazesoft.template.repository.NdRomConnectionContext;
import com.blazesoft.template.repository.NdRomConnectionManager;
import com.blazesoft.template.repository.NdRomDirectory;
import com.blazesoft.template.repository.NdRomEntry;
import com.blazesoft.template.repository.NdRomEntrySet;
import com.blazesoft.template.repository.NdRomException;
import com.blazesoft.template.repository.NdRomExplicitEntrySet;
import com.blazesoft.template.repository.NdRomFactory;
import com.blazesoft.template.repository.NdRomImplicitEntrySet;
import com.blazesoft.template.repository.NdRomItem;
import com.blazesoft.template.repository.NdRomProject;
import com.blazesoft.template.repository.NdRomVersioningDirectory;
import com.pridatec.blaze.admin.security.AuthManagerConstants;
import com.pridatec.blaze.change.domain.Change;
import com.pridatec.blaze.change.domain.ChangeLog;

import org.apache.log4j.Logger;

/**
 * This class provides utility methods for any operations which are to be
 * performed on the repository.
 * 
 */
public class RepositorySupport implements AuthManagerConstants {

	private static Logger LOG = Logger.getLogger(RepositorySupport.class);

	/**
	 * @param repoPath
	 *            - the repo path to which the connection is to be made.
	 * @param userId
	 *            - the username for connecting to the repo.
	 * @param password
	 *            - the password for connecting to the repo.
	 * @return the Workspace connection to the Designer Workspace.	 
	 *
	 */
	public static NdWorkspaceConnection getRepoConnection(String repoPath,
			String userId, String password) throws NdRomException {

		// This only configures the connection; it is not connected until it is passed to
		// getConnectionManager.
		NdFileRepositoryConnection connection = new NdFileRepositoryConnection();
		connection.setRepositoryFolder(repoPath);
		connection.setUser(userId);
		connection.setPassword(password);
		return connection;
	}

	/**
	 * This method returns the Data Object NdRomConnectionManager.
	 * 
	 * @param connection
	 *            - the connection established.
	 * @return The Data Object Connection Manager
	 * 
	 */
	public static NdRomConnectionManager getConnectionManager(
			NdWorkspaceConnection connection) throws NdRomException {

		LOG.info("Enter getConnectionManager");

		NdRomConnectionManager manager = NdRomFactory
				.newRepositoryConnectionManager(connection);
		manager.connect();

		LOG.info("Exit getConnectionManager");

		return manager;
	}

	/**
	 * This method returns the root of the repository
	 * 
	 * @param connectionManager
	 * @return NdRomDirectory - the root of the repository
	 * 
	 */
	public static NdRomDirectory getRoot(
			NdRomConnectionManager connectionManager) {
		NdRomConnectionContext conContext = connectionManager
				.getConnectionContext();
		return conContext.getRoot();
	}

	public static NdRomConnectionContext getConnectionContext(
			NdRomConnectionManager manager) {
		return manager.getConnectionContext();
	}

	/**
	 * Opens the project found at the given path below the repository root.
	 * 
	 * @param conContext
	 * @param projectPath
	 * @return the opened project
	 * @throws NdRomException
	 *             - if no project exists at the path
	 */
	public static NdPromProject openProject(NdRomConnectionContext conContext,
			String projectPath) throws NdRomException {

		LOG.info("Enter openProject");
		NdRomDirectory romRoot = conContext.getRoot();

		NdLocation ndlocation = NdLocationFactory
				.createLocation(projectPath);

		// A non-null entry that is not a project makes this cast throw ClassCastException rather
		// than the NdRomException below.
		NdRomProject romProject = (NdRomProject) romRoot
				.lookupEntry(ndlocation);

		if (romProject == null) {
			throw new NdRomException(
					"Unable to find the project at path   :" + projectPath);
		}

		NdPromProject project = conContext.getProjectFactory().createProject(
				romProject);

		LOG.info("Exit openProject");

		return project;
	}

	/**
	 * Method to do a check-out cancel operation
	 * 
	 * @param change
	 *            - the change
	 * @throws NdRomException
	 *             - exception that can occur while connecting to developer
	 *             creating project etc.
	 */
	public static void cancelCheckout(Change change) throws NdRomException {
		LOG.info("Enter cancelCheckout");
		NdRomConnectionContext conContext = connectToDeveloperWorkspace(change);
		NdPromProject project = RepositorySupport.openProject(conContext,
				change.getProjectPath());
		// The first comma-separated part of the instance path names the entry to act on; any
		// further parts are not used here.
		NdPromEntry entry = lookupProjectEntry(project, change
				.getInstancePath().split(",")[0]);
		NdRomVersioningDirectory dir = (NdRomVersioningDirectory) entry
				.getParentDirectory();
		// The check-out is cancelled for a set holding just this one entry, so sibling entries in
		// the same directory are left alone.
		NdRomEntrySet entrySet = getEntrySet(dir, entry);
		// When the lock check fails, nothing is cancelled and the method returns without any
		// error, so the caller cannot tell the two outcomes apart.
		if (isChangeLockValid(dir, entrySet)) {
			dir.cancelCheckOut(entrySet);
		}
		LOG.info("Exit cancelCheckout");
	}

	/**
	 * Deletes the list node of the instance named in the change's instance
	 * path and saves the instance file.
	 * 
	 * @param change
	 * @throws NdRMAException
	 */
	public static void deleteEntry(Change change) throws NdRMAException {
		LOG.info("Enter deleteEntry");
		String subInstancePath = "";
		String subInstanceSectionName = "";
		String changeInstancePath = "";
		String instancePath = "";
		NdRmaRepository rmaRepo = connectToDeveloperRMARepo(change.getRepoPath(),
				change.getCreatedBy().getUserName());
		NdRmaProject project = rmaRepo.openProject(NdLocationFactory
				.createLocation(change.getProjectPath()));
		changeInstancePath = change.getInstancePath();
		// Only a path of exactly four comma-separated parts fills the three values below, from
		// parts 1 to 3 in that order; part 0 is not read here, and any other count leaves all
		// three as empty strings.
		String[] instancePathParts = changeInstancePath.split(",");
		if (instancePathParts.length == 4) {
			instancePath = instancePathParts[1];
			subInstancePath = instancePathParts[2];
			subInstanceSectionName = instancePathParts[3];
		}
		NdRmaEntry entry = lookupProjectEntry(project, instancePath);
		NdRmaInstance instance = NdRmaSessionSupport
				.getEntryAsInstance(entry);
		NdInstanceElementNode elementNode = instance
				.lookupInstanceElementNode(subInstanceSectionName,
						subInstancePath, false);
		// The removal only touches the in-memory instance; the save below is what writes it to the
		// file.
		instance.deleteListNode(elementNode);
		NdRmaEditableFile file = (NdRmaEditableFile) instance
				.getFile();
		file.save();
		LOG.info("Exit deleteEntry");
	}

	/**
	 * Method to checkin into repository
	 * 
	 * @param change
	 * @return the version id after checkin, "deleted" for a logically deleted
	 *         item, or an empty string if the lock is not valid
	 * @throws NdRomException
	 *             - while connecting to Developer workspace
	 */
	public static String checkin(Change change) throws NdRomException {
		LOG.info("Enter checkin");
		String versionNo = "";
		NdRomConnectionContext conContext = connectToDeveloperWorkspace(change);
		NdPromProject project = RepositorySupport.openProject(conContext,
				change.getProjectPath());
		// As in cancelCheckout, only part 0 of the instance path is used to find the entry.
		NdPromEntry entry = lookupProjectEntry(project, change
				.getInstancePath().split(",")[0]);
		NdRomVersioningDirectory dir = (NdRomVersioningDirectory) entry
				.getParentDirectory();
		NdRomEntrySet entrySet = getEntrySet(dir, entry);
		// An invalid lock skips the check-in, and the method then returns the empty string it
		// started with.
		if (isChangeLockValid(dir, entrySet)) {
			ChangeLog checkinLog = change.getCheckinLog();
			dir.checkIn(checkinLog.getComments(), entrySet);
			// The version is read only after checkIn, so it reflects the new version. A logically
			// deleted item gets the literal "deleted" in place of a version id.
			if (entry instanceof NdRomItem
					&& ((NdRomItem) entry).isLogicallyDeleted()) {
				versionNo = "deleted";
			} else {
				versionNo = getVersionId(dir, entry);
			}
		}
		LOG.info("Exit checkin");
		return versionNo;
	}

	/**
	 * Gets the Repo version of the entry
	 * 
	 * @param dir
	 * @param entry
	 * @return the current version id
	 * @throws NdRomException
	 */

	private static String getVersionId(NdRomVersioningDirectory dir,
			NdRomEntry entry) throws NdRomException {
		LOG.info("Enter getVersionId");
		NdRomEntrySet entrySet = getEntrySet(dir, entry);
		NdRepositoryVersionResultSet[] info = dir.getStatusInfos(entrySet);
		LOG.info("Exit getVersionId");
		// Only the first result is read, because the set built above always holds exactly one
		// entry.
		return info[0].getCurrentVersionId();

	}

	/**
	 * Method to establish connection to Developer Workspace.
	 * 
	 * @param fileChange
	 * @return the connection context of the workspace - which is later used to
	 *         open the project and the entry / Change folder
	 * @throws NdRomException
	 */
	public static NdRomConnectionContext connectToDeveloperWorkspace(
			Change fileChange) throws NdRomException {

		LOG.info("Enter connectToDeveloperWorkspace");
		NdFileRepositoryConnection connection = new NdFileRepositoryConnection();

		// The connection is opened as the user who created the change, so locks and check-ins are
		// made under that user's name.
		connection.setRepositoryFolder(fileChange.getRepoPath());
		connection.setUser(fileChange.getCreatedBy().getUserName());
		connection.setPassword("<repository-password>");

		NdRomConnectionManager connectionMgr = NdRomFactory
				.newRepositoryConnectionManager(connection);
		// A new manager is built and connected on every call; nothing is shared between calls.
		connectionMgr.connect();
		NdRomConnectionContext conContext = connectionMgr
				.getConnectionContext();
		LOG.info("Exit connectToDeveloperWorkspace");

		return conContext;

	}

	/**
	 * Method to establish connection to Developer Workspace.
	 * 
	 * @param repoPath
	 * @param user
	 * @return the connection context of the workspace
	 * @throws NdRomException
	 */
	public static NdRomConnectionContext connectToDeveloperWorkspace(
			String repoPath, String user) throws NdRomException {

		LOG.info("Enter connectToDeveloperWorkspace");
		NdFileRepositoryConnection connection = new NdFileRepositoryConnection();

		connection.setRepositoryFolder(repoPath);
		connection.setUser(user);
		connection.setPassword("<repository-password>");

		NdRomConnectionManager connectionMgr = NdRomFactory
				.newRepositoryConnectionManager(connection);
		connectionMgr.connect();
		NdRomConnectionContext conContext = connectionMgr
				.getConnectionContext();
		LOG.info("Exit connectToDeveloperWorkspace");

		return conContext;

	}

	/**
	 * Gets a RMA Repository.
	 * 
	 * @param repoPath
	 * @param user
	 * @return the connected RMA repository
	 * @throws NdRMAException
	 */
	public static NdRmaRepository connectToDeveloperRMARepo(
			String repoPath, String user) throws NdRMAException {
		LOG.info("Enter connectToDeveloperRMARepo");
		NdFileRepositoryConnection connection = new NdFileRepositoryConnection();
		connection.setRepositoryFolder(repoPath);
		connection.setUser(user);
		connection.setPassword("<repository-password>");
		NdRmaRepository rmaRepository = NdRmaRepositoryFactory
				.connectToRepository(connection);
		LOG.info("Exit connectToDeveloperRMARepo");
		return rmaRepository;

	}

	/**
	 * Method to lookup an entry given its absolute path
	 * 
	 * @param project
	 * @param path
	 *            -path of the entry
	 * @return the NdPromEntry, or null for an empty or root path
	 * @throws NdRomException
	 */
	public static NdPromEntry lookupProjectEntry(NdPromProject project,
			String path) throws NdRomException {
		// A null, empty or "/" path returns null without a lookup. Callers that then call a method
		// on the result will fail on these paths.
		if (path == null || path.length() == 0 || path.equals("/")) {
			return null;
		} else {
			// Lookups are serialized on the project object, but only against other code that also
			// locks the same instance.
			synchronized (project) {
				return project.lookupEntryByAbsoluteLocation(NdLocationFactory
						.createLocation(path));
			}
		}
	}

	/**
	 * Method to lookup an entry given its path
	 * 
	 * @param project
	 * @param path
	 *            -path of the entry
	 * @return the NdRmaEntry, or null for an empty or root path
	 * @throws NdRMAException
	 */
	public static NdRmaEntry lookupProjectEntry(NdRmaProject project,
			String path) throws NdRMAException {
		if (path == null || path.length() == 0 || path.equals("/")) {
			return null;
		} else {
			synchronized (project) {
				return project.lookupEntryByLocation(NdLocationFactory
						.createLocation(path));
			}
		}
	}

	/**
	 * Wraps a single entry into an explicit entry set of the directory.
	 * 
	 * @param dir
	 * @param entry
	 * @return the entry set
	 * @throws NdRomException
	 */
	private static NdRomEntrySet getEntrySet(NdRomVersioningDirectory dir,
			NdRomEntry entry) throws NdRomException {
		LOG.info("Enter getEntrySet");
		// The set is built from a one-element array, so every operation given this set covers
		// exactly this entry.
		NdRomEntry[] entries = new NdRomEntry[1];
		entries[0] = entry;
		NdRomExplicitEntrySet entrySet = new NdRomExplicitEntrySet(dir, false,
				entries);
		LOG.info("Exit getEntrySet");
		return entrySet;
	}

	/**
	 * Checks that every entry of the set has lock status 2 or version status
	 * 1.
	 * 
	 * @param dir
	 * @param entrySet
	 * @return false if any entry fails the check
	 * @throws NdRomException
	 */
	private static boolean isChangeLockValid(NdRomVersioningDirectory dir,
			NdRomEntrySet entrySet) throws NdRomException {
		LOG.info("Enter isChangeLockValid");
		NdRepositoryEntryLockInfo[] locks = dir
				.getLockInfos(entrySet);
		NdRepositoryVersionResultSet[] statusInfos = dir
				.getStatusInfos(entrySet);
		// The lock and status arrays are read by the same index, which assumes both come back in
		// the order of the set. An entry fails only when its lock status is not 2 and its version
		// status is also not 1, so either one alone is enough to pass. An empty set yields true.
		for (int i = 0; i < locks.length; i++) {
			if (locks[i].getLockStatus() != 2
					&& statusInfos[i].getVersionStatus() != 1) {
				LOG.info("Exit isChangeLockValid");
				return false;
			}
		}
		LOG.info("Exit isChangeLockValid");
		return true;
	}

	/**
	 * 
	 * @param entry
	 * @return the working version id of the entry
	 * @throws NdRMAException
	 */
	public static String getWorkingVersionId(NdRmaEntry entry)
			throws NdRMAException {
		return entry.getVersioningInfo().getVersioningStatusInfo()
				.getWorkingVersionId();

	}

	/**
	 * Updates the whole workspace from its root directory.
	 * 
	 * @param connection
	 * @throws NdRomException
	 */
	public static void updateWorkspace(NdRepositoryConnection connection)
			throws NdRomException, NdRMAException {
		LOG.info("Enter updateWorkspace");
		NdRomConnectionManager manager = null;
		NdRomDirectory rootDir = null;

		// The connection must be an NdWorkspaceConnection, or the cast throws ClassCastException.
		// The manager returned here has already been connected.
		manager = getConnectionManager((NdWorkspaceConnection) connection);

		if (manager != null) {
			rootDir = getRoot(manager);
			if (rootDir == null) {
				throw new NdRomException(
						"Unable to get the root dir of the repo");
			}
			// The root must be a versioning directory, or this cast throws ClassCastException. The
			// update covers an implicit entry set built over the whole root.
			NdRomVersioningDirectory verDir = ((NdRomVersioningDirectory) rootDir);
			if (verDir != null) {
				verDir.update(new NdRomImplicitEntrySet(verDir, false, true));
			}
		}
		LOG.info("Exit updateWorkspace");
	}

	/**
	 * 
	 * @param entry
	 * @return the parent directory of the entry
	 * @throws NdRomException
	 */

	public static NdRomEntry getParentDirectory(NdRomEntry entry)
			throws NdRomException {
		LOG.info("Enter getParentDirectory");
		NdRomEntry actualEntry = entry;

		// A Prom directory is unwrapped to its underlying rom entry before its parent is asked
		// for. Any other entry is asked directly.
		if (entry instanceof NdPromDirectory) {
			NdPromDirectory directory = (NdPromDirectory) entry;
			actualEntry = directory.getRomEntry();
		}

		NdRomDirectory ndRomDirectory = actualEntry.getParentDirectory();
		LOG.info("Exit getParentDirectory");
		return ndRomDirectory;

	}

	/**
	 * 
	 * @param root
	 * @param loc
	 * @return true if an entry exists at the location
	 */
	public static boolean isProjectAvailable(NdRomDirectory root,
			NdLocation loc) {
		boolean returnVal = false;
		try {
			// Any entry at the location counts, not only a project. A lookup that throws
			// NdRomException is reported as false, the same as a missing entry.
			NdRomEntry entry = root.lookupEntry(loc);
			if (entry == null) {
				return returnVal;
			}
		} catch (NdRomException e) {
			return false;
		}
		return true;

	}

}
