/*
 * Keeps users, their roles and login audit records in a database through Hibernate. Most methods
 * take a session from HibernateUtil and fail with UserAdminException when none is returned. On any
 * exception they log it, roll back the transaction they opened and rethrow it wrapped in
 * UserAdminException, closing the session in finally. Users are found through getUserByName, which
 * matches the userName property, and changes to an existing user are written by _updateUser in a
 * transaction of its own. Role names are resolved to Role rows, creating missing ones, and linked
 * through new UserRole rows.
 */
package com.pridatec.blaze.admin.user.db;

import com.pridatec.blaze.admin.group.db.Role;
import com.pridatec.blaze.admin.user.UserAdminException;
import com.pridatec.blaze.admin.user.UserData;
import com.pridatec.blaze.admin.user.UserDataStore;
import com.pridatec.blaze.hibernate.util.DataObjectMapperSupport;
import com.pridatec.blaze.hibernate.util.HibernateUtil;

import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.Restrictions;

public class UserDataDBStoreImpl implements UserDataStore {

    private static Logger LOG = Logger.getLogger(UserDataDBStoreImpl.class);

	public UserDataDBStoreImpl() {

	}

	/**
	 * Adds one to the stored failure count of the user whose userName equals userID, so 2 becomes
	 * 3 and an unset count becomes 1, then writes the user back through _updateUser.
	 */
	public void incrementFailureCount(String userID) throws UserAdminException {
        LOG.info("Enter updateUser");
        Session session = HibernateUtil.currentSession();
        Transaction tx = null;
        User selectedUser = null;
        
        // Without a session nothing is started, so this throws before the try and no rollback or
        // close is needed.
        if (session == null) {
            throw new UserAdminException("Unable to connect to the data base.");
        }
        
        try {

            tx = session.beginTransaction();
            
            selectedUser = getUserByName(userID);
            
            // A missing user is thrown inside the try, so the catch wraps it again and the caller
            // sees the not-found text after the failure-count prefix.
            if (selectedUser == null) {
                throw new UserAdminException(
                        "Cannot find the user in the data base. Please contact admin.");
            }

            // a NULL count is no failure yet, as DataObjectMapperSupport reads it
            Integer count = selectedUser.getLoginFailureCount();
            selectedUser.setLoginFailureCount((count == null ? 0 : count) + 1);
            
            _updateUser(selectedUser);

        } catch (Exception ex) {
            
            LOG.error(ex);

            if (tx != null) {
                tx.rollback();
            }

            throw new UserAdminException(
                    "Unable to update the failure count for the user : "
                            + ex.getMessage(), ex);

        } finally {
            // Closing in finally runs on success and after the rethrow alike.
            session.close();
        }

        LOG.info("Exit updateUser");		
	}

	/**
	 * Sets the user's last login time to the current moment and writes it through _updateUser;
	 * lookup and error handling match incrementFailureCount.
	 */
	public void updateUserLoginTime(String userID) throws UserAdminException {
        LOG.info("Enter updateUserLoginTime");
        Session session = HibernateUtil.currentSession();
        Transaction tx = null;
        User selectedUser = null;

        if (session == null) {
            throw new UserAdminException("Unable to connect to the data base.");
        }

        try {

            tx = session.beginTransaction();

            selectedUser = getUserByName(userID);

            if (selectedUser == null) {
                throw new UserAdminException(
                        "Cannot find the user in the data base. Please contact admin.");
            }

            selectedUser.setLastLoginTime(new Date());

            _updateUser(selectedUser);

        } catch (Exception ex) {

            LOG.error(ex);

            if (tx != null) {
                tx.rollback();
            }

            throw new UserAdminException(
                    "Unable to update the failure count for the user : "
                            + ex.getMessage(), ex);

        } finally {
            session.close();
        }

        LOG.info("Exit updateUserLoginTime");		
	}

