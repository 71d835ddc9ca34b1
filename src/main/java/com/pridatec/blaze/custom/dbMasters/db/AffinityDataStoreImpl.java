/*
 * Finds the rate-table row of AffinityRiskMaster that fits a risk component, make, model, sum
 * insured, year of manufacture, discount and loading, using Hibernate Criteria queries.
 * getRiskRates runs seven checks in a fixed order. Each check repeats the restrictions of the one
 * before it and adds one more, and each returns true when no row matches. The first check that
 * returns true ends the cascade, and getRiskRates returns an empty master with the matching flag
 * set. When every check finds rows, a final query with the full restrictions returns one row.
 * Every query method gets its own session from HibernateUtil and closes it in finally.
 */
package com.pridatec.blaze.custom.dbMasters.db;

import com.pridatec.blaze.custom.dbMasters.AffinityDataStore;
import com.pridatec.blaze.custom.dbMasters.AffinityRiskMaster;
import com.pridatec.blaze.hibernate.util.HibernateUtil;

import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.LogicalExpression;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.SimpleExpression;

/**
 * Holds no instance state besides the shared static logger, so calls do not depend on each other.
 */
public class AffinityDataStoreImpl implements AffinityDataStore {
    private static Logger LOG = Logger.getLogger(AffinityDataStoreImpl.class);
	/**
	 * Returns either a real row or an empty master that carries exactly one flag. For example, if
	 * rows exist for the component and the make but none for that model, the third check returns
	 * true. The result is then a new master with only the model flag set by this method. Callers
	 * must check the flags before reading rate values from the result.
	 */
	@Override
	public AffinityRiskMaster getRiskRates(String riskSiComponent, String makeManufacturer, String model, double sumInsured,
			long yom, double discount, double loading) throws Exception {
		// This session is closed in finally, whether the cascade returns normally or throws.
		Session session = HibernateUtil.currentSession();
		// The first check overwrites this starting value before it is read, so its initial true
		// never decides a branch.
		boolean noMatch = true;
		AffinityRiskMaster affinityMaster = null;
		try {
			// Narrow the criteria step by step; the first step without a matching row
			// is reported through its flag on an otherwise empty master.
			noMatch = getRiskSiComponent(riskSiComponent);
			// The nesting order matters because each deeper check is stricter than the one above
			// it. The first check that finds nothing is therefore the criterion that removed the
			// last candidate rows.
			if (!noMatch) {
				noMatch = getRiskSiComponentMake(riskSiComponent, makeManufacturer);
				if (!noMatch) {
					noMatch = getRiskSiComponentMakeModel(riskSiComponent, makeManufacturer, model);
					if (!noMatch) {
						noMatch = getRiskSiComponentMakeModelSi(riskSiComponent, makeManufacturer, model, sumInsured);
						if (!noMatch) {
							noMatch = getRiskSiComponentMakeModelSiYom(riskSiComponent, makeManufacturer, model, sumInsured,
									yom);
							if (!noMatch) {
								noMatch = getRiskSiComponentMakeModelSiYomDiscount(riskSiComponent, makeManufacturer, model, sumInsured,
										yom, discount);
								if (!noMatch) {
									noMatch = getRiskSiComponentMakeModelSiYomDiscountLoading(riskSiComponent, makeManufacturer, model,
											sumInsured, yom, discount, loading);
									// Reached only when the loading check found rows. The fetch
									// repeats that same query and returns null only if the fetch
									// itself finds no row.
									if (!noMatch)
										affinityMaster = getAffinityRiskMaster(riskSiComponent, makeManufacturer,
												model, sumInsured, yom, discount, loading);
									else {
										// A master built here holds no table values; only the flag
										// set on the next line is meaningful to the caller.
										affinityMaster = new AffinityRiskMaster();
										affinityMaster.setLoadingFlag(noMatch);
									}
								}else{
									affinityMaster = new AffinityRiskMaster();
									affinityMaster.setDiscountFlag(noMatch);
								}
							} else {
								affinityMaster = new AffinityRiskMaster();
								affinityMaster.setYearOfManufactureFlag(noMatch);
							}
						}else{
							affinityMaster = new AffinityRiskMaster();
							affinityMaster.setSumInsuredFlag(noMatch);
						}
					}else{
						affinityMaster = new AffinityRiskMaster();
						affinityMaster.setModelFlag(noMatch);
					}
				}else{
					affinityMaster = new AffinityRiskMaster();
					affinityMaster.setMakeManufacturerFlag(noMatch);
				}
			}else{
				affinityMaster = new AffinityRiskMaster();
				affinityMaster.setRiskComponentFlag(noMatch);
			}
		} catch (Exception e) {
			LOG.error(e);
			e.printStackTrace();
			throw new Exception("Problem while getting AffinityRiskMaster Table", e);
		} finally {
			session.close();
		}
		return affinityMaster;
	}

