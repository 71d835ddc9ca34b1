/*
 * Stores groups as Hibernate Role rows and projects as Project rows behind the GroupDataStore
 * contract. Each public method takes a session from HibernateUtil.currentSession(), fails with
 * GroupAdminException when it is null, does its work, and closes the session in a finally block.
 * Writes follow one pattern: load the stored Role or Project in the same session through the
 * private _getGroupByName or _getProject helpers, change it, then save under a transaction that is
 * rolled back on any exception. Conversion between Role and GroupData is left to
 * DataObjectMapperSupport.
 */
package com.pridatec.blaze.admin.group.db;

import com.pridatec.blaze.admin.group.GroupAdminException;
import com.pridatec.blaze.admin.group.GroupData;
import com.pridatec.blaze.admin.group.GroupDataStore;
import com.pridatec.blaze.hibernate.util.DataObjectMapperSupport;
import com.pridatec.blaze.hibernate.util.HibernateUtil;
import com.pridatec.blaze.utils.FastQSortAlgorithm;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.Restrictions;

/**
 * Holds no instance fields; the static logger is the only shared state, so calls on one instance
 * do not depend on each other's order.
 */
public class GroupDataDBStoreImpl implements GroupDataStore
{
  private static Logger LOG = Logger.getLogger( GroupDataDBStoreImpl.class );

  /**
  	 * Gets the all groups.
  	 * 
  	 * @return the all groups
  	 * 
  	 * @throws GroupAdminException
  	 *             the group admin exception
  	 * @see com.pridatec.blaze.admin.group.GroupDataStore#getAllGroups()
  	 */
  @Override
  public GroupData[] getAllGroups() throws GroupAdminException
  {
    LOG.info( "Enter getAllGroups" );
    Session session = HibernateUtil.currentSession();
    Criteria requestCrit = null;
    List< Role > list = null;
    GroupData[] groupData = null;
    // A null session is reported before the try block, so the finally close never runs on a null
    // session.
    if ( session == null )
    {
      throw new GroupAdminException( "Unable to connect to the data base." );
    }
    try
    {
      // No restrictions are added, so every stored group is read.
      requestCrit = session.createCriteria( Role.class );
      System.out.println( "Dana\t\t=======================\t\t"+ requestCrit );
      list = requestCrit.list();
      System.out.println(list);
      groupData = DataObjectMapperSupport.getGroupDataFromGroup( list );
      System.out.println(groupData);
      // The sort result is cast back to GroupData[]; if its runtime type differs, the
      // ClassCastException is caught below and wrapped like any other failure.
      groupData = ( GroupData[] )FastQSortAlgorithm.sort( groupData );
      System.out.println(groupData);
    }
    catch ( Exception ex )
    {
      LOG.error( ex );
      // Every failure, including a mapping or sort error, becomes a GroupAdminException whose
      // message ends with the cause's message, with the cause attached.
      throw new GroupAdminException(
        "Unable to get the group information : " + ex.getMessage(), ex );
    }
    finally
    {
      session.close();
    }
    LOG.info( "Exit getAllGroups" );
    return groupData;
  }

  /**
  	 * Update group.
  	 * 
  	 * @param group
  	 *            the group
  	 * 
  	 * @throws GroupAdminException
  	 *             the group admin exception
  	 * @see com.pridatec.blaze.admin.group.GroupDataStore#updateGroup(com.pridatec.blaze.admin.group.GroupData)
  	 */
  @Override
  public void updateGroup( GroupData group ) throws GroupAdminException
  {
    LOG.info( "Enter updateGroup" );
    Session session = HibernateUtil.currentSession();
    Transaction transaction = null;
    Role role = null;
    Role sessRole = null;
    if ( session == null )
    {
      throw new GroupAdminException( "Unable to connect to the data base." );
    }

    try
    {
      // The stored Role is looked up before the transaction begins. If no group has this name,
      // _getGroupByName throws while transaction is still null, no rollback is attempted, and the
      // caller sees "Unable to update the group : Cannot find the group information. Invalid group
      // name."
      sessRole = _getGroupByName( session, group.getName() );
      transaction = session.beginTransaction();
      // The incoming GroupData is mapped to a separate Role only to read values from it; just
      // cmRole and active are copied onto the stored Role, so its projects and other fields keep
      // their stored values.
      role = DataObjectMapperSupport.getGroupFromGroupData( group );
      sessRole.setCmRole(role.getCmRole());
      sessRole.setActive( role.getActive() );
      session.update( sessRole );
      transaction.commit();
    }
    catch ( Exception ex )
    {
      LOG.error( ex );
      if ( transaction != null )
      {
        transaction.rollback();
      }
      throw new GroupAdminException(
        "Unable to update the group : " + ex.getMessage(), ex );
    }
    finally
    {
      session.close();
    }
    LOG.info( "Exit updateGroup" );
  }