	/**
	 * Returns every User row, sorted ascending on the userID property, converted to UserData by
	 * DataObjectMapperSupport. Only a read happens here, so no transaction is opened and errors
	 * are just logged and wrapped.
	 */
	@SuppressWarnings("unchecked")
    public synchronized UserData[] getAllUsers() throws UserAdminException {

		LOG.info("Enter getAllUsers");

        Session session = HibernateUtil.currentSession();
        Criteria requestCrit = null;
        List<User> listOfUser = null;
        UserData[] allUsers = null;

        if (session == null) {
            throw new UserAdminException("Unable to connect to the data base.");
        }

        try {
            
            requestCrit = session.createCriteria(User.class);
            requestCrit.addOrder(org.hibernate.criterion.Order.asc("userID"));
            listOfUser = requestCrit.list();

            allUsers = DataObjectMapperSupport.getUserDataFromUser(listOfUser);

        } catch (Exception ex) {

            LOG.error(ex);

            throw new UserAdminException(
                    "Unable to get the users : " + ex.getMessage(), ex);

        } finally {
            session.close();
        }

        LOG.info("Exit getAllUsers");

        return allUsers;
	}

	/**
	 * Changes one aspect of the stored user named by user.getName(), chosen by action without
	 * regard to case: role, lock or active. Any other action, null included, changes nothing yet
	 * still commits and sends the user to _updateUser.
	 */
	@SuppressWarnings("unchecked")
    public synchronized void updateUser(UserData user, String action) throws UserAdminException {
        LOG.info("Enter updateUser");

        Session session = HibernateUtil.currentSession();
        Transaction tx = null;
        User selectedUser = null;
        Criteria requestCrit = null;

        if (session == null) {
            throw new UserAdminException("Unable to connect to the data base.");
        }
        
        try {

            tx = session.beginTransaction();
            
            selectedUser = getUserByName(user.getName());
            
            if (selectedUser == null) {
                throw new UserAdminException(
                        "Cannot find the user in the data base. Please contact admin.");
            }

            if ("role".equalsIgnoreCase(action)) {

                // Every current UserRole link is deleted and the collection cleared; the flush
                // pushes those deletes to the database before the new links are saved below.
                for (UserRole userRole : selectedUser.getRoles()) {
                    session.delete(userRole);
                }

                selectedUser.setRoles(null);
                session.flush();

                String[] roleNames = user.getRoles();
                
                // Roles come from the incoming UserData; a null array makes this loop throw, which
                // the catch turns into a rollback and UserAdminException.
                for (String currRole : roleNames) {

                    requestCrit = session.createCriteria(Role.class);
                    // Names are trimmed before lookup, so " admin " and "admin" resolve to the
                    // same role.
                    currRole = currRole.trim();
                    requestCrit.add(Restrictions.eq("roleName", currRole));
                    // Limiting to one row keeps uniqueResult from throwing when several roles
                    // share a name; one of them is used.
                    requestCrit.setMaxResults(1);
                    
                    Role role = (Role) requestCrit.uniqueResult();
                    UserRole userRole = new UserRole(selectedUser);
              		
                    // An unknown name creates and saves a new Role, so a role list may add roles
                    // that did not exist before.
                    if (role == null) {
                        Role newRole = new Role(currRole);
                        session.save(newRole);
                        userRole.setRole(newRole);
                        
                    } else {
                        userRole.setRole(role);
                    }

                    session.save(userRole);
                }

            } else if ("lock".equalsIgnoreCase(action)) {
                    // The lock action zeroes the failure count and moves the creation date to the
                    // present.
                    selectedUser.setLoginFailureCount(0);
                    selectedUser.setCreationDate(new Date());

            } else if ("active".equalsIgnoreCase(action)) {
                // The active flag is stored as the string "true" or "false" taken from the boolean
                // in the UserData.
                selectedUser.setActive((Boolean.valueOf(user.isActive())).toString());
            }

            // The transaction commits before _updateUser runs, so the user row itself is written
            // afterwards by _updateUser's own transaction.
            tx.commit();

            _updateUser(selectedUser);

        } catch (Exception ex) {
            
            LOG.error(ex);

            if (tx != null) {
                tx.rollback();
            }

            throw new UserAdminException(
                    "Unable to update the user information : " + ex.getMessage(), ex);

        } finally {
            session.close();
        }

        LOG.info("Exit updateUser");
	}

