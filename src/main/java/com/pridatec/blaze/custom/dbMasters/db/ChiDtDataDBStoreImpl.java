/*
 * Persists and reads uploaded CHI decision-table masters through Hibernate. Each create method
 * opens a transaction and saves a ChiDtHdr header describing the upload. On the first list element
 * it deletes the previous rows for the same key, then saves every new row and commits; on any
 * failure it rolls back and rethrows a wrapped Exception. Sub-product, add-on premium and
 * derivation masters are keyed by recordType, while plan and pricing tables are keyed by dtName.
 * Most getters filter on that key, order by rowIx then colIx, and return null rather than an empty
 * list when nothing matches; every method closes its session in finally.
 */
package com.pridatec.blaze.custom.dbMasters.db;

import com.pridatec.blaze.custom.dbMasters.ChiAddonPremiumMaster;
import com.pridatec.blaze.custom.dbMasters.ChiDtDataStore;
import com.pridatec.blaze.custom.dbMasters.ChiDtHdr;
import com.pridatec.blaze.custom.dbMasters.ChiPlanTableHpTest;
import com.pridatec.blaze.custom.dbMasters.ChiPricingRefillingTable;
import com.pridatec.blaze.custom.dbMasters.ChiPricingTable;
import com.pridatec.blaze.custom.dbMasters.ChiPricingXOLTable;
import com.pridatec.blaze.custom.dbMasters.ChiRefiledDerivationMaster;
import com.pridatec.blaze.custom.dbMasters.ChiSubProductMaster;
import com.pridatec.blaze.custom.dbMasters.NewXolSubProductMaster;
import com.pridatec.blaze.hibernate.util.HibernateUtil;

import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

/**
 * Holds no per-call state; each method gets its own session from HibernateUtil and closes it in
 * finally before returning.
 */
public class ChiDtDataDBStoreImpl implements ChiDtDataStore {
	/**
	 * Shared class-level logger; failures are logged here before being wrapped and rethrown.
	 */
	private static Logger LOG = Logger.getLogger(ChiDtDataDBStoreImpl.class);

	@Override
	public void createChiSubProductMaster(String recordType,
			List<ChiSubProductMaster> chiSubProductMasterList, String uploadedBy,
			Date uploadedOn) throws Exception {
		Session session = HibernateUtil.currentSession();
		Transaction txn = null;
		try {
			// The transaction is fetched from the session and begun explicitly, so the header, the
			// delete and the inserts all commit or roll back together.
			txn = session.getTransaction();
			txn.begin();
			int count =0;
			ChiDtHdr hdrObj = new ChiDtHdr();
			hdrObj.setDtName(recordType);
			// The suffix is appended with no separator: recordType ABC gives ABCSUBPRODUCT_MASTER,
			// and getChiDtHdrList needs that exact value to find this header.
			hdrObj.setRecordType(recordType+"SUBPRODUCT_MASTER");
			hdrObj.setUploadedBy(uploadedBy);
			hdrObj.setUploadedOn(uploadedOn);
			// The header is saved before the loop, so an empty list still records an upload header
			// while the existing rows stay untouched, because the delete only runs inside the
			// loop.
			session.saveOrUpdate(hdrObj);
			for(ChiSubProductMaster chiSubProdMasterObj:chiSubProductMasterList)
			{
				// old rows of this record type are replaced once, before the first new row
				if(count==0)
				{
					Query qryObj = session.createQuery("delete from ChiSubProductMaster where recordType = ?");
					qryObj.setParameter(0,recordType);
					qryObj.executeUpdate();
				}
				// Rows are saved as given and their recordType is not set here, so each row must
				// already carry the recordType that the next delete and getChiSubProductMasterList
				// match on.
				session.saveOrUpdate(chiSubProdMasterObj);
				count++;
			}
			txn.commit();
		} catch (Exception e) {
			LOG.error(e);
			e.printStackTrace();
			// txn stays null only if getTransaction itself threw; otherwise the rollback also
			// undoes the delete, so the previous rows survive a failed upload.
			if (txn != null) {
				txn.rollback();
			}
			throw new Exception("Problem while creating CHI subproduct master",
					e);
		} finally {
			session.close();
		}
	}
	/**
	 * Matches recordType exactly, untrimmed, and sorts by rowIx then colIx so callers get the grid
	 * in row-major order; a null or empty result comes back as null, so callers must null-check.
	 */
	@Override
	public List<ChiSubProductMaster> getChiSubProductMasterList(String recordType)
			throws Exception {
		Session session = HibernateUtil.currentSession();
		List<ChiSubProductMaster> list = null;
		try {
			Criteria criteriaObj = session.createCriteria(ChiSubProductMaster.class);
			criteriaObj.add(Restrictions.eq("recordType",recordType));
			criteriaObj.addOrder(Order.asc("rowIx"));
			criteriaObj.addOrder(Order.asc("colIx"));
			list = criteriaObj.list();
			if (list == null) {
				return null;
			}
			if (list.size() == 0) {
				return null;
			}
		} catch (Exception e) {
			LOG.error(e);
			throw new Exception("Problem while getting CHI Submaster List", e);
		} finally {
			session.close();
		}
		return list;
	}
	
