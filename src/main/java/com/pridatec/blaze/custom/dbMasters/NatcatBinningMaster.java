/*
 * Holds one row of a NATCAT binning master as plain string fields with getters and setters, with
 * no checks. The ten bins are named one to ten and each holds text.
 */
package com.pridatec.blaze.custom.dbMasters;

import java.io.Serializable;

/**
 * Java Bean for NATCAT Binning Master: one row per score type, line of business and source
 * system, with its ten bin values.
 */
public class NatcatBinningMaster implements Serializable {
	/**
	 * Kept at 1 as fields change, so older serialized forms still read, with missing fields left
	 * null.
	 */
	private static final long serialVersionUID = 1L;
	private String scoreType;
	private String lob;
	private String sourceSystem;
	/**
	 * Bin values are strings, so they compare as text unless parsed: "10" sorts before "9".
	 */
	private String one;
	private String two;
	private String three;
	private String four;
	private String five;
	private String six;
	private String seven;
	private String eight;
	private String nine;
	private String ten;
	/**
	 * productCode is a String here, while GenericProductMaster holds its productCode as a double,
	 * so the two need converting before they are compared.
	 */
	private String productCode;

	public String getScoreType() {
		return scoreType;
	}
	public void setScoreType(String scoreType) {
		this.scoreType = scoreType;
	}
	public String getLob() {
		return lob;
	}
	public void setLob(String lob) {
		this.lob = lob;
	}
	public String getSourceSystem() {
		return sourceSystem;
	}
	public void setSourceSystem(String sourceSystem) {
		this.sourceSystem = sourceSystem;
	}
	public String getOne() {
		return one;
	}
	public void setOne(String one) {
		this.one = one;
	}
	public String getTwo() {
		return two;
	}
	public void setTwo(String two) {
		this.two = two;
	}
	public String getThree() {
		return three;
	}
	public void setThree(String three) {
		this.three = three;
	}
	public String getFour() {
		return four;
	}
	public void setFour(String four) {
		this.four = four;
	}
	public String getFive() {
		return five;
	}
	public void setFive(String five) {
		this.five = five;
	}
	public String getSix() {
		return six;
	}
	public void setSix(String six) {
		this.six = six;
	}
	public String getSeven() {
		return seven;
	}
	public void setSeven(String seven) {
		this.seven = seven;
	}
	public String getEight() {
		return eight;
	}
	public void setEight(String eight) {
		this.eight = eight;
	}
	public String getNine() {
		return nine;
	}
	public void setNine(String nine) {
		this.nine = nine;
	}
	public String getTen() {
		return ten;
	}
	public void setTen(String ten) {
		this.ten = ten;
	}
	public String getProductCode() {
		return productCode;
	}
	/**
	 * Stores the code as given; every field stays null until set.
	 */
	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

}