    /**
     * Returns the user UserData instance.
     */
    public UserData getUserDataByName(String name) throws UserAdminException {
        LOG.info("Enter getUserDataByName");


        // This method opens no session itself; the lookup does, and a missing user is reported
        // directly as UserAdminException rather than as null.
        User selectedUser = getUserByName(name);
        
        if (selectedUser == null) {
            throw new UserAdminException(
                    "Cannot find the user in the data base. Please contact admin.");
        }

        UserData selectedUserData = DataObjectMapperSupport.getUserDataFromUser(selectedUser);

        LOG.info("Exit getUserDataByName");

        return selectedUserData;
    }

    /**
     * Looks up one user whose userName equals the argument exactly, limited to one row, and
     * returns null when none exists, leaving the not-found decision to each caller. Lookup errors
     * are logged and wrapped; the session is closed before the result is returned.
     */
    @SuppressWarnings("unchecked")
    public synchronized User getUserByName(String userID)throws UserAdminException {
        LOG.info("Enter getUserByName");

        System.out.println("getUserByName ---1111");

        Session session = HibernateUtil.currentSession();

        System.out.println("getUserByName ---2222 " + session);
        Criteria userCriteria = null;
        User selectedUser = null;

        if (session == null) {
            throw new UserAdminException("Unable to connect to the data base.");
        }

        try {
            
            userCriteria = session.createCriteria(User.class);
            System.out.println("getUserByName ---22222222222222222222222222222 ");

            System.out.println("getUserByName ---3333333333333333333333333333333 " + userID);
 
            userCriteria.add(Restrictions.eq("userName", userID));
            userCriteria.setMaxResults(1);
            selectedUser = (User) userCriteria.uniqueResult();

            System.out.println("getUserByName ---3333 " + selectedUser);

        } catch (Exception ex) {

        	LOG.error(ex);

            throw new UserAdminException(
                    "Unable to get the users : " + ex.getMessage(), ex);

        } finally {
            session.close();
        }

        LOG.info("Exit getUserByName");

        return selectedUser;

    }

	/**
	 * Maps the UserData to a new User, starts its failure count at 0 and saves it, then links each
	 * of its role names (from getRoleStrs on the mapped User) to an existing or newly created
	 * Role. All of this runs in one transaction, so any failure rolls back the user together with
	 * its roles.
	 */
	@SuppressWarnings("unchecked")
    public synchronized void createUser(UserData user) throws UserAdminException {
		LOG.info("Enter createUser");
		Session session = HibernateUtil.currentSession();
		Transaction tx = null;
		User selectedUser = null;
		Criteria requestCrit = null;
		if (session == null) {
			throw new UserAdminException("Unable to connect to the data base.");
		}
		try {
			tx = session.beginTransaction();
			selectedUser = DataObjectMapperSupport.getUserFromUserData(user);
			selectedUser.setLoginFailureCount(0);
			session.save(selectedUser);
			String[] roleNames = selectedUser.getRoleStrs();
			// Same trim, one-row lookup and create-if-missing steps as the role action of
			// updateUser.
			for (String currRole : roleNames) {
				requestCrit = session.createCriteria(Role.class);
				currRole = currRole.trim();
				requestCrit.add(Restrictions.eq("roleName", currRole));
				requestCrit.setMaxResults(1);
				Role role = (Role) requestCrit.uniqueResult();
				UserRole userRole = new UserRole(selectedUser);
				if (role == null) {
					Role newRole = new Role(currRole);
					session.save(newRole);
					userRole.setRole(newRole);
				} else {
					userRole.setRole(role);
				}
				session.save(userRole);
			}
			tx.commit();
		} catch (Exception ex) {
			LOG.error(ex);

			if (tx != null) {
				tx.rollback();
			}
			throw new UserAdminException("Unable to create the user : " + ex.getMessage(), ex);
		} finally {
			session.close();
		}
		LOG.info("Exit createUser");
	}