  /**
  	 * Update group projects.
  	 * 
  	 * @param group
  	 *            the group
  	 * 
  	 * @throws GroupAdminException
  	 *             the group admin exception
  	 * @see com.pridatec.blaze.admin.group.GroupDataStore#updateGroupProjects(com.pridatec.blaze.admin.group.GroupData)
  	 */
  @Override
  public void updateGroupProjects( GroupData group ) throws GroupAdminException
  {
    LOG.info( "Enter updateGroupProjects" );
    Session session = HibernateUtil.currentSession();
    Transaction transaction = null;
    Role role = null;
    Role sessRole = null;
    // Starts empty and replaces the group's whole project set, so a GroupData with no projects, or
    // one that maps to a null Role, clears every project from the group.
    Set< Project > projects = new HashSet<Project>();
    if ( session == null )
    {
      throw new GroupAdminException( "Unable to connect to the data base." );
    }
    try
    {
      
      sessRole = _getGroupByName( session, group.getName() );
      transaction = session.beginTransaction();
      role = DataObjectMapperSupport.getGroupFromGroupData( group );
      Project project = null;
      if ( role != null && role.getProjects() != null )
      {
        // prefer the persisted instance of each project when one exists
        for ( Iterator< Project > it = role.getProjects().iterator(); it
          .hasNext(); )
        {
          Project proj = it.next();
          // Matching is by projPath alone. A null element in the incoming set makes _getProject
          // throw, which aborts the whole update and rolls it back.
          project = _getProject( session, proj );
          if ( project != null )
          {
            projects.add( project );
          }
          else
          {
            projects.add( proj );
          }
        }
      }
      // The set is replaced, not merged, so projects the group held that are absent from the
      // GroupData are dropped.
      sessRole.setProjects( projects );
      session.update( sessRole );
      transaction.commit();
    }
    catch ( Exception ex )
    {
      LOG.error( ex );
      if ( transaction != null )
      {
        transaction.rollback();
      }
      throw new GroupAdminException(
        "Unable to update the group project info : " + ex.getMessage(), ex );
    }
    finally
    {
      session.close();
    }
    LOG.info( "Exit updateGroupProjects" );
  }

  /**
  	 * Update project type.
  	 * 
  	 * @param project
  	 *            the project
  	 * 
  	 * @throws GroupAdminException
  	 *             the group admin exception
  	 * @see com.pridatec.blaze.admin.group.GroupDataStore#updateProjectType(com.pridatec.blaze.admin.group.db.Project)
  	 */
  @Override
  public void updateProjectType( Project project ) throws GroupAdminException
  {
    LOG.info( "Enter updateProjectType" );
    Session session = HibernateUtil.currentSession();
    Transaction transaction = null;
    Project sessProject = null;
    if ( session == null )
    {
      throw new GroupAdminException( "Unable to connect to the data base." );
    }

    try
    {
      // A null project argument throws from _getProject before any transaction starts.
      sessProject = _getProject( session, project );
      transaction = session.beginTransaction();
      // When a stored project has this path, only its projType changes, and any other differing
      // field in the argument is ignored; otherwise the argument itself is saved as a new row with
      // all its fields.
      if ( sessProject != null )
      {
        sessProject.setProjType( project.getProjType() );
      }
      else
      {
        sessProject = project;
      }
      session.saveOrUpdate( sessProject );
      transaction.commit();
    }
    catch ( Exception ex )
    {
      LOG.error( ex );
      if ( transaction != null )
      {
        transaction.rollback();
      }
      throw new GroupAdminException( "Unable to update the Project Info : "
        + ex.getMessage(), ex );
    }
    finally
    {
      session.close();
    }
    LOG.info( "Exit updateProjectType" );
  }

