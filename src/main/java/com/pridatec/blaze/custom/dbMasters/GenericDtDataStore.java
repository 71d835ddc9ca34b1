package com.pridatec.blaze.custom.dbMasters;

import java.util.Date;
import java.util.List;

/**
 * General interface for storing and fetching master tables
 */
public interface GenericDtDataStore {

	/**
	 * Takes GenericProductMaster rows. Both methods take dtName and throw a checked Exception.
	 */
	public void createGenericProductMasterTable(final List<GenericProductMaster> agentTariffMaster,
			final String dtName, final Date effectiveDate) throws Exception;

	public List<GenericProductMaster> getGenericProductMaster(final String dtName) throws Exception;

}
