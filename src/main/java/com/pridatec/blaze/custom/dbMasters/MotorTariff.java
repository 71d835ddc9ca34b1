/*
 * Serializable bean for one motor tariff cell: a tariff value keyed by decision table name, RTO
 * cluster and modal cluster, plus its row and column position.
 */
package com.pridatec.blaze.custom.dbMasters;

import java.io.Serializable;

/**
 * Java Bean for Motor Tariff Master
 *
 */
public class MotorTariff implements Serializable {
	private String dtName;
	private String rtoCluster;
	private String modalCluster;
	/**
	 * The three key fields line up with the rtoCluster, modalCluster and dtName arguments of
	 * MotorTariffDataStore.getMotorTariff, which returns a Double tariff like this field.
	 */
	private Double tariff;
	private Integer rowIx;
	private Integer colIx;

	public String getRtoCluster() {
		return rtoCluster;
	}
	public void setRtoCluster(String rtoCluster) {
		this.rtoCluster = rtoCluster;
	}
	public String getModalCluster() {
		return modalCluster;
	}
	public void setModalCluster(String modalCluster) {
		this.modalCluster = modalCluster;
	}
	public Double getTariff() {
		return tariff;
	}
	public void setTariff(Double tariff) {
		this.tariff = tariff;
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

}
