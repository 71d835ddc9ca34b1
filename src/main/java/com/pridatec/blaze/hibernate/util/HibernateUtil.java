/*
 * Builds one Hibernate SessionFactory when the class loads and opens sessions from it. The commit
 * and rollback helpers do nothing when given a null transaction.
 */
package com.pridatec.blaze.hibernate.util;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.cfg.Configuration;

public class HibernateUtil {

	public static SessionFactory sessionFactory;

	static {
		try {
			sessionFactory = _buildSessionFactory();
		} catch (Throwable ex) {
			// A failure while building the factory becomes ExceptionInInitializerError, so the
			// class fails to load, and later uses of it get NoClassDefFoundError.
			throw new ExceptionInInitializerError(ex);
		}
	}
	private static SessionFactory _buildSessionFactory()
	{
	    return new Configuration().configure().buildSessionFactory();
	}

	public static Session currentSession() throws HibernateException {
		if (sessionFactory == null) {
			sessionFactory = _buildSessionFactory();
		}
		// openSession returns a new Session on every call, and the caller must close it.
		return sessionFactory.openSession();
	}

	public static void closeSession() throws HibernateException {
	}

	public static void rollback(Transaction tx) {
		try {
			if (tx != null)
				tx.rollback();
		} catch (HibernateException e) {
		}
	}

	public static void commit(Transaction tx) {
		try {
			if (tx != null)
				tx.commit();
		} catch (HibernateException e) {
			throw e;
		}
	}

}