	// The boolean checks below return true when no row matches the criteria.
	public boolean getRiskSiComponent(String riskSiComponent) {

		// Starts false, so a query that returns at least one row reports a match.
		boolean riskSiComponentFlag = false;
		Session session = HibernateUtil.currentSession();
		try {

			// Loads every row with this component only to test whether the list is empty. A size
			// of zero is the only case that sets the flag.
			Criteria criteria = session.createCriteria(AffinityRiskMaster.class);
			criteria.add(Restrictions.eq("riskComponent", riskSiComponent));
			List<AffinityRiskMaster> list = criteria.list();
			if (list.size() == 0) {
				riskSiComponentFlag = true;
			}
		} catch (Exception e) {
			 // Logs and prints the failure, then rethrows the same exception unchanged; finally
			 // still closes the session.
			 LOG.error(e);
			e.printStackTrace();
			throw e;
		} finally {
			session.close();
		}

		return riskSiComponentFlag;
	}

	/**
	 * Matches rows on exact equality of both component and make, so a make that exists under a
	 * different component still counts as no match here.
	 */
	public boolean getRiskSiComponentMake(String riskSiComponent, String makeManufacturer) {

		boolean makeManufacturerFlag = false;
		Session session = HibernateUtil.currentSession();
		try {

			Criteria criteria = session.createCriteria(AffinityRiskMaster.class);
			SimpleExpression riskComponentEq = Restrictions.eq("riskComponent", riskSiComponent);
			SimpleExpression makeEq = Restrictions.eq("makeManufacturer", makeManufacturer);
			// Restrictions.and joins the two equalities, so a row must satisfy both.
			LogicalExpression upToMake = Restrictions.and(riskComponentEq, makeEq);
			criteria.add(upToMake);
			List<AffinityRiskMaster> list = criteria.list();
			if (list.size() == 0) {
				makeManufacturerFlag = true;
			}
		} catch (Exception e) {
			LOG.error(e);
			e.printStackTrace();
			throw e;
		} finally {
			session.close();
		}
		return makeManufacturerFlag;
	}

	public boolean getRiskSiComponentMakeModel(String riskSiComponent, String makeManufacturer, String model) {

		boolean modelFlag = false;
		Session session = HibernateUtil.currentSession();
		try {

			Criteria criteria = session.createCriteria(AffinityRiskMaster.class);
			SimpleExpression riskComponentEq = Restrictions.eq("riskComponent", riskSiComponent);
			SimpleExpression makeEq = Restrictions.eq("makeManufacturer", makeManufacturer);
			SimpleExpression modelEq = Restrictions.eq("model", model);
			LogicalExpression upToMake = Restrictions.and(riskComponentEq, makeEq);
			LogicalExpression upToModel = Restrictions.and(upToMake, modelEq);
			criteria.add(upToModel);
			List<AffinityRiskMaster> list = criteria.list();
			if (list.size() == 0) {
				modelFlag = true;
			}
		} catch (Exception e) {
			LOG.error(e);
			e.printStackTrace();
			throw e;
		} finally {
			session.close();
		}
		return modelFlag;
	}

