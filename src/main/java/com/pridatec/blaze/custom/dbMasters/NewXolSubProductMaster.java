/*
 * Serializable bean for one sub-product row: product, plan type and code, record type, tenure,
 * adult and child counts, sum insured, deductible, age bounds, premium and opdCover, plus its row
 * and column position. All fields are boxed, so each getter returns null until set. It carries the
 * same fields as ChiSubProductMaster but keeps deductibleSi as a Double.
 */
package com.pridatec.blaze.custom.dbMasters;

import java.io.Serializable;

public class NewXolSubProductMaster implements Serializable{
	
	/**
	 * An explicit serialVersionUID keeps serialized copies loadable across member changes;
	 * ChiSubProductMaster lacks one and does not get this.
	 */
	private static final long serialVersionUID = 2505766498532245564L;
	private String productCode;
	private String planType;
	private String recordType;
	private Integer tenure;
	private Integer noOfAdult;
	private Integer noOfKids;
	private Double sumInsured;
	/**
	 * This is a Double here but an Integer in ChiSubProductMaster, so copying between the two
	 * needs a conversion such as intValue, which drops any fraction.
	 */
	private Double deductibleSi;
	private Double ageStart;
	private Double ageEnd;
	/**
	 * Unboxing a null premium or sum insured into a primitive throws NullPointerException.
	 */
	private Double premium;
	private String planCode;
	private String opdCover;
	private Integer rowIx;
	private Integer colIx;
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
	public String getRecordType() {
		return recordType;
	}
	public void setRecordType(String recordType) {
		this.recordType = recordType;
	}
	public Integer getTenure() {
		return tenure;
	}
	public void setTenure(Integer tenure) {
		this.tenure = tenure;
	}
	public Integer getNoOfAdult() {
		return noOfAdult;
	}
	public void setNoOfAdult(Integer noOfAdult) {
		this.noOfAdult = noOfAdult;
	}
	public Integer getNoOfKids() {
		return noOfKids;
	}
	public void setNoOfKids(Integer noOfKids) {
		this.noOfKids = noOfKids;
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
	public void setAgeStart(Double ageStart) {
		this.ageStart = ageStart;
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
	public String getPlanCode() {
		return planCode;
	}
	public void setPlanCode(String planCode) {
		this.planCode = planCode;
	}
	public Double getDeductibleSi() {
		return deductibleSi;
	}
	public void setDeductibleSi(Double deductibleSi) {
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
}
