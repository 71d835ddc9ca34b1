/*
 * Holds one affinity rate row as a serializable bean: string keys and numeric ranges that describe
 * which inputs a row covers, the rate and loading values it carries, and seven boolean flags.
 * Every numeric field is a boxed type, so a field never set reads as null, and unboxing it in a
 * caller throws NullPointerException. It is the return type of AffinityDataStore.getRiskRates,
 * which receives the same key values as plain arguments.
 */
package com.pridatec.blaze.custom.dbMasters;

import java.io.Serializable;

public class  AffinityRiskMaster implements Serializable {
	
	/**
	 * Kept fixed so Java serialization does not derive a new version when members are edited;
	 * changing a field's type still breaks reading older streams.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * riskComponent, makeManufacturer and model mirror the first three string arguments of
	 * AffinityDataStore.getRiskRates.
	 */
	private String riskComponent;
	private String makeManufacturer;
	private String model;
	private String basicOfClaimSettlementEquals;
	/**
	 * sumInsuredFrom and suminsuredTo bound a sum insured range, as discountFrom/discountTo and
	 * loadingFrom/loadingTo do for discount and loading. The different case in suminsuredTo
	 * carries into its accessor names, so bean-based mapping sees a property called suminsuredTo.
	 */
	private Double sumInsuredFrom;
	private Double suminsuredTo;
	/**
	 * Unlike sum insured, discount and loading, the year of manufacture is a single Long value,
	 * not a from/to pair.
	 */
	private Long yearOfManufacture;
	private Double discountFrom;
	private Double discountTo;
	private Double loadingFrom;
	private Double loadingTo;
	/**
	 * The rate fields below only hold values. Nothing in this class derives one from another or
	 * checks them against the ranges above.
	 */
	private Double mvallRiskBasicRate;
	private Double rvallRiskBasicRate;
	private Double mvTerrorismCoverBasicRate;
	private Double rvTerrorismCoverBasicRate;
	private Double rvembBasicRate;
	private Double mvewBasicRate;
	private Double rvewBasicRate;
	private Double mvlsLoadingRate;
	private Double rvlsLoadingRate;
	private Double mvadLoadingRate;
	private Double rvadLoadingRate;
	/**
	 * percentage and minimumAmount are stored next to the rates, and this class does not link them
	 * to any other field.
	 */
	private Double percentage;
	private Double minimumAmount;
	private Double mvembBasicRate;
	/**
	 * Boxed Integer with no initial value, so it stays null until setId is called with a value.
	 */
	private Integer id;
	/**
	 * The seven flags start false and change only through their setters. No code in this class
	 * sets them from the key or range fields.
	 */
	private boolean riskComponentFlag = false;
	private boolean makeManufacturerFlag = false;
	private boolean modelFlag = false;
	private boolean sumInsuredFlag = false;
	private boolean yearOfManufactureFlag = false;
	private boolean discountFlag = false;
	private boolean loadingFlag = false;
	
