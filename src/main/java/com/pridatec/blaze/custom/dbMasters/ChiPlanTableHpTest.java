/*
 * Holds one plan row of a decision table, which ChiDtDataStore stores and reads under a dtName
 * through createChiPlanTableHpTest and getChiPlanTableHpTestList. All counts, ages and indices are
 * boxed, so any unset value reads as null, and unboxing it throws NullPointerException.
 */
package com.pridatec.blaze.custom.dbMasters;

import java.io.Serializable;

public class ChiPlanTableHpTest implements Serializable {

	/**
	 * An explicit serial version keeps the stream identity fixed across member edits. Without it,
	 * the JVM would derive one from the class shape.
	 */
	private static final long serialVersionUID = -5556858030264445026L;

	/**
	 * Repeats the dtName the row is stored under, so each row carries its table name with it.
	 */
	private String dtName;
	private String planCode;
	/**
	 * The applicability and visibility fields are kept as Strings, so their accepted values are
	 * whatever the table data supplies. This class does not parse them.
	 */
	private String planApplicableForVip;
	private String planApplicableForRenewal;
	private Integer noOfMember;
	private Integer noOfAdults;
	private Integer noOfKids;
	/**
	 * fromAge and toAge form a pair of Double bounds. This class does not check that fromAge is at
	 * most toAge.
	 */
	private Double fromAge;
	private Double toAge;
	private String planType;
	private String installmentApplicable;
	private String ipartnerAgntVisibility;
	/**
	 * rowIx and colIx are Integer here, unlike the int fields of ChiAddonPremiumMaster, so they
	 * can be null.
	 */
	private Integer rowIx;
	private Integer colIx;
	
	public String getPlanCode() {
		return planCode;
	}
	public void setPlanCode(String planCode) {
		this.planCode = planCode;
	}
	public String getPlanApplicableForVip() {
		return planApplicableForVip;
	}
	public void setPlanApplicableForVip(String planApplicableForVip) {
		this.planApplicableForVip = planApplicableForVip;
	}
	public String getPlanApplicableForRenewal() {
		return planApplicableForRenewal;
	}
	public void setPlanApplicableForRenewal(String planApplicableForRenewal) {
		this.planApplicableForRenewal = planApplicableForRenewal;
	}
	public Integer getNoOfMember() {
		return noOfMember;
	}
	public void setNoOfMember(Integer noOfMember) {
		this.noOfMember = noOfMember;
	}
	public Integer getNoOfAdults() {
		return noOfAdults;
	}
	public void setNoOfAdults(Integer noOfAdults) {
		this.noOfAdults = noOfAdults;
	}
	public Integer getNoOfKids() {
		return noOfKids;
	}
	public void setNoOfKids(Integer noOfKids) {
		this.noOfKids = noOfKids;
	}
	public Double getFromAge() {
		return fromAge;
	}
	public void setFromAge(Double fromAge) {
		this.fromAge = fromAge;
	}
	public Double getToAge() {
		return toAge;
	}
	public void setToAge(Double toAge) {
		this.toAge = toAge;
	}
	public String getPlanType() {
		return planType;
	}
	public void setPlanType(String planType) {
		this.planType = planType;
	}
	public String getInstallmentApplicable() {
		return installmentApplicable;
	}
	public void setInstallmentApplicable(String installmentApplicable) {
		this.installmentApplicable = installmentApplicable;
	}
	public String getIpartnerAgntVisibility() {
		return ipartnerAgntVisibility;
	}
	public void setIpartnerAgntVisibility(String ipartnerAgntVisibility) {
		this.ipartnerAgntVisibility = ipartnerAgntVisibility;
	}
	public Integer getRowIx() {
		return rowIx;
	}
	public void setRowIx(Integer rowIx) {
		this.rowIx = rowIx;
	}
	public Integer getColIx() {
		return colIx;
	}
	public void setColIx(Integer colIx) {
		this.colIx = colIx;
	}
	public String getDtName() {
		return dtName;
	}
	public void setDtName(String dtName) {
		this.dtName = dtName;
	}
	
	
	

}