	/**
	 * Same replace-on-upload flow but keyed by dtName: the header gets the fixed recordType
	 * PLAN_TABLE, and the delete removes only ChiPlanTableHpTest rows whose dtName equals the
	 * argument.
	 */
	@Override
	public void createChiPlanTableHpTest(String dtName,List<ChiPlanTableHpTest> chiPlanTableHpTestList,String uploadedBy
				,Date uploadedOn) throws Exception {
			Session session = HibernateUtil.currentSession();
			Transaction txn = null;
			try {
				txn = session.getTransaction();
				txn.begin();
				int count=0;
				ChiDtHdr hdrObj = new ChiDtHdr();
				hdrObj.setUploadedBy(uploadedBy);
				hdrObj.setUploadedOn(uploadedOn);
				hdrObj.setDtName(dtName);
				hdrObj.setRecordType("PLAN_TABLE");
				session.saveOrUpdate(hdrObj);
				for(ChiPlanTableHpTest chiPlanTableHpTestObj:chiPlanTableHpTestList)
				{
					
					if(count==0)
					{
						Query qryObj = session.createQuery("delete from ChiPlanTableHpTest where dtName = ? ");
						qryObj.setParameter(0, dtName);
						qryObj.executeUpdate();
					}
					session.saveOrUpdate(chiPlanTableHpTestObj);
					count++;
				}
				txn.commit();
			} catch (Exception e) {
				LOG.error(e);
				e.printStackTrace();
				if (txn != null) {
					txn.rollback();
				}
				throw new Exception("Problem while creating CHI Plan table",
						e);
			} finally {
				session.close();
			}
		}
	
	/**
	 * Returns the plan rows for one dtName in rowIx, colIx order, or null when there are none.
	 */
	@Override
	public List<ChiPlanTableHpTest> getChiPlanTableHpTestList(String dtName)
				throws Exception {
			Session session = HibernateUtil.currentSession();
			List<ChiPlanTableHpTest> list = null;
			try {
				Criteria criteriaObj = session.createCriteria(ChiPlanTableHpTest.class);
				criteriaObj.add(Restrictions.eq("dtName",dtName));
				criteriaObj.addOrder(Order.asc("rowIx"));
				criteriaObj.addOrder(Order.asc("colIx"));
				list = criteriaObj.list();
				if (list == null) {
					return null;
				}
				if (list.size() == 0) {
					return null;
				}
			} catch (Exception e) {
				LOG.error(e);
				throw new Exception("Problem while getting CHI Plan table", e);
			} finally {
				session.close();
			}
			return list;
		}
	
	/**
	 * The header recordType is fixed at PRICING_MASTER, so getChiDtHdrList("PRICING_MASTER") lists
	 * every uploaded pricing table, sorted by dtName.
	 */
	@Override
	public void createChiPricingTable(String dtName,List<ChiPricingTable> chiPricingTableList,String uploadedBy
			,Date uploadedOn) throws Exception {
		Session session = HibernateUtil.currentSession();
		Transaction txn = null;
		try {
			txn = session.getTransaction();
			txn.begin();
			ChiDtHdr hdrObj = new ChiDtHdr();
			hdrObj.setDtName(dtName);
			hdrObj.setRecordType("PRICING_MASTER");
			hdrObj.setUploadedBy(uploadedBy);
			hdrObj.setUploadedOn(uploadedOn);
			session.saveOrUpdate(hdrObj);
			int count=0;
			for(ChiPricingTable chiPricingTableObj:chiPricingTableList)
			{
				
				if(count==0)
				{
					Query qryObj = session.createQuery("delete from ChiPricingTable where dtName = ?");
					qryObj.setParameter(0, dtName);
					qryObj.executeUpdate();
				}
				session.saveOrUpdate(chiPricingTableObj);
				count++;
			}
			txn.commit();
		} catch (Exception e) {
			LOG.error(e);
			e.printStackTrace();
			if (txn != null) {
				txn.rollback();
			}
			throw new Exception("Problem while creating CHI Pricing table",
					e);
		} finally {
			session.close();
		}
	}
	
