/*
 * Keeps user names and their role lists in an XML file, loaded once into a DOM document plus a
 * matching string that act as an in-memory cache. Lookups find a user element with an XPath query
 * of the form /users/user[name=...]. Each change edits the DOM, rebuilds the string from it with
 * updateStringWithDoc and writes that string to the file path, so document, string and file stay
 * in step. The loader and every mutating method are synchronized on the instance.
 */
package com.pridatec.blaze.admin.user.xml;

import com.pridatec.blaze.admin.common.AdminConstants;
import com.pridatec.blaze.admin.user.UserAdminException;
import com.pridatec.blaze.admin.user.UserData;
import com.pridatec.blaze.admin.user.UserDataStore;
import com.pridatec.blaze.admin.user.db.User;
import com.pridatec.blaze.xml.util.XMLException;
import com.pridatec.blaze.xml.util.XMLUtils;
import com.pridatec.blaze.xpath.util.XPathException;
import com.pridatec.blaze.xpath.util.XPathUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

public class UserDataXmlStoreImpl implements UserDataStore, AdminConstants {

	/**
	 * document and xmlDataString together form the cache; loadUserStore reads the file only while
	 * either of them is still null.
	 */
	private String filePath = null;
	private Document document = null;
	private String xmlDataString = null;

	/**
	 * Loads the file right away, so a missing or unreadable path fails here with
	 * UserAdminException rather than on first use.
	 */
	public UserDataXmlStoreImpl(String aFilePath) throws UserAdminException {
		if (aFilePath == null) {
			throw new UserAdminException("Unable to load user data.");
		}
		this.filePath = aFilePath;
		loadUserStore();
	}

	/**
	 * Once the cache is filled, loadUserStore returns at once, so this gives the in-memory text
	 * and does not re-read the file.
	 */
	public String getDataString() throws UserAdminException {
		try {
			loadUserStore();
		} catch (UserAdminException e) {
			throw new UserAdminException("Unable to get the user information.",e);
		}
		return xmlDataString;
	}
		
	public Element getDataAsDocument() throws UserAdminException {
		try {
			loadUserStore();
		} catch (UserAdminException e) {
			throw new UserAdminException("Unable to get the user information.",e);
		}
		// Returns the root element of the cached document itself, so it reflects every earlier
		// change made through this store.
		return document.getDocumentElement();
	}

	private synchronized void loadUserStore() throws UserAdminException {
		// Both cache fields must be set to skip the read; a half-filled cache causes a full
		// reload.
		if (document != null && xmlDataString != null) {
			return;
		}
		// try-with-resources closes the stream on both success and failure.
		try (FileInputStream fin = new FileInputStream(filePath)) {
			int size = fin.available();
			byte[] data = new byte[size];
			fin.read(data);
			// The string and the DOM are decoded from the same bytes with the platform default
			// charset, so they start out identical.
			xmlDataString = new String(data);
			document = XPathUtils.getDocFromString(new String(data));
		} catch (IOException e) {
			throw new UserAdminException("Unable to load user Inforamtion from file path :" + filePath,e);
		}
	}
	
	public UserData[] getAllUsers() throws UserAdminException {
		return null;
	}
	
