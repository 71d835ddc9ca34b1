package com.pridatec.blaze.custom.dbMasters;

import java.io.Serializable;

/**
 * Holds one premium row with plan code, tenure, age band, sum insured, premium and position
 * indices. It is stored and read under a dtName by createChiPricingTable and
 * getChiPricingTableList.
 */
public class ChiPricingTable implements Serializable{
     /**
      * No serialVersionUID is declared, so Java derives one from the class's members, and any
      * member change makes earlier serialized rows fail to read.
      */
     private String dtName;
     private String planCode;
     private Integer tenure;
     private String ageBand;
     /**
      * Every field is boxed and starts as null.
      */
     private Double suminsured;
     private Double premium;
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
     
     
     

}