  /**
  	 * Adds the project to group.
  	 * 
  	 * @param groupName
  	 *            the group name
  	 * @param project
  	 *            the project
  	 * 
  	 * @throws GroupAdminException
  	 *             the group admin exception
  	 * @see com.pridatec.blaze.admin.group.GroupDataStore#addProjectToGroup(java.lang.String,
  	 *      com.pridatec.blaze.admin.group.db.Project)
  	 */
  @Override
  public void addProjectToGroup( String groupName, Project project )
    throws GroupAdminException
  {
    LOG.info( "Enter addProjectToGroup" );
    Session session = HibernateUtil.currentSession();
    Transaction transaction = null;
    Project sessProject = null;
    Role sessRole = null;
    if ( session == null )
    {
      throw new GroupAdminException( "Unable to connect to the data base." );
    }

    try
    {
      // Both lookups run before the transaction starts, so a missing group or a null project ends
      // the call with transaction still null and nothing to roll back.
      sessProject = _getProject( session, project );
      // retrieve the latest instance of group
      sessRole = _getGroupByName( session, groupName );
      // add the project to the group instance
      if ( sessProject == null )
      {
        // The stored instance is added whenever one exists, so the set does not gain a second
        // object for a project already stored; the caller's object is used only for a path with no
        // stored row.
        sessRole.getProjects().add( project );
      }
      else
      {
        sessRole.getProjects().add( sessProject );
      }
      // The transaction starts only after the set has been changed in memory; saveOrUpdate and
      // commit then write the change.
      transaction = session.beginTransaction();
      session.saveOrUpdate( sessRole );
      transaction.commit();
    }
    catch ( Exception ex )
    {
      LOG.error( ex );
      if ( transaction != null )
      {
        transaction.rollback();
      }
      throw new GroupAdminException( "Unable to add project to the group : "
        + ex.getMessage(), ex );
    }
    finally
    {
      session.close();
    }
    LOG.info( "Exit addProjectToGroup" );
  }

  /**
  	 * Removes the project from group.
  	 * 
  	 * @param groupName
  	 *            the group name
  	 * @param project
  	 *            the project
  	 * 
  	 * @throws GroupAdminException
  	 *             the group admin exception
  	 * @see com.pridatec.blaze.admin.group.GroupDataStore#removeProjectFromGroup(java.lang.String,
  	 *      com.pridatec.blaze.admin.group.db.Project)
  	 */
  @Override
  public void removeProjectFromGroup( String groupName, Project project )
    throws GroupAdminException
  {
    LOG.info( "Enter removeProjectFromGroup" );
    Session session = HibernateUtil.currentSession();
    Transaction transaction = null;
    Project sessProject = null;
    Role sessRole = null;
    if ( session == null )
    {
      throw new GroupAdminException( "Unable to connect to the data base." );
    }

    try
    {
      // retrieve the project from the db
      sessProject = _getProject( session, project );
      // retrieve the latest instance of group
      sessRole = _getGroupByName( session, groupName );
      // remove the project from the group instance
      sessRole.getProjects().remove( sessProject );

      transaction = session.beginTransaction();
      session.saveOrUpdate( sessRole );
      transaction.commit();
    }
    catch ( Exception ex )
    {
      LOG.error( ex );
      if ( transaction != null )
      {
        transaction.rollback();
      }
      throw new GroupAdminException( "Unable to remove project from group : "
        + ex.getMessage(), ex );
    }
    finally
    {
      session.close();
    }
    LOG.info( "Exit removeProjectFromGroup" );
  }