	/**
	 * Adds an inclusive range test on sum insured. A row matches when sumInsuredFrom is at most
	 * sumInsured and suminsuredTo is at least sumInsured. For example, 500000 matches a row
	 * running from 100000 to 500000, because le and ge both include their bound.
	 */
	public boolean getRiskSiComponentMakeModelSi(String riskSiComponent, String makeManufacturer, String model,
			double sumInsured) {

		boolean sumInsuredFlag = false;
		Session session = HibernateUtil.currentSession();
		try {

			Criteria criteria = session.createCriteria(AffinityRiskMaster.class);
			SimpleExpression riskComponentEq = Restrictions.eq("riskComponent", riskSiComponent);
			SimpleExpression makeEq = Restrictions.eq("makeManufacturer", makeManufacturer);
			SimpleExpression modelEq = Restrictions.eq("model", model);
			SimpleExpression sumInsuredFromLe = Restrictions.le("sumInsuredFrom", sumInsured);
			SimpleExpression sumInsuredToGe = Restrictions.ge("suminsuredTo", sumInsured);
			LogicalExpression upToMake = Restrictions.and(riskComponentEq, makeEq);
			LogicalExpression upToModel = Restrictions.and(upToMake, modelEq);
			LogicalExpression upToSumInsuredFrom = Restrictions.and(upToModel, sumInsuredFromLe);
			LogicalExpression upToSumInsuredTo = Restrictions.and(upToSumInsuredFrom, sumInsuredToGe);

			criteria.add(upToSumInsuredTo);
			List<AffinityRiskMaster> list = criteria.list();
			if (list.size() == 0) {
				sumInsuredFlag = true;
			}
		} catch (Exception e) {
			LOG.error(e);
			e.printStackTrace();
			throw e;
		} finally {
			session.close();
		}
		return sumInsuredFlag;
	}

	/**
	 * The year restriction is a single lower bound. A row matches when its yearOfManufacture is
	 * equal to or greater than yom, so yom 10 matches rows storing 10 or 12 but not 8.
	 */
	public boolean getRiskSiComponentMakeModelSiYom(String riskSiComponent, String makeManufacturer, String model,
			double sumInsured, long yom) {

		boolean yearOfManufactureFlag = false;
		Session session = HibernateUtil.currentSession();
		try {

			Criteria criteria = session.createCriteria(AffinityRiskMaster.class);
			SimpleExpression riskComponentEq = Restrictions.eq("riskComponent", riskSiComponent);
			SimpleExpression makeEq = Restrictions.eq("makeManufacturer", makeManufacturer);
			SimpleExpression modelEq = Restrictions.eq("model", model);
			SimpleExpression sumInsuredFromLe = Restrictions.le("sumInsuredFrom", sumInsured);
			SimpleExpression sumInsuredToGe = Restrictions.ge("suminsuredTo", sumInsured);

			SimpleExpression yearOfManufactureGe = Restrictions.ge("yearOfManufacture", yom);
			LogicalExpression upToMake = Restrictions.and(riskComponentEq, makeEq);
			LogicalExpression upToModel = Restrictions.and(upToMake, modelEq);
			LogicalExpression upToSumInsuredFrom = Restrictions.and(upToModel, sumInsuredFromLe);
			LogicalExpression upToSumInsuredTo = Restrictions.and(upToSumInsuredFrom, sumInsuredToGe);
			LogicalExpression upToYear = Restrictions.and(upToSumInsuredTo, yearOfManufactureGe);

			criteria.add(upToYear);
			List<AffinityRiskMaster> list = criteria.list();
			if (list.size() == 0) {
				yearOfManufactureFlag = true;
			}
		} catch (Exception e) {
			LOG.error(e);
			e.printStackTrace();
			throw e;
		} finally {
			session.close();
		}
		return yearOfManufactureFlag;
	}

