/*
 * Holds one XOL pricing row, stored and read under a dtName by createChiPricingXOLTable and
 * getChiPricingXOLTableList. It matches ChiPricingTable with an added deductiblesi.
 */
package com.pridatec.blaze.custom.dbMasters;

import java.io.Serializable;

public class ChiPricingXOLTable implements Serializable {
	/**
	 * As in ChiPricingTable, no serialVersionUID is declared, so the JVM computes one from the
	 * members, and changing them breaks reading earlier serialized rows.
	 */
	private String dtName;
	private String planCode;
	private Integer tenure;
	private String ageBand;
	private Double suminsured;
	private Double premium;
	/**
	 * deductiblesi is a boxed Double like the others, so it stays null for rows where it was never
	 * set.
	 */
	private Double deductiblesi;
	private Integer rowIx;
	private Integer colIx;
	public String getDtName() {
		return dtName;
	}
	public void setDtName(String dtName) {
		this.dtName = dtName;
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
	public String getAgeBand() {
		return ageBand;
	}
	public void setAgeBand(String ageBand) {
		this.ageBand = ageBand;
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
	public Double getDeductiblesi() {
		return deductiblesi;
	}
	public void setDeductiblesi(Double deductiblesi) {
		this.deductiblesi = deductiblesi;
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