	public void removeUser(String name) throws UserAdminException {
	}

	/**
	 * Writes an existing user by reattaching it with session.update and committing, in a
	 * transaction it begins and commits itself; a failure is rolled back and rethrown as
	 * UserAdminException.
	 */
	private synchronized void _updateUser(User user) throws UserAdminException {
		LOG.info("Enter _updateUser");
		Session session = HibernateUtil.currentSession();
		Transaction tx = null;
		if (session == null) {
			throw new UserAdminException("Unable to connect to the data base.");
		}
		try {

			tx = session.beginTransaction();
			session.update(user);
			tx.commit();
		} catch (Exception ex) {
			LOG.error(ex);
			if (tx != null) {
				tx.rollback();
			}
			throw new UserAdminException("Unable to create the user : " + ex.getMessage(), ex);
		} finally {
			session.close();
		}
		LOG.info("Exit _updateUser");
	}

	/**
	 * Records a login for the named user as a UserLoginAuditInfo row carrying the user's ID and
	 * name, the action LOGIN and the current time, committed in the transaction opened here; an
	 * unknown name fails with UserAdminException.
	 */
	public synchronized void insertUserLoginAuditInfo(String userName) throws UserAdminException {
        LOG.info("Enter createUser");
        Session session = HibernateUtil.currentSession();
        Transaction tx = null;
        User selectedUser = null;
        Criteria requestCrit = null;

        if (session == null) {
            throw new UserAdminException("Unable to connect to the data base.");
        }
        try {
        	System.out.println("insertUserLoginAuditInfo -- 11111");
            tx = session.beginTransaction();
            System.out.println("insertUserLoginAuditInfo -- 2222222");
            selectedUser = getUserByName(userName);
            System.out.println("insertUserLoginAuditInfo -- 333333333");
            if (selectedUser == null) {
                throw new UserAdminException(
                        "Cannot find the user in the data base. Please contact admin.");
            }
            UserLoginAuditInfo userAuditInfo = new UserLoginAuditInfo(); 
            
            System.out.println("   user.getUserID()   ::::" +selectedUser.getUserID());
            System.out.println("   user.getUserName()   ::::" +selectedUser.getUserName());
            userAuditInfo.setUserId(selectedUser.getUserID());
            userAuditInfo.setUserName(selectedUser.getUserName());
            userAuditInfo.setAction("LOGIN");
            userAuditInfo.setActionTime(new Date());
           
            session.save(userAuditInfo);

            
          
         
            tx.commit();
        } catch (Exception ex) {
            LOG.error(ex);

            if (tx != null) {
                tx.rollback();
            }
            throw new UserAdminException("Unable to save the user audit info to DB: " + ex.getMessage(), ex);
        } finally {
            session.close();
        }
        LOG.info("Exit createUser");
		
	}

	/**
	 * Sets the named user's failure count back to 0 and writes it through _updateUser, with the
	 * same lookup and error handling as incrementFailureCount.
	 */
	public void resetFailureCount(String userID) throws UserAdminException {
        LOG.info("Enter resetFailureCount for user " + userID);
        Session session = HibernateUtil.currentSession();
        Transaction tx = null;
        User selectedUser = null;
        
        if (session == null) {
            throw new UserAdminException("Unable to connect to the data base.");
        }
        
        try {

            tx = session.beginTransaction();
            
            selectedUser = getUserByName(userID);
            
            if (selectedUser == null) {
                throw new UserAdminException(
                        "Cannot find the user in the data base. Please contact admin.");
            }

            selectedUser.setLoginFailureCount(0);
            
            _updateUser(selectedUser);

        } catch (Exception ex) {
            
            LOG.error(ex);

            if (tx != null) {
                tx.rollback();
            }

            throw new UserAdminException(
                    "Unable to update the failure count for the user : "
                            + ex.getMessage(), ex);

        } finally {
            session.close();
        }

        LOG.info("Exit updateUser");		
	}
    
}