	/**
	 * Adds an inclusive discount range on top of the year check. For example, discount 0 matches a
	 * row whose discountFrom is 0 and discountTo is 20, and discount 25 does not match that row.
	 */
	public boolean getRiskSiComponentMakeModelSiYomDiscount(String riskSiComponent, String makeManufacturer, String model,
			double sumInsured,long yom, double discount) {

		boolean discountFlag = false;
		Session session = HibernateUtil.currentSession();
		try {

			Criteria criteria = session.createCriteria(AffinityRiskMaster.class);
			SimpleExpression riskComponentEq = Restrictions.eq("riskComponent", riskSiComponent);
			SimpleExpression makeEq = Restrictions.eq("makeManufacturer", makeManufacturer);
			SimpleExpression modelEq = Restrictions.eq("model", model);
			SimpleExpression sumInsuredFromLe = Restrictions.le("sumInsuredFrom", sumInsured);
			SimpleExpression sumInsuredToGe = Restrictions.ge("suminsuredTo", sumInsured);
			SimpleExpression yearOfManufactureGe = Restrictions.ge("yearOfManufacture", yom);
			SimpleExpression discountFromLe = Restrictions.le("discountFrom", discount);
			SimpleExpression discountToGe = Restrictions.ge("discountTo", discount);
			
			LogicalExpression upToMake = Restrictions.and(riskComponentEq, makeEq);
			LogicalExpression upToModel = Restrictions.and(upToMake, modelEq);
			LogicalExpression upToSumInsuredFrom = Restrictions.and(upToModel, sumInsuredFromLe);
			LogicalExpression upToSumInsuredTo = Restrictions.and(upToSumInsuredFrom, sumInsuredToGe);
			LogicalExpression upToYear = Restrictions.and(upToSumInsuredTo, yearOfManufactureGe);
			LogicalExpression upToDiscountFrom = Restrictions.and(upToYear, discountFromLe);
			LogicalExpression upToDiscountTo = Restrictions.and(upToDiscountFrom, discountToGe);
			criteria.add(upToDiscountTo);
			List<AffinityRiskMaster> list = criteria.list();
			if (list.size() == 0) {
				discountFlag = true;
			}
		} catch (Exception e) {
			LOG.error(e);
			e.printStackTrace();
			throw e;
		} finally {
			session.close();
		}
		return discountFlag;
	}
	/**
	 * This check uses the same restrictions as getAffinityRiskMaster. If they diverge, the
	 * final query can miss rows that this check counted.
	 */
	public boolean getRiskSiComponentMakeModelSiYomDiscountLoading(String riskSiComponent, String makeManufacturer, String model,
			double sumInsured, long yom, double discount,double loading) {

		// The strictest check, with all nine restrictions. It adds an inclusive loading range,
		// loadingFrom at most loading and loadingTo at least loading, to everything the discount
		// check tests.
		boolean loadingFlag = false;
		Session session = HibernateUtil.currentSession();
		try {

			Criteria criteria = session.createCriteria(AffinityRiskMaster.class);
			SimpleExpression riskComponentEq = Restrictions.eq("riskComponent", riskSiComponent);
			SimpleExpression makeEq = Restrictions.eq("makeManufacturer", makeManufacturer);
			SimpleExpression modelEq = Restrictions.eq("model", model);
			SimpleExpression sumInsuredFromLe = Restrictions.le("sumInsuredFrom", sumInsured);
			SimpleExpression sumInsuredToGe = Restrictions.ge("suminsuredTo", sumInsured);
			SimpleExpression yearOfManufactureGe = Restrictions.ge("yearOfManufacture", yom);
			SimpleExpression discountFromLe = Restrictions.le("discountFrom", discount);
			SimpleExpression discountToGe = Restrictions.ge("discountTo", discount);
			SimpleExpression loadingFromLe = Restrictions.le("loadingFrom", loading);
			SimpleExpression loadingToGe = Restrictions.ge("loadingTo", loading);
			
			LogicalExpression upToMake = Restrictions.and(riskComponentEq, makeEq);
			LogicalExpression upToModel = Restrictions.and(upToMake, modelEq);
			LogicalExpression upToSumInsuredFrom = Restrictions.and(upToModel, sumInsuredFromLe);
			LogicalExpression upToSumInsuredTo = Restrictions.and(upToSumInsuredFrom, sumInsuredToGe);
			LogicalExpression upToYear = Restrictions.and(upToSumInsuredTo, yearOfManufactureGe);
			LogicalExpression upToDiscountFrom = Restrictions.and(upToYear, discountFromLe);
			LogicalExpression upToDiscountTo = Restrictions.and(upToDiscountFrom, discountToGe);
			LogicalExpression upToLoadingFrom = Restrictions.and(upToDiscountTo, loadingFromLe);
			LogicalExpression upToLoadingTo = Restrictions.and(upToLoadingFrom, loadingToGe);
			criteria.add(upToLoadingTo);
			// Only emptiness is tested here. The row itself is loaded again by
			// getAffinityRiskMaster.
			List<AffinityRiskMaster> list = criteria.list();
			if (list.size() == 0) {
				loadingFlag = true;
			}
		} catch (Exception e) {
			LOG.error(e);
			e.printStackTrace();
			throw e;
		} finally {
			session.close();
		}
		return loadingFlag;
	}
	