	/**
	 * Same flow as createChiPricingTable, but for ChiPricingXOLTable rows with the header tagged
	 * PRICING_MASTER_HEALTH_BOOSTER; the delete touches only this entity's rows, so a pricing
	 * table and an XOL table can share a dtName.
	 */
	@Override
	public void createChiPricingXOLTable(String dtName,List<ChiPricingXOLTable> chiPricingXOLTableList,String uploadedBy
			,Date uploadedOn) throws Exception {
		Session session = HibernateUtil.currentSession();
		Transaction txn = null;
		try {
			txn = session.getTransaction();
			txn.begin();
			
			
			ChiDtHdr hdrObj = new ChiDtHdr();
			hdrObj.setDtName(dtName);
			hdrObj.setRecordType("PRICING_MASTER_HEALTH_BOOSTER");
			hdrObj.setUploadedBy(uploadedBy);
			hdrObj.setUploadedOn(uploadedOn);
			session.saveOrUpdate(hdrObj);
			
			int count=0;
			for(ChiPricingXOLTable chiPricingXOLTableObj:chiPricingXOLTableList)
			{
				if(count==0)
				{
					Query qryObj = session.createQuery("delete from ChiPricingXOLTable where dtName = ?");
					qryObj.setParameter(0, dtName);
					qryObj.executeUpdate();
				}
				session.saveOrUpdate(chiPricingXOLTableObj);
				count++;
			}
			txn.commit();
		} catch (Exception e) {
			LOG.error(e);
			e.printStackTrace();
			if (txn != null) {
				txn.rollback();
			}
			throw new Exception("Problem while creating ChiPricingXOLTable",
					e);
		} finally {
			session.close();
		}
	}
	
	/**
	 * Returns the pricing rows for one dtName in rowIx, colIx order, or null when there are none.
	 */
	@Override
	public List<ChiPricingTable> getChiPricingTableList(String dtName)
				throws Exception {
			Session session = HibernateUtil.currentSession();
			List<ChiPricingTable> list = null;
			try {
				Criteria criteriaObj = session.createCriteria(ChiPricingTable.class);
				criteriaObj.add(Restrictions.eq("dtName",dtName));
				criteriaObj.addOrder(Order.asc("rowIx"));
				criteriaObj.addOrder(Order.asc("colIx"));
				list = criteriaObj.list();
				if (list == null) {
					return null;
				}
				if (list.size() == 0) {
					return null;
				}
			} catch (Exception e) {
				LOG.error(e);
				throw new Exception("Problem while getting CHI Pricing table", e);
			} finally {
				session.close();
			}
			return list;
		}
	
