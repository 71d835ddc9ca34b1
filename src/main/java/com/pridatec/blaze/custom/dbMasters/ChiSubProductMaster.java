/*
 * Holds one row of a sub-product table: record type, product, plan type and code, tenure, adult
 * and child counts, sum insured, age bounds, premium, deductible and an opdCover string, plus its
 * row and column position. Every field is a boxed type, so each getter returns null until its
 * setter runs. It has the same field set as NewXolSubProductMaster, except that deductibleSi is an
 * Integer here and a Double there.
 */
package com.pridatec.blaze.custom.dbMasters;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape, and any change to
 * its members makes older serialized copies fail to load.
 */
public class ChiSubProductMaster implements Serializable {
	private String recordType;
	private String productCode;
	private String planType;
	private Integer tenure;
	private Integer noOfAdult;
	private Integer noOfKids;
	private Double sumInsured;
	/**
	 * Unboxing a null age into a double throws NullPointerException, so callers comparing ages
	 * should check for null first.
	 */
	private Double ageStart;
	private Double ageEnd;
	private Double premium;
	private String planCode;
	private Integer deductibleSi;
	private String opdCover;

	private Integer rowIx;
	private Integer colIx;

	public String getRecordType() {
		return recordType;
	}
	public void setRecordType(String recordType) {
		this.recordType = recordType;
	}
	public String getProductCode() {
		return productCode;
	}
	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}
	public String getPlanType() {
		return planType;
	}
	public void setPlanType(String planType) {
		this.planType = planType;
	}
	public Integer getNoOfAdult() {
		return noOfAdult;
	}
	public void setNoOfAdult(Integer noOfAdult) {
		this.noOfAdult = noOfAdult;
	}
	public Double getSumInsured() {
		return sumInsured;
	}
	public void setSumInsured(Double sumInsured) {
		this.sumInsured = sumInsured;
	}
	public Double getAgeStart() {
		return ageStart;
	}
	public Double getAgeEnd() {
		return ageEnd;
	}
	public void setAgeEnd(Double ageEnd) {
		this.ageEnd = ageEnd;
	}
	public Double getPremium() {
		return premium;
	}
	public void setPremium(Double premium) {
		this.premium = premium;
	}
	public Integer getDeductibleSi() {
		return deductibleSi;
	}
	public void setDeductibleSi(Integer deductibleSi) {
		this.deductibleSi = deductibleSi;
	}
	public String getOpdCover() {
		return opdCover;
	}
	public void setOpdCover(String opdCover) {
		this.opdCover = opdCover;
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
	public String getPlanCode() {
		return planCode;
	}
	public void setPlanCode(String planCode) {
		this.planCode = planCode;
	}
	public Integer getTenure() {
		return tenure;
	}
	public void setTenure(Integer tenure) {
		this.tenure = tenure;
	}
	public Integer getNoOfKids() {
		return noOfKids;
	}
	public void setNoOfKids(Integer noOfKids) {
		this.noOfKids = noOfKids;
	}
	public void setAgeStart(Double ageStart) {
		this.ageStart = ageStart;
	}
	
	
	
	
}
