/*
 * Replaces the fire agent rate master in one transaction: it copies every current row into a
 * backup table stamped with the database's current date, then deletes all rows and saves the
 * uploaded list. It also reads the whole table back. A failure rolls back the transaction that
 * holds the backup insert too and rethrows a wrapped Exception; both methods close their session
 * in finally.
 */
package com.pridatec.blaze.custom.dbMasters.db;

import com.pridatec.blaze.custom.dbMasters.FireAgentRateMaster;
import com.pridatec.blaze.custom.dbMasters.FireDtDataStore;
import com.pridatec.blaze.hibernate.util.HibernateUtil;

import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class FireDtDataStoreImpl implements FireDtDataStore{

	private static Logger LOG = Logger.getLogger(FireDtDataStoreImpl.class);
	
	@Override
	public void createFireAgentMasterTable (List<FireAgentRateMaster> fireAgentRateMasterList,String uploadedBy,
			Date uploadedOn) throws Exception
	{
		Session session = HibernateUtil.currentSession();
		Transaction txn = null;
		try {
			txn = session.getTransaction();
			txn.begin();
			// back up the current rates before replacing them
			SQLQuery sQLQuery = session.createSQLQuery("insert into fire_agent_rate_master_bkp(RATE,AGENT_ID,OCCUPANCY_NAME,ID,ROWIX,COLIX,CREATED_ON)(select RATE,AGENT_ID,OCCUPANCY_NAME,ID,ROWIX,COLIX,CURRENT_DATE from FIRE_AGENT_RATE_MASTER)");
			sQLQuery.executeUpdate();
			// Deletes every row whatever the list holds, so an empty upload leaves the table
			// empty, with only the backup keeping the old rates.
			Query qryObj=session.createQuery("delete from FireAgentRateMaster");
			qryObj.executeUpdate();
			for(FireAgentRateMaster fireAgentRateMaster:fireAgentRateMasterList)
				session.saveOrUpdate(fireAgentRateMaster);
			txn.commit();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			if(txn!=null)
			{
				txn.rollback();
			}
			throw new Exception("Problem while creating Fire Agent Rate Master",e);
		}
		finally
		{
			session.close();
		}
	}
	@Override
	public List<FireAgentRateMaster> getFireAgentRateMaster(String masterName)
			throws Exception {
		Session session = HibernateUtil.currentSession();
		try {
			// masterName is not used as a filter; all rows come back unordered, or null when the
			// table is empty.
			Criteria criteriaObj = session.createCriteria(FireAgentRateMaster.class);
			List<FireAgentRateMaster> list = criteriaObj.list();
			if (list == null) {
				return null;
			}
			if (list.size() != 0) {
				return list;
			}
		} catch (Exception e) {
			LOG.error(e);
			throw new Exception("Problem while getting FireAgentRateMaster Table", e);
		} finally {
			session.close();
		}
		return null;
	}
}
