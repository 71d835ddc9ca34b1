package com.pridatec.blaze.custom.dbMasters;

import java.util.Date;
import java.util.List;

/**
 * General interface for storing and fetching agent rate master
 */
public interface FireDtDataStore {

	/**
	 * Both methods throw a checked Exception that callers must handle.
	 */
	public void createFireAgentMasterTable(final List<FireAgentRateMaster> agentTariffMaster,
			final String uploadedBy, final Date uploadedOn) throws Exception;

	public List<FireAgentRateMaster> getFireAgentRateMaster(final String masterName) throws Exception;

}
