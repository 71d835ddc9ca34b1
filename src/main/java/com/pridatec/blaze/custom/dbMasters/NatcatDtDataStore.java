package com.pridatec.blaze.custom.dbMasters;

import java.util.Date;
import java.util.List;

/**
 * General interface for storing and fetching Natcat Binning 
 */
public interface NatcatDtDataStore {

	/**
	 * Both methods take dtName and throw a checked Exception that callers must handle.
	 */
	public void createNatcatBinningMasterTable(final List<NatcatBinningMaster> natcatTariff,
			final String dtName, final Date effectiveDate) throws Exception;
	
	public List<NatcatBinningMaster> getNatcatBinningMaster(final String dtName) throws Exception;

}
