/*
 * Carries one add-on premium row that ChiDtDataStore stores and reads by recordType through
 * createAddonPremiumMaster and getChiAddOnPremiumMasterList.
 */
package com.pridatec.blaze.custom.dbMasters;

import java.io.Serializable;

public class ChiAddonPremiumMaster implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private String coverName;
	private String ageBand;
	/**
	 * premium, sumInsured and addonSumInsured are primitive doubles, so an unset amount reads as
	 * 0.0 rather than null. rowIx and colIx likewise default to 0.
	 */
	private double premium;
	private double sumInsured;
	private double addonSumInsured;
	private int rowIx;
	private int colIx;
	/**
	 * Holds the key value that matches the recordType argument of the store methods. It is a plain
	 * field and is not checked against them.
	 */
	private String recordType;
	
	public String getCoverName() {
		return coverName;
	}
	public void setCoverName(String coverName) {
		this.coverName = coverName;
	}
	public String getAgeBand() {
		return ageBand;
	}
	public void setAgeBand(String ageBand) {
		this.ageBand = ageBand;
	}
	public double getPremium() {
		return premium;
	}
	public void setPremium(double premium) {
		this.premium = premium;
	}
	
	public double getSumInsured() {
		return sumInsured;
	}
	public void setSumInsured(double sumInsured) {
		this.sumInsured = sumInsured;
	}
	public double getAddonSumInsured() {
		return addonSumInsured;
	}
	public void setAddonSumInsured(double addonSumInsured) {
		this.addonSumInsured = addonSumInsured;
	}
	public int getRowIx() {
		return rowIx;
	}
	public void setRowIx(int rowIx) {
		this.rowIx = rowIx;
	}
	public int getColIx() {
		return colIx;
	}
	public void setColIx(int colIx) {
		this.colIx = colIx;
	}
	public String getRecordType() {
		return recordType;
	}
	public void setRecordType(String recordType) {
		this.recordType = recordType;
	}
	
	
	

}