  /**
  	 * Gets the project by path.
  	 * 
  	 * @param projPath
  	 *            the proj path
  	 * 
  	 * @return the project by path
  	 * 
  	 * @throws GroupAdminException
  	 *             the group admin exception
  	 * @see com.pridatec.blaze.admin.group.GroupDataStore#getProjectByPath(java.lang.String)
  	 */
  @Override
  public Project getProjectByPath( String projPath )
    throws GroupAdminException
  {
    LOG.info( "Enter getProjectByPath" );
    // The probe carries only the path; this constructor leaves projType null, unlike the others,
    // which default to IDE. It is replaced by the stored project, or by null when none has this
    // path, so the probe itself is never returned.
    Project project = new Project( projPath );
    Session session = HibernateUtil.currentSession();

    if ( session == null )
    {
      throw new GroupAdminException( "Unable to connect to the data base." );
    }

    try
    {
      project = _getProject( session, project );
    }
    catch ( Exception ex )
    {
      LOG.error( ex );
      throw new GroupAdminException( "Unable to get the Project Info : "
        + ex.getMessage(), ex );
    }
    finally
    {
      session.close();
    }

    LOG.info( "Exit getProjectByPath" );
    return project;
  }

  /**
  	 * _get project.
  	 * 
  	 * @param session
  	 *            the session
  	 * @param project
  	 *            the project
  	 * 
  	 * @return the project
  	 * 
  	 * @throws GroupAdminException
  	 *             the group admin exception
  	 */
  private Project _getProject( Session session, Project project )
    throws GroupAdminException
  {
    LOG.info( "Enter _getProject" );
    Criteria projCriteria = null;
    Project proj = null;
    if ( project != null )
    {
      try
      {
        // Runs in the caller's session and leaves it open; the caller closes it.
        projCriteria = session.createCriteria( Project.class );
        projCriteria.add( Restrictions.eq( "projPath", project.getProjPath() ) );
        // Capping the query at one row makes uniqueResult return the first match instead of
        // failing when several projects share a path; it returns null when none match.
        projCriteria.setMaxResults( 1 );
        proj = ( Project )projCriteria.uniqueResult();
      }
      catch ( Exception ex )
      {
        LOG.error( ex );
        throw new GroupAdminException(
          "Unable to get the project information : " + ex.getMessage(), ex );
      }
    }
    else
    {
      // A null argument is an error here, whereas a project that matches nothing yields null.
      throw new GroupAdminException(
        "Please provide the project name to get the project Information. Invalid Data Arguments" );
    }
    LOG.info( "Exit _getProject" );
    return proj;
  }

  /**
  	 * Gets the group by name.
  	 * 
  	 * @param name
  	 *            the name
  	 * 
  	 * @return the group by name
  	 * 
  	 * @throws GroupAdminException
  	 *             the group admin exception
  	 * @see com.pridatec.blaze.admin.group.GroupDataStore#getGroupByName(java.lang.String)
  	 */
  @Override
  public GroupData getGroupByName( String name )
    throws GroupAdminException
  {
    LOG.info( "Enter getGroupByName" );
    Session session = HibernateUtil.currentSession();
    GroupData groupData = null;
    Role role = null;
    Criteria requestCrit = null;
    if ( session == null )
    {
      throw new GroupAdminException( "Unable to connect to the data base." );
    }
    try
    {
      requestCrit = session.createCriteria( Role.class );
      requestCrit.add( Restrictions.eq( "roleName", name ) );
      // Capped at one row as in _getProject, so duplicate role names return the first match
      // instead of failing uniqueResult.
      requestCrit.setMaxResults( 1 );
      role = ( Role )requestCrit.uniqueResult();
      // Unlike _getGroupByName, a missing group is not an error: a name with no matching roleName
      // returns null rather than throwing.
      groupData = ( role == null ) ? null : DataObjectMapperSupport.getGroupDataFromGroup( role );
    }
    catch ( Exception ex )
    {
      LOG.error( ex );
      throw new GroupAdminException(
        "Unable to get the group information : " + ex.getMessage(), ex );
    }
    finally
    {
      session.close();
    }
    LOG.info( "Exit getGroupByName" );
    return groupData;
  }

