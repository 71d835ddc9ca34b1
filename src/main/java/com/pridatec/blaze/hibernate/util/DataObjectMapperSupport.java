/*
 * Maps between the persistence entities (User, Role, Project) and the data objects the admin layer
 * uses, in both directions. The list methods call the single-object versions once per element.
 * Groups travel as CMGroupData, with each project flattened to a "name-path-type" string, and
 * getGroupFromGroupData parses those strings back into Project entities. No state is kept beyond
 * the logger.
 */
package com.pridatec.blaze.hibernate.util;

import com.pridatec.blaze.admin.group.CMGroupData;
import com.pridatec.blaze.admin.group.GroupData;
import com.pridatec.blaze.admin.group.db.Project;
import com.pridatec.blaze.admin.group.db.ProjectType;
import com.pridatec.blaze.admin.group.db.Role;
import com.pridatec.blaze.admin.user.UserData;
import com.pridatec.blaze.admin.user.db.User;
import com.pridatec.blaze.admin.user.db.UserRole;
import com.pridatec.blaze.utils.FastQSortAlgorithm;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class DataObjectMapperSupport {
	
	private static Logger LOG = Logger.getLogger(DataObjectMapperSupport.class);
	
	public static UserData getUserDataFromUser(User user) {
		LOG.info("Enter getUserDataFromUser");
		UserData userData = new UserData();
		
		String [] roles = null;
		userData.setName(user.getUserName());
		userData.setActive(Boolean.valueOf(user.getActive()));
		Integer failureCountInt = user.getLoginFailureCount();
		int failureCount = 0;
		if(failureCountInt != null) {
			failureCount = failureCountInt.intValue();
		}
		// Five or more login failures mark the user as locked. A count of 5 gives true, 4 gives
		// false, and a null count is treated as 0, so the user stays unlocked.
		if(failureCount >= 5) {
			userData.setLock(true);
		}
		else {
			userData.setLock(false);
		}
		// The array is sized from the role set and filled in that set's iteration order.
		roles = new String[user.getRoles().size()];
		int i = 0;
		for(UserRole userRole : user.getRoles()) {
			roles[i] =userRole.getRole().getRoleName();
			i++;
		}
		
		userData.setRoles(roles);
		LOG.info("Exit getUserDataFromUser");
		return userData;
	}
	
	public static UserData[] getUserDataFromUser(List<User> users) {
		LOG.info("Enter getUserDataFromUser");
		
		UserData [] userData = null;
		
		// A null or empty list yields null rather than an empty array, so callers must check for
		// null.
		if(users == null || users.size() <= 0) {
			LOG.info("Exit getUserDataFromUser");
			return null;
		}
		userData = new UserData[users.size()];
		int i = 0;
		for(User user : users) {
		     userData[i]=  getUserDataFromUser(user);
		     i++;
		}
		LOG.info("Exit getUserDataFromUser");
		return userData;
		
	}
	
	public static User getUserFromUserData(UserData userData){
		LOG.info("Enter getUserFromUserData");
		User user=new User();
		// Activity is stored as the string "true" or "false". The lock state and failure count are
		// not copied back.
		user.setActive(Boolean.valueOf(userData.isActive()).toString());
		user.setUserName(userData.getName());
		user.setRoleStrs(userData.getRoles());
	
		LOG.info("Exit getUserFromUserData");
		return user;	
		
	}
	
	public static GroupData[] getGroupDataFromGroup(List<Role> roles) {
		LOG.info("Enter getGroupDataFromGroup");
		GroupData[] groupData = null;
		if(roles == null || roles.size() <= 0) {
			LOG.info("Exit getGroupDataFromGroup");
			return null;
		}
		groupData = new GroupData[roles.size()];
		int i = 0;
        for(Role role : roles )
        {
        	
        	groupData[i] = getGroupDataFromGroup(role);
        	i++;
        }
    	LOG.info("Exit getGroupDataFromGroup");
        return groupData;
		
	}
	
	public static GroupData getGroupDataFromGroup(Role role) {
    	LOG.info("Enter getGroupDataFromGroup");
		CMGroupData cmGroupData = new CMGroupData();
        cmGroupData.setName(role.getRoleName());
        Set<UserRole> users =  role.getUsers();
        UserData [] userData = new UserData[users.size()];
        int i = 0;
        // Each member becomes a UserData carrying only its name; no other field is set.
        for(UserRole userRole : users) {
 	       User currUser = userRole.getUser();
 	       UserData currUserData = new UserData();
 	       currUserData.setName(currUser.getUserName());
 	       userData[i] = currUserData;
 	       i++;
        }
        cmGroupData.setUsers(userData);
        // The single CM role is wrapped in a one-element array, and getGroupFromGroupData reads
        // element 0 back.
        cmGroupData.setCmRoles(new String[]{role.getCmRole()});
        String [] projects=new String[role.getProjects().size()];
        int j=0;
        for(Project project: role.getProjects())
        {
        	// Each project is flattened to "name-path-type"; getGroupFromGroupData reads it back
        	// around the "-" before the path's leading "/" and the last "-".
        	projects[j]=project.getProjName()+"-"+project.getProjPath()+"-"+project.getProjType();
        	j++;
        	}
        
        // The strings go through FastQSortAlgorithm.sort, whose result must be a String[] for the
        // cast to succeed.
        projects=(String[]) FastQSortAlgorithm.sort(projects);
        		
        cmGroupData.setProjects(projects);
        cmGroupData.setActive(Boolean.valueOf(role.getActive())); 
     	LOG.info("Exit getGroupDataFromGroup");
		return cmGroupData;
	}
	
	public static Role getGroupFromGroupData(GroupData group){
		LOG.info("Enter getGroupFromGroupData");	
		Role role=new Role();
		role.setRoleName(group.getName());
		role.setActive(Boolean.valueOf(group.isActive()).toString());
		Set<Project>projects=new HashSet<Project>();
		// A null project array leaves the role with an empty project set.
		if(group.getProjects() != null) {
			String[] currprojects=group.getProjects();
			
			for(String projname:currprojects){
				
				// The name (no "/") ends at the "-" before the path's leading "/", and the type
				// follows the last "-"; the type must match a ProjectType constant.
				int pathStart = projname.indexOf("-/"), typeStart = projname.lastIndexOf("-");
				// For "Alpha-/repo/x-T", pathStart is 5 and typeStart is 13, which gives name
				// "Alpha", path "/repo/x" and type "T". T must name a ProjectType constant, or
				// valueOf throws IllegalArgumentException.
				Project proj=new Project(projname.substring(0, pathStart),projname.substring(pathStart + 1, typeStart),ProjectType.valueOf(projname.substring(typeStart + 1)));
				projects.add(proj);
				
			}
		}
		role.setProjects(projects);
	    // The group must be a CMGroupData with at least one CM role, since it is cast and element
	    // 0 is read.
	    role.setCmRole(((CMGroupData)group).getCmRoles()[0]);
	    LOG.info("Exit getGroupFromGroupData");
	    return role;
}
}
