/*
 * Stores and reads Directory rows, each identified by a role id and a directory path and linked to
 * a DirectoryPermission, through Hibernate Criteria queries, and returns results wrapped in
 * PermissionData. Every public method takes a session from HibernateUtil.currentSession(), closes
 * it in a finally block, and rethrows any failure as PermissionAdminException carrying the cause's
 * message. The create, update and remove methods handle all directories of the given
 * PermissionData in one transaction, committed after the loop and rolled back on the first
 * exception. Create and update first swap each directory's permission for the stored
 * DirectoryPermission with the same three flags, found by _getPermission.
 */
package com.pridatec.blaze.admin.security.db;

import com.pridatec.blaze.admin.security.PermissionAdminException;
import com.pridatec.blaze.admin.security.PermissionData;
import com.pridatec.blaze.admin.security.PermissionDataStore;
import com.pridatec.blaze.admin.security.data.Directory;
import com.pridatec.blaze.admin.security.data.DirectoryPermission;
import com.pridatec.blaze.hibernate.util.HibernateUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.Restrictions;

public class PermissionDataDBStoreImpl implements PermissionDataStore {
    private static Logger LOG = Logger.getLogger(PermissionDataDBStoreImpl.class);

    /**
     * Loads every Directory row without a filter; an empty table yields a PermissionData over an
     * empty list.
     */
    @Override
    public PermissionData getAllPermissions() throws PermissionAdminException {
        LOG.info("Enter getAllPermissions");
        Session session = HibernateUtil.currentSession();
        Criteria requestCrit = null;
        List<Directory> dirs = null;
        PermissionData permData = null;
        // The null check sits before the try block because the finally clause would otherwise call
        // close on a null session.
        if (session == null) {
            throw new PermissionAdminException("Unable to connect to the data base.");
        }
        try {
            requestCrit = session.createCriteria(Directory.class);
            dirs = requestCrit.list();
            permData = new PermissionData(dirs);
        } catch (Exception ex) {
            LOG.error(ex);
            throw new PermissionAdminException("Unable to get the permissions : "+ex.getMessage(), ex);
        } finally {
            // Closed on every path, so the Directory objects returned are detached from this
            // session.
            session.close();
        }
        LOG.info("Exit getAllPermissions");
        return permData;
    }

    /**
     * Upserts each directory of perm: the stored row with the same roleID and dirPath receives the
     * incoming values, and a directory with no stored match is saved as given.
     */
    @Override
    public void updatePermission(PermissionData perm) throws PermissionAdminException {
        LOG.info("Enter updatePermission");
        Session session = HibernateUtil.currentSession();
        Transaction transaction = null;
        Directory sessDir = null;
        DirectoryPermission permission;
        List<Directory> dirs = new ArrayList<Directory>();
        Criteria criteria = null;
        if (session == null) {
            throw new PermissionAdminException("Unable to connect to the data base.");
        }
        try {
            transaction = session.beginTransaction();
            dirs = perm.getDirectories();
            for (Directory dir : dirs) {
                criteria = session.createCriteria(Directory.class);
                // An IN restriction with a one-element array matches the same rows as equality on
                // roleID. setMaxResults(1) keeps uniqueResult from throwing
                // NonUniqueResultException when several rows share a role and path; the first one
                // returned is updated.
                criteria.add(Restrictions.in("roleID", new String[] { dir.getRoleID() }));
                criteria.add(Restrictions.eq("dirPath", dir.getDirPath()));
                criteria.setMaxResults(1);
                sessDir = (Directory) criteria.uniqueResult();
                // The incoming permission is replaced by the stored DirectoryPermission with
                // identical flags; when no stored row has those flags, _getPermission returns null
                // and null is set.
                permission = _getPermission(session, dir.getPermission());
                dir.setPermission(permission);
                // With no stored match the incoming object itself is persisted; otherwise copyTo
                // moves its values onto the instance loaded in this session, and that instance is
                // saved.
                if (sessDir == null) {
                    sessDir = dir;
                } else {
                    dir.copyTo(sessDir, true);
                }
                session.saveOrUpdate(sessDir);
            }
            // A single commit after the loop means an exception on any directory rolls back the
            // directories already processed in this call.
            transaction.commit();
        } catch (Exception ex) {
            LOG.error(ex);
            // transaction is still null when beginTransaction itself failed, so rollback is only
            // attempted on a started transaction.
            if (transaction != null) {
                transaction.rollback();
            }
            throw new PermissionAdminException("Unable to update the permission information : "+ex.getMessage(), ex);
        } finally {
            session.close();
        }
        LOG.info("Exit updatePermission");
    }

