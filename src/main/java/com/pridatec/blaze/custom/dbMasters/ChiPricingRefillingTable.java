/*
 * Holds one premium row of a refilling pricing table, which is stored and read under a dtName by
 * createChiPricingRefillingTable and getChiPricingRefillingTableList. It carries the same plan,
 * tenure, age band, sum insured and premium fields as ChiPricingTable, and adds zone and
 * deductiblesi.
 */
package com.pridatec.blaze.custom.dbMasters;

import java.io.Serializable;

public class ChiPricingRefillingTable implements Serializable{
	
	private static final long serialVersionUID = 1L;
	private String dtName;
	/**
	 * zone is the one field this row has beyond ChiPricingXOLTable, which otherwise has the same
	 * shape.
	 */
	private String zone;
    private String planCode;
    private Integer tenure;
    private String ageBand;
    /**
     * The boxed Double and Integer fields read as null until set, so callers that unbox them must
     * set them first.
     */
    private Double suminsured;
    private Double premium;
    private Double deductiblesi;
    private Integer rowIx;
	private Integer colIx;
	
	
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

	
	public Double getSuminsured() {
		return suminsured;
	}
	public void setSuminsured(Double suminsured) {
		this.suminsured = suminsured;
	}
	
	public Double getPremium() {
		return premium;
	}
	public void setPremium(Double premium) {
		this.premium = premium;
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
	public String getAgeBand() {
		return ageBand;
	}
	public void setAgeBand(String ageBand) {
		this.ageBand = ageBand;
	}
	public String getDtName() {
		return dtName;
	}
	public void setDtName(String dtName) {
		this.dtName = dtName;
	}
	public String getZone() {
		return zone;
	}
	public void setZone(String zone) {
		this.zone = zone;
	}
	public Double getDeductiblesi() {
		return deductiblesi;
	}
	public void setDeductiblesi(Double deductiblesi) {
		this.deductiblesi = deductiblesi;
	}
	
	

}
