/*
 * Storage contract for groups and their projects. It covers reading all or only active groups,
 * finding a group or project by name or path, creating and updating groups, and linking projects
 * to groups. Every method signals a storage failure with GroupAdminException.
 */
package com.pridatec.blaze.admin.group;

import com.pridatec.blaze.admin.group.db.Project;

public interface GroupDataStore
{
  public GroupData[] getAllGroups() throws GroupAdminException;

  public GroupData[] getActiveGroups() throws GroupAdminException;

  /**
   * In the Hibernate store, version is matched as a substring of each RMA project's
   * displayInVersion.
   */
  public Project[] getAllRMAProjects( String version )
    throws GroupAdminException;

  public void updateProjectType( Project project ) throws GroupAdminException;

  public void updateGroup( GroupData group ) throws GroupAdminException;

  public void updateGroupProjects( GroupData group ) throws GroupAdminException;

  public void addProjectToGroup( String groupName, Project project )
    throws GroupAdminException;

  public void removeProjectFromGroup( String groupName, Project project )
    throws GroupAdminException;

  public GroupData getGroupByName( String name ) throws GroupAdminException;

  public void createGroup( GroupData group ) throws GroupAdminException;

  public Project getProjectByGroupAndPath( String grpName, String projPath )
    throws GroupAdminException;

  public void removeGroup( String name ) throws GroupAdminException;

  public Project getProjectByPath( String projPath ) throws GroupAdminException;
}
