/*
 * Writes and reads motor tariff decision tables through Hibernate, using one session per call that
 * is taken from HibernateUtil and closed in finally. Each create method saves or updates the
 * MotorTariffHdr first and then the rows, all in one transaction, so a failure or rollback
 * discards the header change together with the rows. The two table loaders replace rows by
 * deleting the old ones that carry the first row's dtName. The real-time loader instead refuses
 * the whole batch if any row's key already exists. The readers filter on dtName or recordType and
 * sort on index columns.
 */
package com.pridatec.blaze.custom.dbMasters.db;

import com.pridatec.blaze.custom.dbMasters.MotorTariff;
import com.pridatec.blaze.custom.dbMasters.MotorTariffDataStore;
import com.pridatec.blaze.custom.dbMasters.MotorTariffGenericTenure;
import com.pridatec.blaze.custom.dbMasters.MotorTariffHdr;
import com.pridatec.blaze.custom.dbMasters.MotorTariffRealTime;
import com.pridatec.blaze.hibernate.util.HibernateUtil;

import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

/**
 * Stores motor tariff decision-table rows with their header. The list methods return null when
 * nothing is stored for the name asked.
 */
public class MotorTariffDataDBStoreImpl implements MotorTariffDataStore {

	private static Logger LOG = Logger.getLogger(MotorTariffDataDBStoreImpl.class);
	@Override
	public void createMotorTariff(List<MotorTariff> motorTariffList,
			MotorTariffHdr motorTariffHdr) throws Exception {
		
		Session session = HibernateUtil.currentSession();
		Transaction txn = null;
		try {
			txn = session.getTransaction();
			txn.begin();

			int count = 0;
			// The header is saved even when motorTariffList is empty; in that case no delete runs
			// and the existing rows stay.
			session.saveOrUpdate(motorTariffHdr);
			for (MotorTariff motorTariffObj : motorTariffList) {
				// replace the existing rows of this decision table before the first insert
				if (count == 0) {
					Query qryObj = session
							.createQuery("delete from MotorTariff where dtName = ?");
					// Only rows with the first element's dtName are removed. A later list element
					// with a different dtName is added without its table's old rows being deleted.
					qryObj.setParameter(0, motorTariffObj.getDtName());
					qryObj.executeUpdate();
				}
				session.saveOrUpdate(motorTariffObj);

				count++;
			}
			txn.commit();

		} catch (Exception e) {
			// The rollback discards the header and the rows together, and the wrapped exception
			// keeps the original cause for the caller.
			LOG.error(e); 
			if (txn != null) {
				txn.rollback();
			}
			throw new Exception(
					"Problem while creating Motor Tariff record",
					e);
		} finally {
			session.close();

		}
		
	}

	@Override
	public void createGenericTenure(
			List<MotorTariffGenericTenure> motorTariffGenericTenureList,
			MotorTariffHdr motorTariffHdr) throws Exception {
		
		Session session = HibernateUtil.currentSession();
		Transaction txn = null;
		try {
			txn = session.getTransaction();
			txn.begin();

			int count = 0;
			session.saveOrUpdate(motorTariffHdr);
			
			for (MotorTariffGenericTenure motorTariffGenericTenureObj : motorTariffGenericTenureList) {
				// replace the existing rows of this decision table before the first insert
				if (count == 0) {
					Query qryObj = session
							.createQuery("delete from MotorTariffGenericTenure where dtName = ?");
					// As in createMotorTariff, only the first element's dtName is used for the
					// delete. An empty list still saves the header and leaves the old rows.
					qryObj.setParameter(0, motorTariffGenericTenureObj.getDtName());
					qryObj.executeUpdate();
				}
				session.saveOrUpdate(motorTariffGenericTenureObj);

				count++;
			}
			txn.commit();

		} catch (Exception e) {
			LOG.error(e); 
			if (txn != null) {
				txn.rollback();
			}
			throw new Exception(
					"Problem while creating Generic Tenure record",
					e);
		} finally {
			session.close();

		}	
	}

	@Override
	public boolean createMotorRealTimeRecord(
			List<MotorTariffRealTime> motorTariffList,
			MotorTariffHdr motorTariffHdr) throws Exception {
		
		Session session = HibernateUtil.currentSession();
		Transaction txn = null;
		// errFlag is true only when a duplicate key was found; a normal commit returns false.
		boolean errFlag = false;
		try {
			txn = session.getTransaction();
			txn.begin();

			session.saveOrUpdate(motorTariffHdr);
			
			for (MotorTariffRealTime motorTariffObj : motorTariffList) {
				
				// look for an existing record with the same key fields
				Criteria criteriaObj = session
						.createCriteria(MotorTariffRealTime.class);
				criteriaObj.add(Restrictions.eq("dtName",
						motorTariffObj.getDtName()));
				criteriaObj.add(Restrictions.eq("moduleName",
						motorTariffObj.getModuleName()));
				criteriaObj.add(Restrictions.eq("coverName",
						motorTariffObj.getCoverName()));
				criteriaObj.add(Restrictions.eq("defaultPlanName",
						motorTariffObj.getDefaultPlanName()));
				criteriaObj.add(Restrictions.eq("policyTenure",
						motorTariffObj.getPolicyTenure()));
				criteriaObj.add(Restrictions.eq("productCode",
						motorTariffObj.getProductCode()));
				
				// With Hibernate's default auto flush, rows saved earlier in this loop are visible
				// to this query. Two list entries with the same key therefore also count as a
				// duplicate.
				List<MotorTariffRealTime> resultList = criteriaObj.list();
				if(resultList.size() != 0)
				{
					errFlag = true;
					// A duplicate rolls back the header and every row saved so far in this call,
					// so nothing persists. The finally block still closes the session.
					txn.rollback();
					return errFlag;
				}
				
				
				session.saveOrUpdate(motorTariffObj);

				errFlag = false;
			}
			txn.commit();

		} catch (Exception e) {
			LOG.error(e); 
			if (txn != null) {
				txn.rollback();
			}
			throw new Exception(
					"Problem while creating Motor Tariff RealTime record",
					e);
		} finally {
			session.close();

		}
		return errFlag;
	}

