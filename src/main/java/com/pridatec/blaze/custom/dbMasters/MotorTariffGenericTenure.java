/*
 * Serializable bean for one generic tenure cell: a tenure value keyed by decision table name, RTO
 * cluster and model cluster, with its row and column position.
 */
package com.pridatec.blaze.custom.dbMasters;

import java.io.Serializable;

/**
 * Java Bean for Motor Tariff Generic Tenure
 *
 */
public class MotorTariffGenericTenure implements Serializable {
	private String dtName;
	private String rtoCluster;
	/**
	 * Spelled modelCluster here, while MotorTariff uses modalCluster for its matching key.
	 */
	private String modelCluster;
	/**
	 * Tenure is a Double, not an int, and reads null until set.
	 */
	private Double tenure;
	private Integer rowIx;
	private Integer colIx;

	public String getRtoCluster() {
		return rtoCluster;
	}
	public void setRtoCluster(String rtoCluster) {
		this.rtoCluster = rtoCluster;
	}
	public String getModelCluster() {
		return modelCluster;
	}
	public void setModelCluster(String modelCluster) {
		this.modelCluster = modelCluster;
	}
	public String getDtName() {
		return dtName;
	}
	public void setDtName(String dtName) {
		this.dtName = dtName;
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
	public Double getTenure() {
		return tenure;
	}
	public void setTenure(Double tenure) {
		this.tenure = tenure;
	}

}