	@Override
	public List<ChiPricingXOLTable> getChiPricingXOLTableList(String dtName)
			throws Exception {
		Session session = HibernateUtil.currentSession();
		List<ChiPricingXOLTable> list = null;
		try {
			Criteria criteriaObj = session.createCriteria(ChiPricingXOLTable.class);
			criteriaObj.add(Restrictions.eq("dtName",dtName));
			criteriaObj.addOrder(Order.asc("rowIx"));
			criteriaObj.addOrder(Order.asc("colIx"));
			list = criteriaObj.list();
			// Prints the row count to standard output before the empty check; an empty result
			// still returns null below.
			System.out.println("size of the list is"+list.size());
			if (list == null) {
				return null;
			}
			if (list.size() == 0) {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			LOG.error(e);
			throw new Exception("Problem while getting CHI Pricing XOL table", e);
		} finally {
			session.close();
		}
		return list;
	}
	
	/**
	 * recordType is trimmed before matching, so it must not be null: a NullPointerException from
	 * trim() is caught and rethrown as the wrapped Exception. Headers come back ordered by dtName,
	 * or null when none match.
	 */
	@Override
	public List<ChiDtHdr> getChiDtHdrList(String recordType)
			throws Exception {
		Session session = HibernateUtil.currentSession();
		List<ChiDtHdr> list = null;
		try {
			Criteria criteriaObj = session.createCriteria(ChiDtHdr.class);
			criteriaObj.add(Restrictions.eq("recordType",recordType.trim()));
			criteriaObj.addOrder(Order.asc("dtName"));
			list = criteriaObj.list();
			if (list.size()!=0) {
				return list;
			}
		} catch (Exception e) {
			LOG.error(e);
			throw new Exception("Problem while getting DT_CHI_HDR table", e);
		} finally {
			session.close();
		}
		return null;
	}

	@Override
	public void createNewXolSubProductMaster(String recordType, List<NewXolSubProductMaster> xolSubProductMasters, String uploadBy, Date uploadOn) throws Exception {
		LOG.info("Inside createNewXolSubProductMaster **********");
		Session session = HibernateUtil.currentSession();
		Transaction transaction = null;
		try{
			transaction = session.beginTransaction();
			int resultCount = 0;
			ChiDtHdr chiDtHdr = new ChiDtHdr();
			chiDtHdr.setDtName(recordType);
			// Unlike createChiSubProductMaster, a space separates the suffix: recordType ABC gives
			// ABC SUBPRODUCT_MASTER.
			chiDtHdr.setRecordType(recordType + " SUBPRODUCT_MASTER");
			chiDtHdr.setUploadedBy(uploadBy);
			chiDtHdr.setUploadedOn(uploadOn);

			transaction.begin();
			// reuse an existing header for this name, only refreshing its upload date
			Criteria criteria = session.createCriteria(ChiDtHdr.class);
			// The lookup uses the trimmed recordType as dtName, while the new header built above
			// keeps the untrimmed value.
			criteria.add(Restrictions.eq("dtName", recordType.trim()));
			List<ChiDtHdr> chiDtHdrs = criteria.list();
			if(chiDtHdrs != null && chiDtHdrs.size() > 0){
				// If several headers share the name, only the first one returned is updated.
				chiDtHdr = chiDtHdrs.get(0);
				// On reuse only uploadedOn changes, and it is set to the current time rather than
				// the uploadOn argument; the stored recordType and uploadedBy stay as first saved.
				chiDtHdr.setUploadedOn(new Date());
				session.saveOrUpdate(chiDtHdr);
			}else {
				session.save(chiDtHdr);
			}

			for(NewXolSubProductMaster newXolSubProductMaster:xolSubProductMasters){
				if(resultCount == 0){
					// Deletes by the trimmed recordType, the same key fetchNewXolSubProductMaster
					// reads by.
					Query query = session.createQuery("delete from NewXolSubProductMaster where recordType = ?");
					query.setParameter(0, recordType.trim());
					query.executeUpdate();
				}
				// Uses save rather than saveOrUpdate, so each row is handed to Hibernate as a new
				// instance to insert.
				session.save(newXolSubProductMaster);
				resultCount++;
			}
			transaction.commit();

		}catch (Exception e){
			transaction.rollback();
			LOG.error("Error occurred while saving Renewal Sub Product Master(Health Booster) master data", e);
			throw new Exception("Error occurred while saving Renewal Sub Product Master(Health Booster)", e);
		}finally {
			session.close();
		}
	}

	/**
	 * The recordType column is matched against the trimmed recordType, with rows in rowIx, colIx
	 * order. Unlike the other getters here, this returns an empty list, never null, when nothing
	 * matches.
	 */
	@Override
	public List<NewXolSubProductMaster> fetchNewXolSubProductMaster(String recordType) throws Exception {
		LOG.info("Inside fetchNewXolSubProductMaster **********");
		Session session = HibernateUtil.currentSession();
		try{
			Criteria criteria = session.createCriteria(NewXolSubProductMaster.class);
			criteria.add(Restrictions.eq("recordType",recordType.trim()));
			criteria.addOrder(Order.asc("rowIx"));
			criteria.addOrder(Order.asc("colIx"));
			return criteria.list();
		}catch (Exception e){
			LOG.error("Error occurred while fetching all NewXolSubProductMasterData", e);
			throw new Exception("Error occurred while fetching all NewXolSubProductMasterData", e);
		}finally {
			session.close();
		}
	}
	/**
	 * Add-on premium upload: the header recordType is the argument plus _Master, so ADDON becomes
	 * ADDON_Master, and old rows are deleted by the untrimmed recordType.
	 */
	@Override
	public void createAddonPremiumMaster(String recordType,
			List<ChiAddonPremiumMaster> chiAddonPremiumMasterList, String uploadedBy,
			Date uploadedOn) throws Exception {
		Session session = HibernateUtil.currentSession();
		Transaction txn = null;
		try {
			txn = session.getTransaction();
			txn.begin();
			int count =0;
			ChiDtHdr hdrObj = new ChiDtHdr();
			hdrObj.setDtName(recordType);
			hdrObj.setRecordType(recordType+"_Master");
			hdrObj.setUploadedBy(uploadedBy);
			hdrObj.setUploadedOn(uploadedOn);
			session.saveOrUpdate(hdrObj);
			for(ChiAddonPremiumMaster chiAddOnPremiumMasterObj:chiAddonPremiumMasterList)
			{
				if(count==0)
				{
					Query qryObj = session.createQuery("delete from ChiAddonPremiumMaster where recordType = ?");
					System.out.println(qryObj.toString());
					System.out.println(qryObj.toString());
					System.out.println("deleted table ");
					qryObj.setParameter(0,recordType);
					qryObj.executeUpdate();
				}
				session.saveOrUpdate(chiAddOnPremiumMasterObj);
				count++;
			}
			txn.commit();
		} catch (Exception e) {
			LOG.error(e);
			e.printStackTrace();
			if (txn != null) {
				txn.rollback();
			}
			throw new Exception("Problem while creating CHI AddOnPremium master",
					e);
		} finally {
			session.close();
		}
	}
	/**
	 * Refilling pricing upload keyed by dtName, with header type PRICING_REFILLING_MASTER; it
	 * follows the same header, then delete, then save order as createChiPricingTable.
	 */
	@Override
	public void createChiPricingRefillingTable(String dtName,List<ChiPricingRefillingTable> chiPricingRefillingTableList,String uploadedBy
			,Date uploadedOn) throws Exception {
		Session session = HibernateUtil.currentSession();
		Transaction txn = null;
		try {
			txn = session.getTransaction();
			txn.begin();
			ChiDtHdr hdrObj = new ChiDtHdr();
			hdrObj.setDtName(dtName);
			hdrObj.setRecordType("PRICING_REFILLING_MASTER");
			hdrObj.setUploadedBy(uploadedBy);
			hdrObj.setUploadedOn(uploadedOn);
			session.saveOrUpdate(hdrObj);
			int count=0;
			for(ChiPricingRefillingTable chiPricingRefillingTableObj:chiPricingRefillingTableList)
			{
				if(count==0)
				{
					Query qryObj = session.createQuery("delete from ChiPricingRefillingTable where dtName = ?");
					qryObj.setParameter(0, dtName);
					qryObj.executeUpdate();
					System.out.println("dtName is "+dtName);
				}
				session.saveOrUpdate(chiPricingRefillingTableObj);
				count++;
			}
			txn.commit();
		} catch (Exception e) {
			LOG.error(e);
			e.printStackTrace();
			if (txn != null) {
				txn.rollback();
			}
			throw new Exception("Problem while creating CHI Pricing Refilling table",
					e);
		} finally {
			session.close();
		}
	}
	/**
	 * Returns the rows for recordType in rowIx, colIx order; an empty result falls through to the
	 * final return null, and the criteria and result are echoed to standard output.
	 */
	@Override
	public List<ChiAddonPremiumMaster> getChiAddOnPremiumMasterList(String recordType)
			throws Exception {
		Session session = HibernateUtil.currentSession();
		List<ChiAddonPremiumMaster> list = null;
		try {
			Criteria criteriaObj = session.createCriteria(ChiAddonPremiumMaster.class);
			System.out.println("recordType is "+recordType);
			criteriaObj.add(Restrictions.eq("recordType",recordType));
			criteriaObj.addOrder(Order.asc("rowIx"));
			criteriaObj.addOrder(Order.asc("colIx"));
			System.out.println("recordType is "+recordType);
			System.out.println("criteriaObj "+criteriaObj.toString());
			list = criteriaObj.list();
			System.out.println("list is "+list);
			if (list == null) {
				return null;
			}
			if (list.size() != 0) {
				return list;
			}
		} catch (Exception e) {
			LOG.error(e);
			throw new Exception("Problem while getting CHI ChiAddonPremiumMaster List", e);
		} finally {
			session.close();
		}
		return null;
	}
	@Override
	public List<ChiPricingRefillingTable> getChiPricingRefillingTableList(String dtName)
			throws Exception {
		Session session = HibernateUtil.currentSession();
		List<ChiPricingRefillingTable> list = null;
		try {
			System.out.println("dtName in getChiPricingRefillingTableList "+dtName);
			Criteria criteriaObj = session.createCriteria(ChiPricingRefillingTable.class);
			System.out.println("criteriaObj "+criteriaObj.toString());
			criteriaObj.add(Restrictions.eq("dtName",dtName));
			criteriaObj.addOrder(Order.asc("rowIx"));
			criteriaObj.addOrder(Order.asc("colIx"));
			list = criteriaObj.list();
			System.out.println("list in getChiPricingRefillingTableList "+list);
			if (list == null) {
				return null;
			}
			if (list.size() == 0) {
				return null;
			}
			System.out.println("list is "+list);
		} catch (Exception e) {
			LOG.error(e);
			throw new Exception("Problem while getting CHI Pricing refilling table", e);
		} finally {
			session.close();
		}
		return list;
	}
	
	/**
	 * Matches recordType with no ordering, so rows arrive in whatever order the database returns
	 * them; returns null when empty.
	 */
	@Override
	public List<ChiRefiledDerivationMaster> getChiRefiledDerivationMasterList(String recordType)
			throws Exception {
		Session session = HibernateUtil.currentSession();
		List<ChiRefiledDerivationMaster> list = null;
		try {
			Criteria criteriaObj = session.createCriteria(ChiRefiledDerivationMaster.class);
			System.out.println("recordType is "+recordType);
			criteriaObj.add(Restrictions.eq("recordType",recordType));
			System.out.println("recordType is "+recordType);
			System.out.println("criteriaObj "+criteriaObj.toString());
			list = criteriaObj.list();
			System.out.println("list is "+list);
			if (list == null) {
				return null;
			}
			if (list.size() != 0) {
				return list;
			}
		} catch (Exception e) {
			LOG.error(e);
			throw new Exception("Problem while getting CHI ChiRefiledDerivationMaster List", e);
		} finally {
			session.close();
		}
		return null;
	}
	
	/**
	 * Here the header's dtName and recordType both equal the argument with no suffix, so
	 * getChiDtHdrList(recordType) finds this upload directly.
	 */
	@Override
	public void createChiRefiledDerivationMaster(String recordType,
			List<ChiRefiledDerivationMaster> chiRefiledDerivationMasterList, String uploadedBy,
			Date uploadedOn) throws Exception {
		Session session = HibernateUtil.currentSession();
		Transaction txn = null;
		try {
			txn = session.getTransaction();
			txn.begin();
			int count =0;
			ChiDtHdr hdrObj = new ChiDtHdr();
			hdrObj.setDtName(recordType);
			hdrObj.setRecordType(recordType);
			hdrObj.setUploadedBy(uploadedBy);
			hdrObj.setUploadedOn(uploadedOn);
			session.saveOrUpdate(hdrObj);
			for(ChiRefiledDerivationMaster chiRefiledDerivationMasterObj:chiRefiledDerivationMasterList)
			{
				if(count==0)
				{
					Query qryObj = session.createQuery("delete from ChiRefiledDerivationMaster where recordType = ?");
					System.out.println(qryObj.toString());
					System.out.println(qryObj.toString());
					System.out.println("deleted table ");
					qryObj.setParameter(0,recordType);
					qryObj.executeUpdate();
				}
				session.saveOrUpdate(chiRefiledDerivationMasterObj);
				count++;
			}
			txn.commit();
		} catch (Exception e) {
			LOG.error(e);
			e.printStackTrace();
			if (txn != null) {
				txn.rollback();
			}
			throw new Exception("Problem while creating CHI Refiled Derivation master",
					e);
		} finally {
			session.close();
		}
	}
	
}
