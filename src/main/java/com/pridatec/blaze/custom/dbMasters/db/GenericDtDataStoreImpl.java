/*
 * Replaces and reads the whole GenericProductMaster table through Hibernate sessions taken from
 * HibernateUtil. The write path deletes every stored row with one HQL bulk delete and then saves
 * the new list in the same transaction, so a failure rolls back the delete and the inserts
 * together. The read path lists all rows. Each method closes its session in finally, so callers
 * receive detached entities.
 */
package com.pridatec.blaze.custom.dbMasters.db;

import com.pridatec.blaze.custom.dbMasters.GenericDtDataStore;
import com.pridatec.blaze.custom.dbMasters.GenericProductMaster;
import com.pridatec.blaze.hibernate.util.HibernateUtil;

import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class GenericDtDataStoreImpl implements GenericDtDataStore {

	private static Logger LOG = Logger.getLogger(GenericDtDataStoreImpl.class);
	@Override
	public void createGenericProductMasterTable(
			List<GenericProductMaster> genericProductMasterList,
			String uploadedBy, Date uploadedOn) throws Exception {

		Session session = HibernateUtil.currentSession();
		Transaction txn = null;
		try {
			txn = session.getTransaction();
			txn.begin();

				Query qryObj = session.createQuery("delete from GenericProductMaster");
				qryObj.executeUpdate();
				// Clears the session after the bulk delete so that entities cached before it are
				// not matched when the new rows are saved.
				session.clear();
				for (int i = 0; i < genericProductMasterList.size(); i++) {
					session.saveOrUpdate(genericProductMasterList.get(i));
					
					// flush and clear in batches to keep the session small
					if (i % 50 == 0){	
					
					// The test is true at i = 0, 50, 100 and so on, so the first flush sends one
					// row and each later flush sends 50. Rows after the last multiple of 50 are
					// flushed by the commit.
					session.flush();
					session.clear();
					
					}
				}

				txn.commit();

		} catch (Exception e) {
			e.printStackTrace();
			if (txn != null) {
				// Rolling back also undoes the bulk delete, which leaves the previous rows in
				// place.
				txn.rollback();
			}
			throw new Exception(
					"Problem while creating  GenericProductMaster", e);

		} finally {

			session.close();
		}
	}
	@Override
	public List<GenericProductMaster> getGenericProductMaster(String masterName)
			throws Exception {
		Session session = HibernateUtil.currentSession();
		try {
			System.out.println("getGenericProductMaster table ");
			Criteria criteriaObj = session
					.createCriteria(GenericProductMaster.class);
			List<GenericProductMaster> list = criteriaObj.list();
			if (list == null) {
				return null;
			}
			// An empty result falls through to the final return, so callers get null rather than
			// an empty list.
			if (list.size() != 0) {
				return list;
			}

		} catch (Exception e) {
			LOG.error(e);
			throw new Exception("Problem while getting GenericProductMaster Table", e);
		} finally {
			session.close();
		}

		return null;
	}
}