	public String getRiskComponent() {
		return riskComponent;
	}
	public void setRiskComponent(String riskComponent) {
		this.riskComponent = riskComponent;
	}
	public String getMakeManufacturer() {
		return makeManufacturer;
	}
	public void setMakeManufacturer(String makeManufacturer) {
		this.makeManufacturer = makeManufacturer;
	}
	public String getModel() {
		return model;
	}
	public void setModel(String model) {
		this.model = model;
	}
	public String getBasicOfClaimSettlementEquals() {
		return basicOfClaimSettlementEquals;
	}
	public void setBasicOfClaimSettlementEquals(String basicOfClaimSettlementEquals) {
		this.basicOfClaimSettlementEquals = basicOfClaimSettlementEquals;
	}
	public Double getSumInsuredFrom() {
		return sumInsuredFrom;
	}
	public void setSumInsuredFrom(Double sumInsuredFrom) {
		this.sumInsuredFrom = sumInsuredFrom;
	}
	public Double getSuminsuredTo() {
		return suminsuredTo;
	}
	public void setSuminsuredTo(Double suminsuredTo) {
		this.suminsuredTo = suminsuredTo;
	}
	public Long getYearOfManufacture() {
		return yearOfManufacture;
	}
	public void setYearOfManufacture(Long yearOfManufacture) {
		this.yearOfManufacture = yearOfManufacture;
	}
	public Double getDiscountFrom() {
		return discountFrom;
	}
	public void setDiscountFrom(Double discountFrom) {
		this.discountFrom = discountFrom;
	}
	public Double getDiscountTo() {
		return discountTo;
	}
	public void setDiscountTo(Double discountTo) {
		this.discountTo = discountTo;
	}
	public Double getLoadingFrom() {
		return loadingFrom;
	}
	public void setLoadingFrom(Double loadingFrom) {
		this.loadingFrom = loadingFrom;
	}
	public Double getLoadingTo() {
		return loadingTo;
	}
	public void setLoadingTo(Double loadingTo) {
		this.loadingTo = loadingTo;
	}
	public Double getMvallRiskBasicRate() {
		return mvallRiskBasicRate;
	}
	public void setMvallRiskBasicRate(Double mvallRiskBasicRate) {
		this.mvallRiskBasicRate = mvallRiskBasicRate;
	}
	public Double getRvallRiskBasicRate() {
		return rvallRiskBasicRate;
	}
	public void setRvallRiskBasicRate(Double rvallRiskBasicRate) {
		this.rvallRiskBasicRate = rvallRiskBasicRate;
	}
	public Double getMvTerrorismCoverBasicRate() {
		return mvTerrorismCoverBasicRate;
	}
	public void setMvTerrorismCoverBasicRate(Double mvTerrorismCoverBasicRate) {
		this.mvTerrorismCoverBasicRate = mvTerrorismCoverBasicRate;
	}
	public Double getRvTerrorismCoverBasicRate() {
		return rvTerrorismCoverBasicRate;
	}
	public void setRvTerrorismCoverBasicRate(Double rvTerrorismCoverBasicRate) {
		this.rvTerrorismCoverBasicRate = rvTerrorismCoverBasicRate;
	}
	public Double getRvembBasicRate() {
		return rvembBasicRate;
	}
	public void setRvembBasicRate(Double rvembBasicRate) {
		this.rvembBasicRate = rvembBasicRate;
	}
	public Double getMvewBasicRate() {
		return mvewBasicRate;
	}
	public void setMvewBasicRate(Double mvewBasicRate) {
		this.mvewBasicRate = mvewBasicRate;
	}
	public Double getRvewBasicRate() {
		return rvewBasicRate;
	}
	public void setRvewBasicRate(Double rvewBasicRate) {
		this.rvewBasicRate = rvewBasicRate;
	}
	public Double getMvlsLoadingRate() {
		return mvlsLoadingRate;
	}
	public void setMvlsLoadingRate(Double mvlsLoadingRate) {
		this.mvlsLoadingRate = mvlsLoadingRate;
	}
	public Double getRvlsLoadingRate() {
		return rvlsLoadingRate;
	}
	public void setRvlsLoadingRate(Double rvlsLoadingRate) {
		this.rvlsLoadingRate = rvlsLoadingRate;
	}
	public Double getMvadLoadingRate() {
		return mvadLoadingRate;
	}
	public void setMvadLoadingRate(Double mvadLoadingRate) {
		this.mvadLoadingRate = mvadLoadingRate;
	}
	public Double getRvadLoadingRate() {
		return rvadLoadingRate;
	}
	public void setRvadLoadingRate(Double rvadLoadingRate) {
		this.rvadLoadingRate = rvadLoadingRate;
	}
	public Double getPercentage() {
		return percentage;
	}
	public void setPercentage(Double percentage) {
		this.percentage = percentage;
	}
	public Double getMinimumAmount() {
		return minimumAmount;
	}
	public void setMinimumAmount(Double minimumAmount) {
		this.minimumAmount = minimumAmount;
	}
	
	public Double getMvembBasicRate() {
		return mvembBasicRate;
	}
	public void setMvembBasicRate(Double mvembBasicRate) {
		this.mvembBasicRate = mvembBasicRate;
	}
	/**
	 * Returns long while the field is Integer, so the value is unboxed and widened. Calling this
	 * before setId, or after setId(null), throws NullPointerException. For example, setId(7)
	 * followed by getId() returns 7L.
	 */
	public long getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}

	/**
	 * The no-argument constructor leaves every string and boxed field null and every flag false,
	 * so all values arrive through setters.
	 */
	public  AffinityRiskMaster(){

	}

	public boolean isRiskComponentFlag() {
		return riskComponentFlag;
	}
	public void setRiskComponentFlag(boolean riskComponentFlag) {
		this.riskComponentFlag = riskComponentFlag;
	}
	public boolean isMakeManufacturerFlag() {
		return makeManufacturerFlag;
	}
	public void setMakeManufacturerFlag(boolean makeManufacturerFlag) {
		this.makeManufacturerFlag = makeManufacturerFlag;
	}
	public boolean isModelFlag() {
		return modelFlag;
	}
	public void setModelFlag(boolean modelFlag) {
		this.modelFlag = modelFlag;
	}
	public boolean isSumInsuredFlag() {
		return sumInsuredFlag;
	}
	public void setSumInsuredFlag(boolean sumInsuredFlag) {
		this.sumInsuredFlag = sumInsuredFlag;
	}
	public boolean isYearOfManufactureFlag() {
		return yearOfManufactureFlag;
	}
	public void setYearOfManufactureFlag(boolean yearOfManufactureFlag) {
		this.yearOfManufactureFlag = yearOfManufactureFlag;
	}
	public boolean isDiscountFlag() {
		return discountFlag;
	}
	public void setDiscountFlag(boolean discountFlag) {
		this.discountFlag = discountFlag;
	}
	public boolean isLoadingFlag() {
		return loadingFlag;
	}
	public void setLoadingFlag(boolean loadingFlag) {
		this.loadingFlag = loadingFlag;
	}
	

}
