/*
 * Replaces and reads the NatcatBinningMaster table, keeping a dated copy of the old rows on each
 * replace. The write path runs three steps in one transaction. A native SQL insert copies every
 * current row into NATCAT_BINNING_MASTER_BKP, stamped with the database's CURRENT_DATE. An HQL
 * bulk delete then empties the live table, and the new list is saved row by row. A failure rolls
 * back all three steps, so neither the backup nor the delete persists. The read path lists every
 * row and returns null when the table is empty.
 */
package com.pridatec.blaze.custom.dbMasters.db;

import com.pridatec.blaze.custom.dbMasters.NatcatBinningMaster;
import com.pridatec.blaze.custom.dbMasters.NatcatDtDataStore;
import com.pridatec.blaze.hibernate.util.HibernateUtil;

import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class NatcatDtDataStoreImpl implements NatcatDtDataStore {

	private static Logger LOG = Logger.getLogger(NatcatDtDataStoreImpl.class);

	@Override
	public void createNatcatBinningMasterTable(
			List<NatcatBinningMaster> natcatBinningMasterList, String uploadedBy, Date uploadedOn)
					throws Exception {
		Session session = HibernateUtil.currentSession();
		Transaction txn = null;
		System.out.println("into createNatcatBinningMasterTable");

		try {
			txn = session.getTransaction();
			txn.begin();

			// back up the current rows before replacing them
			SQLQuery sQLQuery = session.createSQLQuery("INSERT INTO NATCAT_BINNING_MASTER_BKP(SCORE_TYPE,LOB,SOURCE_SYSTEM,ONE,TWO,THREE,FOUR,FIVE,SIX,SEVEN,EIGHT,NINE,TEN,PRODUCT_CODE,ID,CREATED_ON)"
					+ "(SELECT SCORE_TYPE,LOB,SOURCE_SYSTEM,ONE,TWO,THREE,FOUR,FIVE,SIX,SEVEN,EIGHT,NINE,TEN,PRODUCT_CODE,ID,CURRENT_DATE FROM NATCAT_BINNING_MASTER)");

			// The copy must run before the delete below, because it reads the live table that the
			// delete then empties.
			sQLQuery.executeUpdate();

			Query qryObj = session.createQuery("delete from NatcatBinningMaster");
			qryObj.executeUpdate();
			for (NatcatBinningMaster natcatBinningMaster : natcatBinningMasterList) {
				// There is no periodic flush here, so the whole list stays in the session until
				// the commit.
				session.saveOrUpdate(natcatBinningMaster);
			}

			txn.commit();
		} catch (Exception e) {

			e.printStackTrace();
			if (txn != null)
				txn.rollback();

			throw new Exception("Problem while creating  NatcatBinningMaster", e);
		} finally {
			session.close();
		}
	}

	@Override
	public List<NatcatBinningMaster> getNatcatBinningMaster(String masterName) throws Exception {
		Session session = HibernateUtil.currentSession();
		try {
			System.out.println("getNatcatBinningMaster table ");
			Criteria criteriaObj = session.createCriteria(NatcatBinningMaster.class);
			List<NatcatBinningMaster> list = criteriaObj.list();
			// Prints each row to the console only; the returned list is not changed.
			for (int i = 0; i < list.size(); i++) {

				System.out.println("into list loop");
				System.out.println(list.get(i));
			}
			// An empty table yields null instead of an empty list.
			if (list.size() == 0) {
				System.out.println("into list is empty");
				return null;
			} else {
				System.out.println("into list is present");

				return list;
			}

		} catch (Exception e) {

			LOG.error(e);
			throw new Exception("Problem while getting NatcatBinningMaster Table", e);
		} finally {
			session.close();
		}
	}

}