	/**
	 * The user must already exist, since getElementByUserName throws otherwise, and its element
	 * needs a roles child. The roles given replace the old ones entirely.
	 */
	public synchronized void updateUser(UserData aUserData, String aColumnName) throws UserAdminException {
		if (aUserData == null || aUserData.getName() == null) {
			throw new UserAdminException("Unable to update the branch");
		}
        Element userElem = getElementByUserName(aUserData.getName());
        Node rolesElem = userElem.getElementsByTagName("roles").item(0);
        // Clearing first makes the result equal to the new array rather than a merge with the old
        // roles.
        XMLUtils.removeAll(rolesElem);
        String[] roles = aUserData.getRoles();
        for (String role : roles) {
        	// Empty role strings are dropped; for example {"admin", "", "dev"} yields two role
        	// elements.
        	if (role.length() > 0) {
                rolesElem.appendChild(XMLUtils.createElement(rolesElem.getOwnerDocument(), "role", role));
        	}
        }        
        // saveToFile writes the string, not the DOM, so the string must be rebuilt from the edited
        // document first.
        updateStringWithDoc();
		try {
			XMLUtils.saveToFile(xmlDataString, filePath);
		} catch (XMLException e) {
			throw new UserAdminException(e);
		}
	}
	/**
	 * Appends a new user with an empty roles list under the first /users node. If no /users node
	 * is found, nothing changes and no error is raised. The name is not looked up first, so a
	 * second call with the same name adds a second element, and lookups then return the first one.
	 */
	public synchronized void createUser(UserData aUserData) throws UserAdminException {
		Node[] nodes = null;
		Node node = null;
		try {
			loadUserStore();
			nodes = XPathUtils.getNodeList(document, "/users");
			if (nodes != null && nodes.length > 0) {
				node = nodes[0];
				// The newline text nodes on either side keep each user on its own line in the
				// saved file.
				node.appendChild(document.createTextNode("\n"));
				node.appendChild(createUserNode(aUserData.getName()));
				node.appendChild(document.createTextNode("\n"));
				updateStringWithDoc();
				XMLUtils.saveToFile(xmlDataString, filePath);
			}
		} catch (XPathException e) {
			throw new UserAdminException("Unable to create user.",e);
		} catch (XMLException e) {
			throw new UserAdminException("Unable to create user.",e);
		}
	}
	/**
	 * Only the user element is removed; the newline text nodes around it stay in the document.
	 */
	public synchronized void removeUser(String aName) throws UserAdminException {
        Element userElem = getElementByUserName(aName);
        if (userElem == null) {
        	throw new UserAdminException("Unable to find the user with name :" + aName);
        }
        Node parent = userElem.getParentNode();
		parent.removeChild(userElem);
		updateStringWithDoc();
		try {
			XMLUtils.saveToFile(xmlDataString, filePath);
		} catch (XMLException e) {
			throw new UserAdminException(e);
		}
	}
	/**
	 * Refreshes the cache if needed, then returns the first user whose name child matches. It
	 * throws UserAdminException when there is no match.
	 */
	private Element getElementByUserName(String aName) throws UserAdminException {
		Node[] nodes = null;
        Element userElem = null;
       	try {
		    loadUserStore();
		    // The name is quoted before being placed in the predicate; for example O'Brien becomes
		    // /users/user[name="O'Brien"].
		    nodes= XPathUtils.getNodeList(document, "/users/user[name=" + toXPathLiteral(aName) + "]");
            if (nodes == null || nodes.length <= 0) {
            	throw new UserAdminException("Unable to get the user for the name : " + aName);
            }
            userElem = (Element) nodes[0];
		} catch (XPathException e) {
			throw new UserAdminException("Unable to get the user for the name : " + aName,e);
		}
		return userElem;
	}
	// Quotes a value as an XPath string literal so that quotes in it cannot alter the expression
	private static String toXPathLiteral(String aValue) {
		String text = String.valueOf(aValue);
		// With no single quote present, the value is wrapped in single quotes, e.g. bob becomes
		// 'bob'.
		if (text.indexOf('\'') < 0) {
			return "'" + text + "'";
		}
		if (text.indexOf('"') < 0) {
			return "\"" + text + "\"";
		}
		// With both quote kinds present, each single quote becomes its own double-quoted piece:
		// a'b"c becomes concat('a',"'",'b"c').
		return "concat('" + text.replace("'", "',\"'\",'") + "')";
	}
	/**
	 * Builds a UserData from the first roles child of the matching user element. The lookup uses
	 * the trimmed name, but the result keeps the name as passed in.
	 */
	public UserData getUserDataByName(String aName) throws UserAdminException {
		if (aName == null || aName.trim().length() == 0) {
			throw new UserAdminException("Unable to get the User Security Information for empty user.");
		}
		Vector<String> roleVector = new Vector<String>();
		UserData userData = new UserData();
        Element userElem = getElementByUserName(aName.trim());
        Node rolesElem = userElem.getElementsByTagName("roles").item(0);
        Node val = rolesElem.getFirstChild();
        // Every child of roles is visited, including the whitespace text nodes between role
        // elements; trimming reduces those to empty strings, which are skipped.
        while (val != null) {
            String role = val.getTextContent().trim();
            if (role != null && role.length() > 0) {
                roleVector.add(role);
            }
            val = val.getNextSibling();
        }
        userData.setName(aName);
        userData.setRoles(roleVector.toArray(new String[roleVector.size()]));
        // A user with no roles, such as one just made by createUser, is reported with the single
        // role "default".
        if (roleVector.size() == 0) {
            userData.setRoles(new String[] {"default"});
        }
		return userData;
	}
	public User getUserByName(String aName) throws UserAdminException {
		return null;
	}
	
	public void insertUserLoginAuditInfo(String aName) throws UserAdminException {
	}
	
	public void updateUserLoginTime(String aName) throws UserAdminException {
	}
	
	public void incrementFailureCount(String aName) throws UserAdminException {
	}
	
	public void resetFailureCount(String aName) throws UserAdminException {
	}
	/**
	 * Serializes the whole DOM into xmlDataString. Any failure is rethrown as UserAdminException
	 * without the original cause attached.
	 */
	private synchronized void updateStringWithDoc() throws UserAdminException {
		try {
			xmlDataString = XPathUtils.xmlToString(document);
		} catch (Exception e) {
			throw new UserAdminException("unable to update user data");
		}
	}
	/**
	 * Builds <user><name>aName</name><roles/></user> from the cached document, with newline text
	 * nodes for layout. The node is not attached; the caller appends it.
	 */
	private synchronized Node createUserNode(String aName) {
		Element userElem = document.createElement("user");
		Element nameElem = document.createElement("name");
		Text userName = document.createTextNode(aName);
		nameElem.appendChild(userName);
		Element rolesElem = document.createElement("roles");
		userElem.appendChild(document.createTextNode("\n"));
		userElem.appendChild(nameElem);
		userElem.appendChild(document.createTextNode("\n"));
		userElem.appendChild(document.createTextNode("\n"));
		userElem.appendChild(rolesElem);
		userElem.appendChild(document.createTextNode("\n"));
		return userElem;
	}
}