    /**
     * <p>
     * Return the list of permissions by the roles.
     * </p>
     * 
     * @param roles
     *            - The list of role names.
     * @return The list of permission for the roles.
     * @throws PermissionAdminException
     */
    @Override
    public PermissionData getPermissionsByRoles(String[] roles) throws PermissionAdminException {
        LOG.info("Enter getPermissionsByRoles");
        Session session = HibernateUtil.currentSession();
        Criteria criteria = null;
        List<Directory> dirs = null;
        PermissionData permData = null;
        try {
            criteria = session.createCriteria(Directory.class);
            // The IN clause returns a row when its roleID equals any name in roles; a name listed
            // twice does not return its rows twice.
            criteria.add(Restrictions.in("roleID", roles));
            dirs = criteria.list();
            permData = new PermissionData(dirs);
        } catch (Exception ex) {
            LOG.error(ex);
            throw new PermissionAdminException("Unable to get the permissions : "+ex.getMessage(), ex);
        } finally {
            session.close();
        }
        LOG.info("Exit getPermissionsByRoles");
        return permData;
    }

    /**
     * Inserts each directory of perm as a new row, after pointing it at the stored
     * DirectoryPermission whose three flags match its own.
     */
    @Override
    public void createPermission(PermissionData perm) throws PermissionAdminException {
        LOG.info("Enter createPermission");
        Session session = HibernateUtil.currentSession();
        Transaction transaction = null;
        DirectoryPermission permission;
        List<Directory> dirs = new ArrayList<Directory>();
        if (session == null) {
            throw new PermissionAdminException("Unable to connect to the data base.");
        }
        try {
            transaction = session.beginTransaction();
            dirs = perm.getDirectories();
            for (Directory dir : dirs) {
                permission = _getPermission(session, dir.getPermission());
                dir.setPermission(permission);
                // save inserts without first looking up a row for the same role and path, unlike
                // updatePermission.
                session.save(dir);
            }
            transaction.commit();
        } catch (Exception ex) {
            LOG.error(ex);
            if (transaction != null) {
                transaction.rollback();
            }
            throw new PermissionAdminException("Unable to create a new permission : "+ex.getMessage(), ex);
        } finally {
            session.close();
        }
        LOG.info("Exit createPermission");
    }

    /**
     * Deletes, for each directory of perm, the stored row with the same roleID and dirPath as
     * loaded by _getDirectory, so delete acts on an instance belonging to this session rather than
     * on the passed object.
     */
    @Override
    public void removePermission(PermissionData perm) throws PermissionAdminException {
        LOG.info("Enter removePermission");
        Session session = HibernateUtil.currentSession();
        Transaction transaction = null;
        Directory sessDir = null;
        List<Directory> dirs = new ArrayList<Directory>();
        if (session == null) {
            throw new PermissionAdminException("Unable to connect to the data base.");
        }
        try {
            transaction = session.beginTransaction();
            dirs = perm.getDirectories();
            for (Directory dir : dirs) {
                sessDir = _getDirectory(session, dir);
                // Because _getDirectory limits its query to one row, only one stored row per role
                // and path is deleted in each iteration.
                session.delete(sessDir);
            }
            transaction.commit();
        } catch (Exception ex) {
            LOG.error(ex);
            if (transaction != null) {
                transaction.rollback();
            }
            throw new PermissionAdminException("Unable to remove the permission information : "+ex.getMessage(), ex);
        } finally {
            session.close();
        }
        LOG.info("Exit removePermission");
    }

    /**
     * Exact match on both roleID and dirPath; all matching rows are returned since no row limit is
     * set.
     */
    @Override
    public PermissionData getPermissionsByRoleAndLoc(String role, String location)
            throws PermissionAdminException {
        LOG.info("Enter getPermissionsByRoleAndLoc");
        Session session = HibernateUtil.currentSession();
        Criteria criteria = null;
        List<Directory> dirs = null;
        PermissionData permData = null;
        try {
            criteria = session.createCriteria(Directory.class);
            criteria.add(Restrictions.eq("roleID", role));
            criteria.add(Restrictions.eq("dirPath", location));
            dirs = criteria.list();
            permData = new PermissionData(dirs);
        } catch (Exception ex) {
            LOG.error(ex);
            throw new PermissionAdminException("Unable to get the permissions : "+ex.getMessage(), ex);
        } finally {
            session.close();
        }
        LOG.info("Exit getPermissionsByRoleAndLoc");
        return permData;
    }