	// Returns the last matching row, or null when nothing matches.
	public AffinityRiskMaster getAffinityRiskMaster(String riskSiComponent, String makeManufacturer, String model,
			double sumInsured,long yom, double discount,double loading) {

		// Builds the same nine restrictions as the loading check, so a successful cascade and this
		// query select the same set of rows.
		Session session = HibernateUtil.currentSession();
		
		AffinityRiskMaster affinityRiskMaster = null;
		try {

			Criteria criteria = session.createCriteria(AffinityRiskMaster.class);
			SimpleExpression riskComponentEq = Restrictions.eq("riskComponent", riskSiComponent);
			SimpleExpression makeEq = Restrictions.eq("makeManufacturer", makeManufacturer);
			SimpleExpression modelEq = Restrictions.eq("model", model);
			SimpleExpression sumInsuredFromLe = Restrictions.le("sumInsuredFrom", sumInsured);
			SimpleExpression sumInsuredToGe = Restrictions.ge("suminsuredTo", sumInsured);
			SimpleExpression yearOfManufactureGe = Restrictions.ge("yearOfManufacture", yom);
			SimpleExpression discountFromLe = Restrictions.le("discountFrom", discount);
			SimpleExpression discountToGe = Restrictions.ge("discountTo", discount);
			SimpleExpression loadingFromLe = Restrictions.le("loadingFrom", loading);
			SimpleExpression loadingToGe = Restrictions.ge("loadingTo", loading);
			
			LogicalExpression upToMake = Restrictions.and(riskComponentEq, makeEq);
			LogicalExpression upToModel = Restrictions.and(upToMake, modelEq);
			LogicalExpression upToSumInsuredFrom = Restrictions.and(upToModel, sumInsuredFromLe);
			LogicalExpression upToSumInsuredTo = Restrictions.and(upToSumInsuredFrom, sumInsuredToGe);
			LogicalExpression upToYear = Restrictions.and(upToSumInsuredTo, yearOfManufactureGe);
			LogicalExpression upToDiscountFrom = Restrictions.and(upToYear, discountFromLe);
			LogicalExpression upToDiscountTo = Restrictions.and(upToDiscountFrom, discountToGe);
			LogicalExpression upToLoadingFrom = Restrictions.and(upToDiscountTo, loadingFromLe);
			LogicalExpression upToLoadingTo = Restrictions.and(upToLoadingFrom, loadingToGe);
			criteria.add(upToLoadingTo);
			// No ordering is added to the criteria, so the last element is whichever row the
			// database returns last. When several rows fit the same ranges, which one is chosen
			// depends on that result order.
			List<AffinityRiskMaster> list = criteria.list();
			if (list.size() > 0) {
				affinityRiskMaster = list.get(list.size() - 1);
			}
		} catch (Exception e) {
			LOG.error(e);
			e.printStackTrace();
			// Rethrows unchanged; getRiskRates is the place where failures are wrapped with a
			// message.
			throw e;
		} finally {
			session.close();
		}
		return affinityRiskMaster;
	}
}