  /**
  	 * _get group by name.
  	 * 
  	 * @param session
  	 *            the session
  	 * @param name
  	 *            the name
  	 * 
  	 * @return the role
  	 * 
  	 * @throws Exception
  	 *             the exception
  	 */
  private Role _getGroupByName( Session session, String name )
    throws Exception
  {
    LOG.info( "Enter _getGroupByName" );
    Criteria requestCrit = null;
    Role role = null;
    // The query runs in the caller's session, so the Role it returns belongs to that session, and
    // the caller's update or saveOrUpdate writes changes made to it.
    requestCrit = session.createCriteria( Role.class );
    requestCrit.add( Restrictions.eq( "roleName", name ) );
    requestCrit.setMaxResults( 1 );
    role = ( Role )requestCrit.uniqueResult();
    // A missing group throws GroupAdminException; the public callers catch it and wrap it again,
    // so its message follows their own prefix.
    if ( role == null )
    {
      throw new GroupAdminException(
        "Cannot find the group information. Invalid group name." );
    }
    LOG.info( "Exit _getGroupByName" );
    return role;
  }

  /**
  	 * Creates the group.
  	 * 
  	 * @param group
  	 *            the group
  	 * 
  	 * @throws GroupAdminException
  	 *             the group admin exception
  	 * @see com.pridatec.blaze.admin.group.GroupDataStore#createGroup(com.pridatec.blaze.admin.group.GroupData)
  	 */
  @Override
  public void createGroup( GroupData group ) throws GroupAdminException
  {
    LOG.info( "Enter createGroup" );
    Session session = HibernateUtil.currentSession();
    Transaction transaction = null;
    Role role = null;
    if ( session == null )
    {
      throw new GroupAdminException( "Unable to connect to the data base." );
    }
    try
    {
      // The transaction begins before mapping, so a mapping failure also reaches the rollback.
      transaction = session.beginTransaction();
      role = DataObjectMapperSupport.getGroupFromGroupData( group );
      // The mapped Role is saved without first checking for an existing group of the same name.
      session.save( role );
      transaction.commit();
    }
    catch ( Exception ex )
    {
      LOG.error( ex );
      if ( transaction != null )
      {
        transaction.rollback();
      }
      throw new GroupAdminException(
        "Unable to create the group : " + ex.getMessage(), ex );
    }
    finally
    {
      session.close();
    }
    LOG.info( "Exit createGroup" );
  }

  /**
  	 * Removes the group. Does nothing.
  	 * 
  	 * @param name
  	 *            the name
  	 * 
  	 * @throws GroupAdminException
  	 *             the group admin exception
  	 * @see com.pridatec.blaze.admin.group.GroupDataStore#removeGroup(java.lang.String)
  	 */
  @Override
  public void removeGroup( String name )
    throws GroupAdminException
  {
  }

  /**
  	 * Gets the project by group and path.
  	 * 
  	 * @param grpName
  	 *            the grp name
  	 * @param projPath
  	 *            the proj path
  	 * 
  	 * @return the project by group and path
  	 * 
  	 * @throws GroupAdminException
  	 *             the group admin exception
  	 * @see com.pridatec.blaze.admin.group.GroupDataStore#getProjectByGroupAndPath(java.lang.String,
  	 *      java.lang.String)
  	 */
  @Override
  public Project getProjectByGroupAndPath( String grpName,
    String projPath ) throws GroupAdminException
  {
    LOG.info( "Enter getProjectByGroupAndPath" );
    Session session = HibernateUtil.currentSession();
    Criteria requestCrit = null;
    Role role = null;
    Project proj = null;
    if ( session == null )
    {
      throw new GroupAdminException( "Unable to connect to the data base." );
    }
    try
    {
      requestCrit = session.createCriteria( Role.class );
      // The alias joins each Role to its projects so the next restriction can test a project's
      // path; a row comes back only when the named group holds a project with that path.
      requestCrit.createAlias( "projects", "projects" );
      requestCrit.add( Restrictions.eq( "roleName", grpName ) );
      requestCrit.add( Restrictions.eq( "projects.projPath", projPath ) );
      requestCrit.setMaxResults( 1 );
      role = ( Role )requestCrit.uniqueResult();
      if ( role != null )
      {
        // The join only confirms membership; the Project is then loaded by path. Example: group
        // "A" holding a project at "/src/x" returns that project, while a group without it returns
        // null.
        proj = _getProject( session, new Project( projPath ) );
      }
      else
      {
        // Returning here still runs the finally block and closes the session, but the exit log
        // line is skipped.
        return null;
      }
    }
    catch ( Exception ex )
    {
      LOG.error( ex );
      throw new GroupAdminException(
        "Unable to get the group information : " + ex.getMessage(), ex );
    }
    finally
    {
      session.close();
    }
    LOG.info( "Exit getProjectByGroupAndPath" );
    return proj;
  }