    /**
     * Unlike the other readers, the failure is also passed to LOG.error as the throwable argument,
     * so log4j writes its stack trace.
     */
    @Override
    public PermissionData getPermissionsByRole(String role) throws PermissionAdminException {
        LOG.info("Enter getPermissionsByRole");
        Session session = HibernateUtil.currentSession();
        Criteria criteria = null;
        List<Directory> dirs = null;
        PermissionData permData = null;
        try {
            criteria = session.createCriteria(Directory.class);
            criteria.add(Restrictions.eq("roleID", role));
            dirs = criteria.list();
            permData = new PermissionData(dirs);
        } catch (Exception ex) {
            LOG.error(ex, ex);
            throw new PermissionAdminException("Unable to get the permissions : "+ex.getMessage(), ex);
        } finally {
            session.close();
        }
        LOG.info("Exit getPermissionsByRole");
        return permData;
    }

    @Override
    public PermissionData getPermissionsByRolesAndLoc(String[] roles, String location)
            throws PermissionAdminException {
        LOG.info("Enter getPermissionsByRolesAndLoc");
        Session session = HibernateUtil.currentSession();
        Criteria criteria = null;
        List<Directory> dirs = null;
        PermissionData permData = null;
        try {
            criteria = session.createCriteria(Directory.class);
            criteria.add(Restrictions.in("roleID", roles));
            criteria.add(Restrictions.eq("dirPath", location));
            dirs = criteria.list();
            permData = new PermissionData(dirs);
        } catch (Exception ex) {
            LOG.error(ex);
            throw new PermissionAdminException("Unable to get the permissions : "+ex.getMessage(), ex);
        } finally {
            session.close();
        }
        LOG.info("Exit getPermissionsByRolesAndLoc");
        return permData;
    }

    /**
     * Returns the directories for any of the roles, narrowed by the permission flags when type
     * asks for it.
     */
    @Override
    public PermissionData getPermissionsByRolesAndType(String[] roles, String type)
            throws PermissionAdminException {
        LOG.info("Enter getPermissionsByRolesAndType");
        Session session = HibernateUtil.currentSession();
        Criteria criteria = null;
        List<Directory> dirs = null;
        PermissionData permData = null;
        try {
            criteria = session.createCriteria(Directory.class);
            // createAlias joins the permission with an inner join by default, so directories with
            // no permission are left out even when no flag filter is added.
            criteria.createAlias("permission", "permission");
            criteria.add(Restrictions.in("roleID", roles));
            // Calling equalsIgnoreCase on the literal accepts a null type: "NoAccess" keeps only
            // rows whose entryAccess is "1", while any other value, null included, adds no flag
            // filter.
            if ("noaccess".equalsIgnoreCase(type)) {
                criteria.add(Restrictions.eq("permission.entryAccess", "1"));
            }
            dirs = criteria.list();
            permData = new PermissionData(dirs);
        } catch (Exception ex) {
            LOG.error(ex);
            throw new PermissionAdminException("Unable to get the permissions : "+ex.getMessage(), ex);
        } finally {
            session.close();
        }
        LOG.info("Exit getPermissionsByRolesAndType");
        return permData;
    }
    
    
    /**
     * Runs inside the caller's session and transaction and returns the first stored Directory with
     * the same roleID and dirPath, or null when none exists; exceptions propagate to the caller's
     * rollback.
     */
    private Directory _getDirectory(Session session, Directory dir) throws Exception {
        LOG.info("Enter _getDirectory");
        Criteria criteria = null;
        Directory sessDir = null;
        criteria = session.createCriteria(Directory.class);
        criteria.add(Restrictions.eq("roleID", dir.getRoleID()));
        criteria.add(Restrictions.eq("dirPath", dir.getDirPath()));
        criteria.setMaxResults(1);
        sessDir = (Directory) criteria.uniqueResult();
        LOG.info("Exit _getDirectory");
        return sessDir;
    }
    
    /**
     * Finds a stored DirectoryPermission whose entryAccess, contentRead and contentWrite all equal
     * those of dirPerm, e.g. "1", "0", "0", so directories with equal flags point at one stored
     * row; returns null when that combination is not stored. A null dirPerm throws here, ending in
     * the caller's rollback.
     */
    private DirectoryPermission _getPermission(Session session, DirectoryPermission dirPerm) throws Exception {
        LOG.info("Enter _getPermission");
        Criteria criteria = null;
        DirectoryPermission sessPerm = null;
        criteria = session.createCriteria(DirectoryPermission.class);
        criteria.add(Restrictions.eq("entryAccess", dirPerm.getEntryAccess()));
        criteria.add(Restrictions.eq("contentRead", dirPerm.getContentRead()));
        criteria.add(Restrictions.eq("contentWrite", dirPerm.getContentWrite()));
        criteria.setMaxResults(1);
        sessPerm = (DirectoryPermission) criteria.uniqueResult();
        LOG.info("Exit _getPermission");
        return sessPerm;
    }


}
