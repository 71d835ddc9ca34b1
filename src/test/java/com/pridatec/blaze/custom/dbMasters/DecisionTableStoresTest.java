/*
 * Integration tests that write rows through each decision-table store and read them back, either
 * through the same store or with a raw SQL query on a Hibernate session. The chi, fire and natcat
 * tests upload twice and check that only the second upload is left. The fire and natcat tests also
 * use countBackup to count the first upload's row in a backup table. The private builders pricing,
 * fire and natcat make the row lists the uploads take, and every test puts sfx into a name or key
 * so its rows can be told apart from rows left by earlier runs.
 */
package com.pridatec.blaze.custom.dbMasters;

import static org.junit.Assert.assertEquals;

import com.pridatec.blaze.PridatecUtils;
import com.pridatec.blaze.hibernate.util.HibernateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.hibernate.Session;
import org.junit.Test;

/**
 * One decision table of each master family written and read back through its store against the
 * database (schema.sql loaded). The fire, generic and natcat stores replace their whole table.
 */
public class DecisionTableStoresTest {
	/**
	 * Current time in milliseconds, added to names and keys so each run writes values earlier runs
	 * did not. JUnit 4 builds a new instance for every test method, so each test gets its own
	 * value.
	 */
	private final String sfx = String.valueOf(System.currentTimeMillis());

	@Test
	public void chiPricingUploadReplacesRowsAndKeepsOneHeader() throws Exception {
		// The first upload has two rows (premiums 100 and 200) and the second has one (150) under
		// the same dtName. The asserts expect only the 150 row and a single header, so the second
		// upload must drop the earlier rows and must not add a second header.
		ChiDtDataStore store = PridatecUtils.loadChiDtStore();
		String dtName = "CHI" + sfx;
		store.createChiPricingTable(dtName, pricing(dtName, 100.0, 200.0), "tester", new Date());
		store.createChiPricingTable(dtName, pricing(dtName, 150.0), "tester", new Date());

		List<ChiPricingTable> rows = store.getChiPricingTableList(dtName);
		assertEquals(1, rows.size());
		assertEquals(150.0, rows.get(0).getPremium(), 0.0);
		int headers = 0;
		// Headers are listed by record type, not by name, so the loop counts only those whose
		// dtName is this run's.
		for (ChiDtHdr hdr : store.getChiDtHdrList("PRICING_MASTER")) {
			if (dtName.equals(hdr.getDtName())) {
				headers++;
			}
		}
		assertEquals(1, headers);
	}

	@Test
	public void motorTariffIsReadByTheRateProviderQuery() throws Exception {
		MotorTariff tariff = new MotorTariff();
		tariff.setDtName("MT" + sfx);
		tariff.setRtoCluster("North");
		tariff.setModalCluster("Sedan");
		tariff.setTariff(2.5);
		// Row and column indexes are set, but the query below looks the row up only by DT_NAME,
		// RTO_CLUSTER and MODAL_CLUSTER.
		tariff.setRowIx(2);
		tariff.setColIx(1);
		List<MotorTariff> list = new ArrayList<MotorTariff>();
		list.add(tariff);
		MotorTariffHdr hdr = new MotorTariffHdr();
		hdr.setDtName("MT" + sfx);
		hdr.setRecordType("MOTOR_TARIFF");
		// The header carries the same dtName as the row and record type MOTOR_TARIFF;
		// createMotorTariff takes the rows and their header together.
		PridatecUtils.loadMotorTariffStore().createMotorTariff(list, hdr);

		Session session = HibernateUtil.currentSession();
		try {
			// uniqueResult expects at most one matching row; the sfx in DT_NAME keeps rows from
			// other runs out of the match.
			Object read = session.createSQLQuery("SELECT TARIFF FROM DT_MOTOR_TARIFF WHERE DT_NAME = ? and RTO_CLUSTER = ? and MODAL_CLUSTER = ?")
					.setParameter(0, "MT" + sfx).setParameter(1, "North").setParameter(2, "Sedan").uniqueResult();
			assertEquals(2.5, ((Number) read).doubleValue(), 0.0);
		} finally {
			session.close();
		}
	}

	@Test
	public void fireUploadBacksUpTheOldRates() throws Exception {
		FireDtDataStore store = PridatecUtils.loadFireDtStore();
		// Two uploads with different agent ids. After the second, the live table must hold only
		// agent B, and agent A's row must appear exactly once in the backup table.
		store.createFireAgentMasterTable(fire("A" + sfx), "tester", new Date());
		store.createFireAgentMasterTable(fire("B" + sfx), "tester", new Date());

		List<FireAgentRateMaster> rows = store.getFireAgentRateMaster("Fire Agent Rate Master");
		assertEquals(1, rows.size());
		assertEquals("B" + sfx, rows.get(0).getAgentId());
		assertEquals(1, countBackup("fire_agent_rate_master_bkp", "AGENT_ID", "A" + sfx));
	}

