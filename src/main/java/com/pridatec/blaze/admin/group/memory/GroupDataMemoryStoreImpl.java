/*
 * Keeps group records in a static in-memory Vector that every instance shares, and seeds it once
 * at class load with four CMGroupData entries. getAllGroups copies that list into an array,
 * getGroupByName scans it, and createGroup appends to it.
 */
package com.pridatec.blaze.admin.group.memory;

import com.pridatec.blaze.admin.group.CMGroupData;
import com.pridatec.blaze.admin.group.GroupAdminException;
import com.pridatec.blaze.admin.group.GroupData;
import com.pridatec.blaze.admin.group.GroupDataStore;
import com.pridatec.blaze.admin.group.db.Project;
import com.pridatec.blaze.admin.user.UserData;

import java.util.Vector;

public class GroupDataMemoryStoreImpl implements GroupDataStore{

	static Vector<GroupData> groupInfo = new Vector<GroupData>();
	
	/**
	 * Seeds the groups developer, tester, superadmin and admin. All four are handed the same
	 * cmRoles array and the same users array.
	 */
	static
	{
		String[] cmRoles = {"developer"};
		UserData userA = new UserData();
		userA.setName("user A");
		
		UserData userB = new UserData();
		userB.setName("user B");
		
		UserData[] users = {userA, userB};
		CMGroupData group1 = new CMGroupData();
		group1.setName("developer");
		group1.setCmRoles(cmRoles);
		group1.setUsers(users);
		
		CMGroupData group2 = new CMGroupData();
		group2.setName("tester");
		group2.setCmRoles(cmRoles);
		group2.setUsers(users);
		
		CMGroupData group3 = new CMGroupData();
		group3.setName("superadmin");
		group3.setCmRoles(cmRoles);
		group3.setUsers(users);
		
		CMGroupData group4 = new CMGroupData();
		group4.setName("admin");
		group4.setCmRoles(cmRoles);
		group4.setUsers(users);
		
		// The order of these adds sets the order getAllGroups returns and which group
		// getGroupByName reaches first.
		groupInfo.add(group1);
		groupInfo.add(group2);
		groupInfo.add(group3);
		groupInfo.add(group4);
	}
	public Project getProjectByGroupAndPath(String grpName, String projPath)
			throws GroupAdminException {
		return null;
	}

	public Project getProjectByPath(String projPath)
			throws GroupAdminException {
		return null;
	}

	public GroupData[] getActiveGroups() throws GroupAdminException {
		return null;
	}

	public GroupData[] getAllGroups() throws GroupAdminException {
		// The array is sized from the current list, so an empty store gives a zero-length array
		// rather than null.
		return  groupInfo.toArray(new GroupData[groupInfo.size()]);
	}

	public Project[] getAllRMAProjects(String version)
			throws GroupAdminException {
		return null;
	}

	public void updateGroup(GroupData cmData) throws GroupAdminException {
		
	}

	public GroupData getGroupByName(String groupName)
			throws GroupAdminException {
		// A linear scan in insertion order that returns the first exact, case-sensitive name
		// match, or null when none matches. A null groupName throws NullPointerException at
		// equals.
		for (GroupData group : groupInfo)
		{
			if (groupName.equals(group.getName())) {
				return group;
			}
		}
		
		return null;
	}

	public void createGroup(GroupData group) throws GroupAdminException {
		// Appends with no name check, so a duplicate name is hidden from getGroupByName by the
		// earlier group.
		groupInfo.add(group);
	}

	public void removeGroup(String grpName) throws GroupAdminException {
		
	}

	public void updateGroupProjects(GroupData group)
			throws GroupAdminException {
		
	}

	public void addProjectToGroup(String group, Project project)
			throws GroupAdminException {
		
	}

	public void removeProjectFromGroup(String group, Project project)
			throws GroupAdminException {
		
	}

	public void updateProjectType(Project proj) throws GroupAdminException {
		
	}

	
}
