/* Stand-in for the host API: a repository folder opened for one connection (stubs/, see README). */
package com.blazesoft.repository.file;

import com.blazesoft.repository.base.NdRepository;
import com.blazesoft.repository.base.NdRepositoryAuthorizationException;
import com.blazesoft.repository.base.NdRepositoryAuthorizationManager;
import com.blazesoft.repository.base.NdRepositoryConnection;
import com.blazesoft.repository.base.NdRepositoryEntryLockInfo;
import com.blazesoft.repository.base.NdRepositoryVersionResultSet;
import com.blazesoft.repository.naming.NdLocation;
import com.blazesoft.repository.naming.NdLocationFactory;
import com.blazesoft.template.repository.NdRomException;
import com.blazesoft.template.repository.security.NdPromAuthorizationException;
import com.blazesoft.template.repository.security.NdPromAuthorizationManager;
import com.blazesoft.template.repository.security.NdPromAuthorizationRequest;
import com.blazesoft.util.NdWrappedRuntimeException;
import com.blazesoft.util.xml.NdXMLParserFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * The repository is a folder: directories are directories, items are XML files named
 * "&lt;name&gt;.xml" (the location drops the suffix). The documents read through one connection
 * are kept until the file changes, so edits made to them can be saved later. Versioning state is
 * shared with every other connection to the same folder (NdFileVersionStore), and with every
 * workspace made from the folder (createWorkspace).
 * <p>
 * On open, the authorization manager named by the system property
 * {@value #AUTHORIZATION_MANAGER_PROPERTY} (default {@value #DEFAULT_AUTHORIZATION_MANAGER}) is created for this connection and its openConnection is called; project
 * level reads and writes are then passed to it when it is an NdPromAuthorizationManager.
 */
public class NdFileRepository implements NdRepository {

	public static final String AUTHORIZATION_MANAGER_PROPERTY = "blazesoft.repository.authorizationManager";
	public static final String DEFAULT_AUTHORIZATION_MANAGER = "com.pridatec.blaze.admin.security.RepositoryAuthorizationManager";
	public static final String ITEM_SUFFIX = ".xml";
	public static final String WORKSPACE_MARKER = ".repository";

	private static final Logger LOG = Logger.getLogger(NdFileRepository.class);
	private static final String MODIFIED_KEY = "com.blazesoft.repository.file.modified";
	private static final ThreadLocal<Boolean> CHECKING = new ThreadLocal<Boolean>();

	private final NdFileRepositoryConnection connection;
	private final File folder;
	private final NdFileVersionStore versions;
	private final Map<NdLocation, CachedDocument> documents = new HashMap<NdLocation, CachedDocument>();
	private Object authorizationManager;

	private NdFileRepository(NdFileRepositoryConnection connection, File folder) {
		this.connection = connection;
		this.folder = folder;
		this.versions = NdFileVersionStore.forFolder(versionFolder(folder));
	}

	/**
	 * @return the folder whose versioning state the folder shares: the repository a workspace was
	 *         made from, else the folder itself
	 */
	private static File versionFolder(File folder) {
		File marker = new File(folder, WORKSPACE_MARKER);
		if (marker.isFile()) {
			try {
				return new File(new String(Files.readAllBytes(marker.toPath()), "UTF-8").trim())
						.getCanonicalFile();
			} catch (IOException e) {
				LOG.error("Unable to read " + marker + "; the workspace keeps its own versioning state", e);
			}
		}
		return folder;
	}

	/**
	 * Makes a workspace of a repository folder: a copy of it (into an empty or new folder) whose
	 * items share the repository's versioning state, so that locks and check-ins are seen by every
	 * workspace and an update brings the last checked-in content.
	 */
	public static void createWorkspace(File repository, File workspace) throws IOException {
		copyFolder(repository, workspace);
		Files.write(new File(workspace, WORKSPACE_MARKER).toPath(),
				repository.getCanonicalPath().getBytes("UTF-8"));
	}

	/**
	 * Copies the content of a folder into another one, made if missing.
	 */
	public static void copyFolder(File from, File to) throws IOException {
		final Path source = from.toPath();
		final Path target = to.toPath();
		if (!from.isDirectory()) {
			throw new IOException("Not a folder: " + from);
		}
		Files.walkFileTree(source, new SimpleFileVisitor<Path>() {
			public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
				Files.createDirectories(target.resolve(source.relativize(dir).toString()));
				return FileVisitResult.CONTINUE;
			}

			public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
				Files.copy(file, target.resolve(source.relativize(file).toString()),
						StandardCopyOption.REPLACE_EXISTING);
				return FileVisitResult.CONTINUE;
			}
		});
	}

	/**
	 * Opens the connection's folder and lets the authorization manager accept or refuse it.
	 */
	public static NdFileRepository open(NdFileRepositoryConnection connection) throws NdRomException {
		String path = connection.getRepositoryFolder();
		if (path == null) {
			throw new NdRomException("No repository folder is set on the connection");
		}
		File folder;
		try {
			folder = new File(path).getCanonicalFile();
		} catch (IOException e) {
			throw new NdRomException("Invalid repository folder: " + path, e);
		}
		if (!folder.isDirectory()) {
			throw new NdRomException("Repository folder not found: " + path);
		}
		NdFileRepository repository = new NdFileRepository(connection, folder);
		repository.authorizationManager = createAuthorizationManager();
		if (repository.authorizationManager instanceof NdRepositoryAuthorizationManager) {
			try {
				((NdRepositoryAuthorizationManager) repository.authorizationManager).openConnection(repository);
			} catch (NdRepositoryAuthorizationException e) {
				throw new NdRomException(e.getMessage(), e);
			}
		}
		return repository;
	}

	private static Object createAuthorizationManager() throws NdRomException {
		String className = System.getProperty(AUTHORIZATION_MANAGER_PROPERTY, DEFAULT_AUTHORIZATION_MANAGER);
		try {
			return Class.forName(className.trim()).newInstance();
		} catch (Exception e) {
			throw new NdRomException("Unable to create the authorization manager " + className, e);
		}
	}

	public NdRepositoryConnection getRepositoryConnection() {
		return connection;
	}

	public String getUser() {
		return connection.getUser();
	}

	/**
	 * Passes a project-level request to the authorization manager. Requests raised while the
	 * manager itself is deciding are not passed again.
	 */
	public void checkPromAuthorization(NdPromAuthorizationRequest request) throws NdPromAuthorizationException {
		if (!(authorizationManager instanceof NdPromAuthorizationManager) || CHECKING.get() != null) {
			return;
		}
		CHECKING.set(Boolean.TRUE);
		try {
			((NdPromAuthorizationManager) authorizationManager).checkPromAuthorizationRequest(request);
		} finally {
			CHECKING.remove();
		}
	}

	// ---- the tree

	public boolean isDirectory(NdLocation location) {
		return location.isRoot() || directoryFile(location).isDirectory();
	}

	public boolean isItem(NdLocation location) {
		return !location.isRoot() && itemFile(location).isFile();
	}

	/**
	 * @return the directories, then the items, of a directory, each sorted by name
	 */
	public NdLocation[] list(NdLocation directory) throws NdRomException {
		File[] files = directoryFile(directory).listFiles();
		if (files == null) {
			throw new NdRomException("Not a directory: " + directory);
		}
		List<String> directories = new ArrayList<String>();
		List<String> items = new ArrayList<String>();
		for (File file : files) {
			String name = file.getName();
			if (name.startsWith(".")) {
				continue;
			}
			if (file.isDirectory()) {
				directories.add(name);
			} else if (name.endsWith(ITEM_SUFFIX) && name.length() > ITEM_SUFFIX.length()) {
				items.add(name.substring(0, name.length() - ITEM_SUFFIX.length()));
			}
		}
		Collections.sort(directories, String.CASE_INSENSITIVE_ORDER);
		Collections.sort(items, String.CASE_INSENSITIVE_ORDER);
		List<NdLocation> locations = new ArrayList<NdLocation>();
		for (String name : directories) {
			locations.add(directory.append(name));
		}
		for (String name : items) {
			locations.add(directory.append(name));
		}
		return locations.toArray(new NdLocation[locations.size()]);
	}

	/**
	 * @return the name the entry is stored under in its directory
	 */
	public String getStorageName(NdLocation location) {
		if (location.isRoot()) {
			return "";
		}
		return isDirectory(location) ? location.getName() : location.getName() + ITEM_SUFFIX;
	}

	// ---- item documents

	/**
	 * @return the item's document; the same one until the file changes, unless it holds unsaved
	 *         edits
	 */
	public synchronized Document getDocument(NdLocation item) throws NdRomException {
		File file = itemFile(item);
		if (!file.isFile()) {
			throw new NdRomException("No item at " + item);
		}
		String stamp = versions.getRevision(key(item), file) + ":" + file.lastModified() + ":" + file.length();
		CachedDocument cached = documents.get(item);
		if (cached != null && (cached.stamp.equals(stamp) || isModified(cached.document))) {
			return cached.document;
		}
		Document document = parse(readFile(file), item);
		documents.put(item, new CachedDocument(document, stamp));
		return document;
	}

	/**
	 * @return a new document holding the given checked-in version of the item
	 */
	public Document readVersion(NdLocation item, String versionId) throws NdRomException {
		return parse(versions.getVersion(key(item), itemFile(item), versionId), item);
	}

	/**
	 * Writes the item's document, if it was read through this connection.
	 */
	public synchronized void saveDocument(NdLocation item) throws NdRomException {
		CachedDocument cached = documents.get(item);
		if (cached == null) {
			return;
		}
		File file = itemFile(item);
		versions.write(key(item), file, serialize(cached.document));
		cached.document.setUserData(MODIFIED_KEY, null, null);
		cached.stamp = versions.getRevision(key(item), file) + ":" + file.lastModified() + ":" + file.length();
	}

	/**
	 * Writes a new item, not yet under version control, into an existing directory.
	 */
	public synchronized void createItem(NdLocation item, Document document) throws NdRomException {
		File file = itemFile(item);
		if (file.exists() || !file.getParentFile().isDirectory()) {
			throw new NdRomException("Cannot create the item " + item);
		}
		versions.write(key(item), file, serialize(document));
	}

	/**
	 * @return the items whose documents hold edits not yet saved
	 */
	public synchronized NdLocation[] getModifiedItems() {
		List<NdLocation> modified = new ArrayList<NdLocation>();
		for (Map.Entry<NdLocation, CachedDocument> entry : documents.entrySet()) {
			if (isModified(entry.getValue().document)) {
				modified.add(entry.getKey());
			}
		}
		return modified.toArray(new NdLocation[modified.size()]);
	}

	public static void markModified(Document document) {
		document.setUserData(MODIFIED_KEY, Boolean.TRUE, null);
	}

	public static boolean isModified(Document document) {
		return Boolean.TRUE.equals(document.getUserData(MODIFIED_KEY));
	}

	// ---- versioning of items

	public void checkOut(NdLocation item) throws NdRomException {
		versions.checkOut(key(item), itemFile(item), getUser());
	}

	public void cancelCheckOut(NdLocation item) throws NdRomException {
		versions.cancelCheckOut(key(item), itemFile(item), getUser());
	}

	public String checkIn(NdLocation item, String comment) throws NdRomException {
		return versions.checkIn(key(item), itemFile(item), getUser(), comment);
	}

	public void update(NdLocation item) throws NdRomException {
		versions.update(key(item), itemFile(item));
	}

	/**
	 * Adds the items below the directory (directly in it unless recursive) that have a checked-in
	 * version but no file in this folder.
	 */
	public void collectMissingItems(NdLocation directory, boolean recursive, List<NdLocation> items) {
		for (String key : versions.getCheckedInKeys()) {
			NdLocation item = NdLocationFactory.createLocation(key);
			if (item.startsWith(directory) && (recursive || directory.equals(item.getParent()))
					&& !itemFile(item).isFile() && !items.contains(item)) {
				items.add(item);
			}
		}
	}

	public NdRepositoryVersionResultSet getStatusInfo(NdLocation item) throws NdRomException {
		return versions.getStatusInfo(key(item), itemFile(item));
	}

	public NdRepositoryEntryLockInfo getLockInfo(NdLocation item) throws NdRomException {
		return versions.getLockInfo(key(item), itemFile(item), getUser());
	}

	public boolean isLogicallyDeleted(NdLocation item) throws NdRomException {
		return versions.isLogicallyDeleted(key(item), itemFile(item));
	}

	// ---- files

	private File directoryFile(NdLocation location) {
		File file = folder;
		for (String name : location.getSegments()) {
			file = new File(file, name);
		}
		return file;
	}

	private File itemFile(NdLocation location) {
		return new File(directoryFile(location.getParent()), location.getName() + ITEM_SUFFIX);
	}

	private static String key(NdLocation location) {
		return location.toString();
	}

	private static byte[] readFile(File file) throws NdRomException {
		try {
			return Files.readAllBytes(file.toPath());
		} catch (IOException e) {
			throw new NdRomException("Unable to read " + file, e);
		}
	}

	private static Document parse(byte[] content, NdLocation item) throws NdRomException {
		try {
			return NdXMLParserFactory.getDOMDocument(new InputSource(new ByteArrayInputStream(content)));
		} catch (NdWrappedRuntimeException e) {
			throw new NdRomException("The item " + item + " is not well-formed XML", e.getCause());
		}
	}

	private static byte[] serialize(Document document) throws NdRomException {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			transformer.transform(new DOMSource(document), new StreamResult(out));
			return out.toByteArray();
		} catch (Exception e) {
			throw new NdRomException("Unable to write the document", e);
		}
	}

	private static final class CachedDocument {
		final Document document;
		String stamp;

		CachedDocument(Document document, String stamp) {
			this.document = document;
			this.stamp = stamp;
		}
	}
}