	@Test
	public void genericProductUploadReadsBack() throws Exception {
		GenericDtDataStore store = PridatecUtils.loadGenericDtStore();
		GenericProductMaster row = new GenericProductMaster();
		row.setProductCode(2001);
		row.setProductName("Product" + sfx);
		row.setStartDate(new Date());
		row.setRate(1.25);
		List<GenericProductMaster> list = new ArrayList<GenericProductMaster>();
		list.add(row);
		store.createGenericProductMasterTable(list, "tester", new Date());

		// Read back by the master's name rather than by product, so the single row asserted is
		// everything the read returns after this upload.
		List<GenericProductMaster> rows = store.getGenericProductMaster("Generic Product Master");
		assertEquals(1, rows.size());
		assertEquals("Product" + sfx, rows.get(0).getProductName());
		assertEquals(1.25, rows.get(0).getRate(), 0.0);
	}

	@Test
	public void natcatUploadBacksUpTheOldBins() throws Exception {
		NatcatDtDataStore store = PridatecUtils.loadNatcatDtStore();
		// Same pattern as the fire test: score type B must be the only live row, and score type
		// A's row must appear once in NATCAT_BINNING_MASTER_BKP.
		store.createNatcatBinningMasterTable(natcat("A" + sfx), "tester", new Date());
		store.createNatcatBinningMasterTable(natcat("B" + sfx), "tester", new Date());

		List<NatcatBinningMaster> rows = store.getNatcatBinningMaster("NATCAT Binning Master");
		assertEquals(1, rows.size());
		assertEquals("B" + sfx, rows.get(0).getScoreType());
		assertEquals(1, countBackup("NATCAT_BINNING_MASTER_BKP", "SCORE_TYPE", "A" + sfx));
	}

	@Test
	public void affinityRatesAreFoundForAStoredRow() throws Exception {
		AffinityRiskMaster row = new AffinityRiskMaster();
		row.setRiskComponent("Risk" + sfx);
		row.setMakeManufacturer("Make");
		row.setModel("Model");
		// Each from/to pair holds a single value (500000, 10, 5), the same values passed to
		// getRiskRates below, so the stored row meets the lookup at the edge of every range.
		row.setSumInsuredFrom(500000.0);
		row.setSuminsuredTo(500000.0);
		row.setYearOfManufacture(2015L);
		row.setDiscountFrom(10.0);
		row.setDiscountTo(10.0);
		row.setLoadingFrom(5.0);
		row.setLoadingTo(5.0);
		row.setMvallRiskBasicRate(0.75);
		Session session = HibernateUtil.currentSession();
		try {
			// The row is committed and the session closed before the lookup, so the row is in the
			// database when the store reads it.
			session.beginTransaction();
			session.save(row);
			session.getTransaction().commit();
		} finally {
			session.close();
		}

		AffinityRiskMaster read = PridatecUtils.loadAffinityDtStore().getRiskRates("Risk" + sfx, "Make", "Model", 500000.0, 2015L, 10.0, 5.0);
		assertEquals(0.75, read.getMvallRiskBasicRate(), 0.0);
	}

	/**
	 * Builds one row per premium, all in row 2 with columns 1, 2, and so on. For example,
	 * pricing(dt, 100.0, 200.0) gives two rows at colIx 1 and 2, and pricing(dt, 150.0) gives one
	 * at colIx 1; every other field is fixed.
	 */
	private static List<ChiPricingTable> pricing(String dtName, double... premiums) {
		List<ChiPricingTable> list = new ArrayList<ChiPricingTable>();
		for (int i = 0; i < premiums.length; i++) {
			ChiPricingTable row = new ChiPricingTable();
			row.setDtName(dtName);
			row.setPlanCode("P1");
			row.setTenure(1);
			row.setAgeBand("18..35");
			row.setSuminsured(300000.0);
			row.setPremium(premiums[i]);
			row.setRowIx(2);
			row.setColIx(i + 1);
			list.add(row);
		}
		return list;
	}

	/**
	 * Builds a one-row list. Only the agent id differs between calls, which is what tells the live
	 * row from the backed-up one.
	 */
	private static List<FireAgentRateMaster> fire(String agentId) {
		FireAgentRateMaster row = new FireAgentRateMaster();
		row.setAgentId(agentId);
		row.setOccupancyName("Office");
		row.setRate(0.5);
		row.setSumInsured("500000");
		row.setRowIx(1);
		row.setColIx(3);
		List<FireAgentRateMaster> list = new ArrayList<FireAgentRateMaster>();
		list.add(row);
		return list;
	}

	/**
	 * Builds a one-row natcat list in which only the score type varies, so the live row and the
	 * backed-up row can be told apart.
	 */
	private static List<NatcatBinningMaster> natcat(String scoreType) {
		NatcatBinningMaster row = new NatcatBinningMaster();
		row.setScoreType(scoreType);
		row.setLob("Fire");
		row.setProductCode("2001");
		List<NatcatBinningMaster> list = new ArrayList<NatcatBinningMaster>();
		list.add(row);
		return list;
	}

	/**
	 * Counts the rows of table whose column equals value. The table and column names are
	 * concatenated into the SQL while only value is bound, and every caller here passes fixed
	 * names.
	 */
	private static int countBackup(String table, String column, String value) {
		Session session = HibernateUtil.currentSession();
		try {
			Object count = session.createSQLQuery("SELECT COUNT(*) FROM " + table + " WHERE " + column + " = ?")
					.setParameter(0, value).uniqueResult();
			return ((Number) count).intValue();
		} finally {
			session.close();
		}
	}
}