	/**
	 * Returns the tariff of the first row for the RTO and modal cluster in dtName, or null when
	 * none is stored.
	 */
	@Override
	public Double getMotorTariff(String rtoCluster, String modalCluster,
			String dtName) throws Exception {
		Session session = HibernateUtil.currentSession();
		try {
			Criteria criteriaObj = session.createCriteria(MotorTariff.class);
			criteriaObj.add(Restrictions.eq("dtName", dtName));
			criteriaObj.add(Restrictions.eq("rtoCluster", rtoCluster));
			criteriaObj.add(Restrictions.eq("modalCluster", modalCluster));
			List<MotorTariff> list = criteriaObj.list();
			// No ordering is added, so with several matching rows the first one the database
			// returns is used.
			if (list.size() != 0) {
				return list.get(0).getTariff();
			}
		} catch (Exception e) {
			LOG.error(e);
			throw new Exception("Problem while getting Motor Tariff", e);
		} finally {
			session.close();
		}
		return null;
	}

	@Override
	public List<MotorTariff> getMotorTariffList(String dtName) throws Exception {
		Session session = HibernateUtil.currentSession();
		List<MotorTariff> list = null;
		try {
			Criteria criteriaObj = session.createCriteria(MotorTariff.class);
			criteriaObj.add(Restrictions.eq("dtName", dtName));
			// Sorting by rowIx and then colIx gives row-major order, for example (0,0), (0,1),
			// (1,0).
			criteriaObj.addOrder(Order.asc("rowIx"));
			criteriaObj.addOrder(Order.asc("colIx"));
			list = criteriaObj.list();
			// An empty result is turned into null, so callers must test for null rather than for
			// an empty list.
			if (list.size() == 0) {
				return null;
			}
		} catch (Exception e) {
			LOG.error(e);
			throw new Exception("Problem while getting Motor Tariff table", e);
		} finally {
			session.close();
		}
		return list;
	}

	@Override
	public List<MotorTariffGenericTenure> getMotorTariffGenericTenureList(
			String dtName) throws Exception {
		Session session = HibernateUtil.currentSession();
		List<MotorTariffGenericTenure> list = null;
		try {
			Criteria criteriaObj = session.createCriteria(MotorTariffGenericTenure.class);
			criteriaObj.add(Restrictions.eq("dtName", dtName));
			criteriaObj.addOrder(Order.asc("rowIx"));
			criteriaObj.addOrder(Order.asc("colIx"));
			list = criteriaObj.list();
			// Same as the tariff list: an empty result becomes null, and rows come back in rowIx
			// then colIx order.
			if (list.size() == 0) {
				return null;
			}
		} catch (Exception e) {
			LOG.error(e);
			throw new Exception("Problem while getting Generic Tenure table", e);
		} finally {
			session.close();
		}
		return list;
	}

	/**
	 * Rows are sorted by rowId, in the order they were stored. Returns null when no rows match
	 * dtName.
	 */
	@Override
	public List<MotorTariffRealTime> getMotorTariffRealTimeList(String dtName)
			throws Exception {
		Session session = HibernateUtil.currentSession();
		List<MotorTariffRealTime> list = null;
		try {
			Criteria criteriaObj = session.createCriteria(MotorTariffRealTime.class);
			criteriaObj.add(Restrictions.eq("dtName", dtName));
			criteriaObj.addOrder(Order.asc("rowId"));
			// id breaks ties between rows with equal rowId, so the order is stable across calls.
			criteriaObj.addOrder(Order.asc("id"));
			list = criteriaObj.list();
			if (list.size() == 0) {
				return null;
			}
		} catch (Exception e) {
			LOG.error(e);
			throw new Exception("Problem while getting Motor Tariff RealTime table", e);
		} finally {
			session.close();
		}
		return list;
	}

	/**
	 * Headers of one record type, sorted by dtName. Returns null when there are none.
	 */
	@Override
	public List<MotorTariffHdr> getMotorTariffHdrList(String recordType)
			throws Exception {
		Session session = HibernateUtil.currentSession();
		List<MotorTariffHdr> list = null;
		try {
			Criteria criteriaObj = session.createCriteria(MotorTariffHdr.class);
			criteriaObj.add(Restrictions.eq("recordType", recordType));
			criteriaObj.addOrder(Order.asc("dtName"));
			list = criteriaObj.list();
			// An empty result falls through to the final return and yields null.
			if (list.size() != 0) {
				return list;
			}
		} catch (Exception e) {
			LOG.error(e);
			throw new Exception("Problem while getting Motor Tariff headers", e);
		} finally {
			session.close();
		}
		return null;
	}

}
