/*
 * Returns the AffinityRiskMaster rates matching a risk component, make, model, sum insured, year,
 * discount and loading.
 */
package com.pridatec.blaze.custom.dbMasters;

public interface AffinityDataStore {
	
	public AffinityRiskMaster getRiskRates(String riskComponent,String makeManufacturer,String model,double sumInsured,long yearOfManufacture,double discount,double loading) throws Exception;

	

}
