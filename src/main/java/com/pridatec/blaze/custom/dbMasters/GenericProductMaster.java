/*
 * Holds one row of a generic product master as plain fields with getters and setters, with no
 * checks or derived values. Product and plan are each a numeric code and a name, and each band is
 * a from and to pair.
 */
package com.pridatec.blaze.custom.dbMasters;

import java.io.Serializable;
import java.util.Date;

/**
 * Java Bean for Generic Product Master: one row per product, plan, cover and age / sum insured
 * band, with its rate.
 */
public class GenericProductMaster implements Serializable {
	/**
	 * Kept at 1 when fields change, so Java serialization still reads older forms and gives
	 * missing fields their defaults.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Primitive fields start at 0 and are never null, so an unset rowIx or colIx cannot be told
	 * apart from 0.
	 */
	private int rowIx;
	private int colIx;
	/**
	 * Codes are held as doubles, so a code set as 2 reads back as 2.0 and String.valueOf gives
	 * "2.0".
	 */
	private double productCode;
	private String productName;
	private double planCode;
	private String planName;
	/**
	 * Dates are stored and returned as the caller's own Date object, so changing it later changes
	 * this row too.
	 */
	private Date startDate;
	private Date endDate;
	private int policyTenure;
	private String riskSiComponent;
	private String coverName;
	/**
	 * String fields start as null, unlike the numeric fields, which start at 0.
	 */
	private String column1;
	private String column2;
	private String column3;
	private String column4;
	private String column5;
	private String coverType;
	private String exceedLimitValidation;
	/**
	 * Nothing checks that ageFrom is at most ageTo; a band set as ageFrom 60 and ageTo 18 is
	 * stored as given.
	 */
	private int ageFrom;
	private int ageTo;
	/**
	 * Sum insured bounds are doubles, so large amounts keep their size but fractions such as 0.1
	 * are not exact.
	 */
	private double sumInsuredFrom;
	private double sumInsuredTo;
	private String coverRateType;
	/**
	 * An unset rate reads 0.0, the same as a rate set to zero.
	 */
	private double rate;
	private String interDependentCover;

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
	public double getProductCode() {
		return productCode;
	}
	public void setProductCode(double productCode) {
		this.productCode = productCode;
	}
	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public double getPlanCode() {
		return planCode;
	}
	public void setPlanCode(double planCode) {
		this.planCode = planCode;
	}
	public String getPlanName() {
		return planName;
	}
	public void setPlanName(String planName) {
		this.planName = planName;
	}
	public Date getStartDate() {
		return startDate;
	}
	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}
	public Date getEndDate() {
		return endDate;
	}
	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}
	public int getPolicyTenure() {
		return policyTenure;
	}
	public void setPolicyTenure(int policyTenure) {
		this.policyTenure = policyTenure;
	}
	public String getRiskSiComponent() {
		return riskSiComponent;
	}
	public void setRiskSiComponent(String riskSiComponent) {
		this.riskSiComponent = riskSiComponent;
	}
	public String getCoverName() {
		return coverName;
	}
	public void setCoverName(String coverName) {
		this.coverName = coverName;
	}
	public String getColumn1() {
		return column1;
	}
	public void setColumn1(String column1) {
		this.column1 = column1;
	}
	public String getColumn2() {
		return column2;
	}
	public void setColumn2(String column2) {
		this.column2 = column2;
	}
	public String getColumn3() {
		return column3;
	}
	public void setColumn3(String column3) {
		this.column3 = column3;
	}
	public String getColumn4() {
		return column4;
	}
	public void setColumn4(String column4) {
		this.column4 = column4;
	}
	public String getColumn5() {
		return column5;
	}
	public void setColumn5(String column5) {
		this.column5 = column5;
	}
	public String getCoverType() {
		return coverType;
	}
	public void setCoverType(String coverType) {
		this.coverType = coverType;
	}
	public String getExceedLimitValidation() {
		return exceedLimitValidation;
	}
	public void setExceedLimitValidation(String exceedLimitValidation) {
		this.exceedLimitValidation = exceedLimitValidation;
	}
	public int getAgeFrom() {
		return ageFrom;
	}
	public void setAgeFrom(int ageFrom) {
		this.ageFrom = ageFrom;
	}
	public int getAgeTo() {
		return ageTo;
	}
	public void setAgeTo(int ageTo) {
		this.ageTo = ageTo;
	}
	public double getSumInsuredFrom() {
		return sumInsuredFrom;
	}
	public void setSumInsuredFrom(double sumInsuredFrom) {
		this.sumInsuredFrom = sumInsuredFrom;
	}
	public double getSumInsuredTo() {
		return sumInsuredTo;
	}
	public void setSumInsuredTo(double sumInsuredTo) {
		this.sumInsuredTo = sumInsuredTo;
	}
	public String getCoverRateType() {
		return coverRateType;
	}
	public void setCoverRateType(String coverRateType) {
		this.coverRateType = coverRateType;
	}
	public double getRate() {
		return rate;
	}
	public void setRate(double rate) {
		this.rate = rate;
	}
	public String getInterDependentCover() {
		return interDependentCover;
	}
	/**
	 * Like every setter here, stores the value as given with no check, null included.
	 */
	public void setInterDependentCover(String interDependentCover) {
		this.interDependentCover = interDependentCover;
	}

}
