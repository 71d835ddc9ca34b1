package com.pridatec.blaze.custom.dbMasters;

import java.util.Date;
import java.util.List;

/**
 * Reads and writes decision table rows keyed by table name. Each row type has a create method
 * taking the rows, comments and update time, and a read method taking only dtName.
 */
public interface ChiDtDataStore {

    /**
     * Stores the given sub product master rows under dtName with the supplied comments and update
     * time.
     */
    public void createChiSubProductMaster(String dtName, List<ChiSubProductMaster> chiSubProductMasters, String Comments, Date updatedTm) throws Exception;

    /**
     * Method responsible for reading the sub product master rows of a decision table.
     *
     * @return A list of ChiSubProductMaster
     * @throws Exception -  If any error occurs
     */
    public List<ChiSubProductMaster> getChiSubProductMasterList(String dtName) throws Exception;

    public void createChiPlanTableHpTest(String dtName, List<ChiPlanTableHpTest> chiPlanTableHpTests, String Comments, Date updatedTm)
            throws Exception;

    /**
     * Method responsible for reading ChiPlanTableHpTest
     *
     * @return A list of ChiPlanTableHpTest
     * @throws Exception -  If any error occurs
     */
    public List<ChiPlanTableHpTest> getChiPlanTableHpTestList(String dtName) throws Exception;

    public void createChiPricingXOLTable(String dtName, List<ChiPricingXOLTable> chiPricingXOLTables, String Comments, Date updatedTm)
            throws Exception;

    public void createChiPricingTable(String dtName, List<ChiPricingTable> chiPricingTables, String Comments, Date updatedTm)
            throws Exception;

    public List<ChiPricingTable> getChiPricingTableList(String dtName) throws Exception;

    public List<ChiPricingXOLTable> getChiPricingXOLTableList(String dtName) throws Exception;

    /**
     * Header rows have only a read method here. No create counterpart is declared.
     */
    public List<ChiDtHdr> getChiDtHdrList(String dtName) throws Exception;

    public void createNewXolSubProductMaster(String dtName, List<NewXolSubProductMaster> newXolSubProductMasters, String comment, Date updatedTm)
            throws Exception;

    /**
     * Read counterpart of createNewXolSubProductMaster, named fetch rather than get.
     */
    public List<NewXolSubProductMaster> fetchNewXolSubProductMaster(String dtName) throws Exception;

    public void createChiPricingRefillingTable(String dtName, List<ChiPricingRefillingTable> chiPricingRefillingTables, String Comments, Date updatedTm)
            throws Exception;

    public List<ChiPricingRefillingTable> getChiPricingRefillingTableList(String dtName) throws Exception;

    public void createAddonPremiumMaster(String dtName, List<ChiAddonPremiumMaster> chiAddonPremiumMasters, String Comments, Date updatedTm)
            throws Exception;

    public List<ChiAddonPremiumMaster> getChiAddOnPremiumMasterList(String dtName) throws Exception;

    public List<ChiRefiledDerivationMaster> getChiRefiledDerivationMasterList(String dtName) throws Exception;

    public void createChiRefiledDerivationMaster(String dtName, List<ChiRefiledDerivationMaster> chiRefiledDerivationMasters, String Comments, Date updatedTm)
            throws Exception;
}
