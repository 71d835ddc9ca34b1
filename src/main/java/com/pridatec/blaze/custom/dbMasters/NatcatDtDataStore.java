package com.pridatec.blaze.custom.dbMasters;

import java.util.Date;
import java.util.List;

/**
 * General interface for storing and fetching Natcat Binning 
 */
public interface NatcatDtDataStore {

	/**
	 * Both methods throw a checked Exception that callers must handle.
	 */
	public void createNatcatBinningMasterTable(final List<NatcatBinningMaster> natcatTariff,
			final String uploadedBy, final Date uploadedOn) throws Exception;
	
	public List<NatcatBinningMaster> getNatcatBinningMaster(final String masterName) throws Exception;

}
