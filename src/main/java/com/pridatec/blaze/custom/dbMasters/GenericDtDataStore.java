package com.pridatec.blaze.custom.dbMasters;

import java.util.Date;
import java.util.List;

/**
 * General interface for storing and fetching master tables
 */
public interface GenericDtDataStore {

	/**
	 * Takes GenericProductMaster rows. Both methods throw a checked Exception.
	 */
	public void createGenericProductMasterTable(final List<GenericProductMaster> genericProductMasters,
			final String uploadedBy, final Date uploadedOn) throws Exception;

	public List<GenericProductMaster> getGenericProductMaster(final String masterName) throws Exception;

}
