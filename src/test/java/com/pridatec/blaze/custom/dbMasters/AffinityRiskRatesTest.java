/*
 * One row is inserted once for the class, and the three tests query it through the affinity store.
 * Values inside the ranges return the row's basic rate. A discount outside its range returns a
 * flag and no rate. A session factory aimed at a database that does not exist must raise an error.
 */
package com.pridatec.blaze.custom.dbMasters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pridatec.blaze.PridatecUtils;
import com.pridatec.blaze.hibernate.util.HibernateUtil;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.cfg.Configuration;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * getRiskRates against one AFFINITY_RISK_MASTER row whose sum insured, discount and loading are
 * ranges (from below to above the asked value).
 */
public class AffinityRiskRatesTest {
	/**
	 * Static, so it is the same for all three tests and the row inserted once matches them all;
	 * the time suffix keeps rows from other runs out.
	 */
	private static final String MAKE = "Make" + System.currentTimeMillis();

	/**
	 * Runs once before the tests, and nothing deletes the row afterwards.
	 */
	@BeforeClass
	public static void insertRow() {
		AffinityRiskMaster row = new AffinityRiskMaster();
		row.setRiskComponent("Laptop");
		row.setMakeManufacturer(MAKE);
		row.setModel("X1");
		row.setSumInsuredFrom(10000.0);
		row.setSuminsuredTo(50000.0);
		row.setYearOfManufacture(2015L);
		row.setDiscountFrom(0.0);
		row.setDiscountTo(10.0);
		row.setLoadingFrom(0.0);
		row.setLoadingTo(20.0);
		row.setMvallRiskBasicRate(1.25);
		Session session = HibernateUtil.currentSession();
		Transaction txn = session.beginTransaction();
		session.save(row);
		// The commit comes before the session is closed, so the row is stored when the store reads
		// it in its own sessions.
		txn.commit();
		session.close();
	}

	@Test
	public void valuesInsideTheRangesGiveTheRowsRates() throws Exception {
		// Every ranged value is inside its range: sum insured 20000 in 10000 to 50000, discount 5
		// in 0 to 10, loading 10 in 0 to 20.
		AffinityRiskMaster rates = PridatecUtils.loadAffinityDtStore().getRiskRates("Laptop", MAKE, "X1", 20000, 2010, 5, 10);
		assertEquals(1.25, rates.getMvallRiskBasicRate(), 0.0);
		assertFalse(rates.isSumInsuredFlag());
	}

	@Test
	public void aDiscountAboveItsRangeIsFlagged() throws Exception {
		// Discount 15 is above the upper bound 10. The result is still an object, with the
		// discount flag set and no basic rate.
		AffinityRiskMaster rates = PridatecUtils.loadAffinityDtStore().getRiskRates("Laptop", MAKE, "X1", 20000, 2010, 15, 10);
		assertTrue(rates.isDiscountFlag());
		assertNull(rates.getMvallRiskBasicRate());
	}

	@Test
	public void aDatabaseThatCannotBeReachedIsAnErrorNotAMatch() throws Exception {
		// The static factory is swapped for this test and restored in the finally block, so the
		// other tests keep the working database.
		SessionFactory factory = HibernateUtil.sessionFactory;
		// The default Hibernate configuration is used with only the connection URL changed,
		// pointing at a database that does not exist.
		HibernateUtil.sessionFactory = new Configuration().configure()
				.setProperty("hibernate.connection.url", "jdbc:mariadb://localhost:3306/no_such_database").buildSessionFactory();
		try {
			PridatecUtils.loadAffinityDtStore().getRiskRates("Laptop", MAKE, "X1", 20000, 2010, 5, 10);
			fail("rates reported without a database");
		} catch (Exception e) {
			// The failure must surface as an exception with this message, so an unreachable
			// database is not taken for a missing row.
			assertEquals("Problem while getting AffinityRiskMaster Table", e.getMessage());
		} finally {
			// The temporary factory is closed before the saved one is put back.
			HibernateUtil.sessionFactory.close();
			HibernateUtil.sessionFactory = factory;
		}
	}
}
