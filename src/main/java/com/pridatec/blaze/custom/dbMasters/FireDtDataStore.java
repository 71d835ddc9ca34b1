package com.pridatec.blaze.custom.dbMasters;

import java.util.Date;
import java.util.List;

/**
 * General interface for storing and fetching agent rate master
 */
public interface FireDtDataStore {

	/**
	 * Both methods take dtName and throw a checked Exception that callers must handle.
	 */
	public void createFireAgentMasterTable(final List<FireAgentRateMaster> agentTariffMaster,
			final String dtName, final Date effectiveDate) throws Exception;

	public List<FireAgentRateMaster> getFireAgentRateMaster(final String dtName) throws Exception;

}
