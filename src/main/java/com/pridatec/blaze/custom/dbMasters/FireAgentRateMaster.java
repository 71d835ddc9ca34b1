/*
 * Holds one agent rate row: agent id, occupancy name, rate and a sum insured, with a long id and a
 * row and column position. It is the element type that FireDtDataStore writes and reads.
 */
package com.pridatec.blaze.custom.dbMasters;

import java.io.Serializable;

public class FireAgentRateMaster implements Serializable {
	private long id;
	private static final long serialVersionUID = 1L;
	private String agentId;
	private String occupancyName;
	/**
	 * rate is a primitive double that defaults to 0.0, while sumInsured below is kept as a String
	 * rather than a number.
	 */
	private double rate;
	private Integer rowIx;
	private Integer colIx;
	private String sumInsured;

	public String getAgentId() {
		return agentId;
	}

	public void setAgentId(String agentId) {
		this.agentId = agentId;
	}

	public String getOccupancyName() {
		return occupancyName;
	}

	public void setOccupancyName(String occupancyName) {
		this.occupancyName = occupancyName;
	}

	public double getRate() {
		return rate;
	}

	public void setRate(double rate) {
		this.rate = rate;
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

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getSumInsured() {
		return sumInsured;
	}

	public void setSumInsured(String sumInsured) {
		this.sumInsured = sumInsured;
	}
	
	
}