  /**
  	 * Gets the active groups.
  	 * 
  	 * @return the active groups
  	 * 
  	 * @throws GroupAdminException
  	 *             the group admin exception
  	 * @see com.pridatec.blaze.admin.group.GroupDataStore#getActiveGroups()
  	 */
  @Override
  public GroupData[] getActiveGroups() throws GroupAdminException
  {
    LOG.info( "Enter getActiveGroups" );
    Session session = HibernateUtil.currentSession();
    Criteria requestCrit = null;
    List< Role > list = null;
    GroupData[] groupData = null;
    if ( session == null )
    {
      throw new GroupAdminException( "Unable to connect to the data base." );
    }
    try
    {
      requestCrit = session.createCriteria( Role.class );
      // active is compared with the string "true". Unlike in getAllGroups, the results are not
      // sorted and keep whatever order the query returns.
      requestCrit.add( Restrictions.eq( "active", "true" ) );
      list = requestCrit.list();
      groupData = DataObjectMapperSupport.getGroupDataFromGroup( list );
    }
    catch ( Exception ex )
    {
      LOG.error( ex );
      throw new GroupAdminException(
        "Unable to get the group information : " + ex.getMessage(), ex );
    }
    finally
    {
      session.close();
    }
    LOG.info( "Exit getActiveGroups" );
    return groupData;
  }

  /**
  	 * Gets the all RMA projects.
  	 * 
  	 * @param version
  	 *            the version
  	 * 
  	 * @return the all RMA projects
  	 * 
  	 * @throws GroupAdminException
  	 *             the group admin exception
  	 * @see com.pridatec.blaze.admin.group.GroupDataStore#getAllRMAProjects(java.lang.String)
  	 */
  @Override
  public Project[] getAllRMAProjects( String version )
    throws GroupAdminException
  {
    LOG.info( "Enter getAllRMAProjects" );
    Session session = HibernateUtil.currentSession();
    Criteria requestCrit = null;
    List< Project > projects = null;
    if ( session == null )
    {
      throw new GroupAdminException( "Unable to connect to the data base." );
    }
    try
    {
      requestCrit = session.createCriteria( Project.class );
      // Both restrictions must hold: the type is RMA, and displayInVersion contains version as a
      // substring.
      requestCrit.add( Restrictions.eq( "projType", ProjectType.RMA ) );
      // Example: version "7.2" gives the pattern "%7.2%", which also matches "17.2". A null
      // version becomes "%null%" through string concatenation.
      requestCrit.add(
        Restrictions.like( "displayInVersion", "%" + version + "%" ) );
      projects = requestCrit.list();
    }
    catch ( Exception ex )
    {
      LOG.error( ex );
      throw new GroupAdminException(
        "Unable to get the group information : " + ex.getMessage(), ex );
    }
    finally
    {
      session.close();
    }
    LOG.info( "Exit getAllRMAProjects" );
    // The array is built after the session is closed; no matches give an empty array, not null.
    return projects.toArray( new Project[projects.size()] );
  }
}
