package com.pridatec.blaze.custom.dbMasters;

import java.util.Date;
import java.util.List;

/**
 * Reads and writes decision table rows keyed by table name or record type. Each row type has a
 * create method taking the key, the rows and who uploaded them when, and a read method taking only
 * the key.
 */
public interface ChiDtDataStore {

    /**
     * Stores the given sub product master rows under recordType with who uploaded them and when.
     */
    public void createChiSubProductMaster(String recordType, List<ChiSubProductMaster> chiSubProductMasters, String uploadedBy, Date uploadedOn) throws Exception;

    /**
     * Method responsible for reading the sub product master rows of a decision table.
     *
     * @return A list of ChiSubProductMaster
     * @throws Exception -  If any error occurs
     */
    public List<ChiSubProductMaster> getChiSubProductMasterList(String recordType) throws Exception;

    public void createChiPlanTableHpTest(String dtName, List<ChiPlanTableHpTest> chiPlanTableHpTests, String uploadedBy, Date uploadedOn)
            throws Exception;

    /**
     * Method responsible for reading ChiPlanTableHpTest
     *
     * @return A list of ChiPlanTableHpTest
     * @throws Exception -  If any error occurs
     */
    public List<ChiPlanTableHpTest> getChiPlanTableHpTestList(String dtName) throws Exception;

    public void createChiPricingXOLTable(String dtName, List<ChiPricingXOLTable> chiPricingXOLTables, String uploadedBy, Date uploadedOn)
            throws Exception;

    public void createChiPricingTable(String dtName, List<ChiPricingTable> chiPricingTables, String uploadedBy, Date uploadedOn)
            throws Exception;

    public List<ChiPricingTable> getChiPricingTableList(String dtName) throws Exception;

    public List<ChiPricingXOLTable> getChiPricingXOLTableList(String dtName) throws Exception;

    /**
     * Header rows have only a read method here. No create counterpart is declared.
     */
    public List<ChiDtHdr> getChiDtHdrList(String recordType) throws Exception;

    public void createNewXolSubProductMaster(String recordType, List<NewXolSubProductMaster> newXolSubProductMasters, String uploadedBy, Date uploadedOn)
            throws Exception;

    /**
     * Read counterpart of createNewXolSubProductMaster, named fetch rather than get.
     */
    public List<NewXolSubProductMaster> fetchNewXolSubProductMaster(String recordType) throws Exception;

    public void createChiPricingRefillingTable(String dtName, List<ChiPricingRefillingTable> chiPricingRefillingTables, String uploadedBy, Date uploadedOn)
            throws Exception;

    public List<ChiPricingRefillingTable> getChiPricingRefillingTableList(String dtName) throws Exception;

    public void createAddonPremiumMaster(String recordType, List<ChiAddonPremiumMaster> chiAddonPremiumMasters, String uploadedBy, Date uploadedOn)
            throws Exception;

    public List<ChiAddonPremiumMaster> getChiAddOnPremiumMasterList(String recordType) throws Exception;

    public List<ChiRefiledDerivationMaster> getChiRefiledDerivationMasterList(String recordType) throws Exception;

    public void createChiRefiledDerivationMaster(String recordType, List<ChiRefiledDerivationMaster> chiRefiledDerivationMasters, String uploadedBy, Date uploadedOn)
            throws Exception;
}
