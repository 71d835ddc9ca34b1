/*
 * Holds one row of a derivation table: a base sub-product code, base plan sum insured and base
 * optional add-on option sit beside a derived sub-product code, derived add-on levels, derived
 * add-on sums insured and a derived plan sum insured. The class only stores and returns these
 * values through paired getters and setters. No field is computed from another, so whoever builds
 * the object must fill in the derived side. Instances are Serializable and carry a record type
 * plus a row and column position.
 */
package com.pridatec.blaze.custom.dbMasters;

import java.io.Serializable;

public class ChiRefiledDerivationMaster implements Serializable   {

/**
 * Fixed at 1, so serialized copies are not rejected after fields are added or removed; any missing
 * field then comes back as its default.
 */
private static final long serialVersionUID = 1L;

	private String baseSubproductCode;
	/**
	 * Sums insured are primitive doubles, so an unset value reads 0.0 and cannot be told apart
	 * from a real zero.
	 */
	private double basePlanSumInsured;
	private String baseOptionalAddonOption;
	private String derivedSubproductCode;
	private String derivedOptionalAddonInsuredLvl;
	private double derivedOptionalAddonSI;
	private String derivedMandatoryAddonPolicyLvl;
	private double derivedMandatoryAddonSI;
	private double derivedPlanSI;

	/**
	 * These are primitive ints, so an unset position reads 0 rather than null.
	 */
	private int rowIx;
	private int colIx;
	private String recordType;
	

	public String getBaseSubproductCode() {
		return baseSubproductCode;
	}
	public void setBaseSubproductCode(String baseSubproductCode) {
		this.baseSubproductCode = baseSubproductCode;
	}
	public double getBasePlanSumInsured() {
		return basePlanSumInsured;
	}
	public void setBasePlanSumInsured(double basePlanSumInsured) {
		this.basePlanSumInsured = basePlanSumInsured;
	}
	public String getBaseOptionalAddonOption() {
		return baseOptionalAddonOption;
	}
	public void setBaseOptionalAddonOption(String baseOptionalAddonOption) {
		this.baseOptionalAddonOption = baseOptionalAddonOption;
	}
	public String getDerivedSubproductCode() {
		return derivedSubproductCode;
	}
	public void setDerivedSubproductCode(String derivedSubproductCode) {
		this.derivedSubproductCode = derivedSubproductCode;
	}
	public String getDerivedOptionalAddonInsuredLvl() {
		return derivedOptionalAddonInsuredLvl;
	}
	public void setDerivedOptionalAddonInsuredLvl(
			String derivedOptionalAddonInsuredLvl) {
		this.derivedOptionalAddonInsuredLvl = derivedOptionalAddonInsuredLvl;
	}
	public double getDerivedOptionalAddonSI() {
		return derivedOptionalAddonSI;
	}
	public void setDerivedOptionalAddonSI(double derivedOptionalAddonSI) {
		this.derivedOptionalAddonSI = derivedOptionalAddonSI;
	}
	public String getDerivedMandatoryAddonPolicyLvl() {
		return derivedMandatoryAddonPolicyLvl;
	}
	public void setDerivedMandatoryAddonPolicyLvl(
			String derivedMandatoryAddonPolicyLvl) {
		this.derivedMandatoryAddonPolicyLvl = derivedMandatoryAddonPolicyLvl;
	}
	public double getDerivedMandatoryAddonSI() {
		return derivedMandatoryAddonSI;
	}
	public void setDerivedMandatoryAddonSI(double derivedMandatoryAddonSI) {
		this.derivedMandatoryAddonSI = derivedMandatoryAddonSI;
	}
	public double getDerivedPlanSI() {
		return derivedPlanSI;
	}
	public void setDerivedPlanSI(double derivedPlanSI) {
		this.derivedPlanSI = derivedPlanSI;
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
