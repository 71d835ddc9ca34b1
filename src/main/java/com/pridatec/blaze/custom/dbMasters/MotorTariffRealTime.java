/*
 * Serializable bean for one real-time motor row: decision table name, row id, module, cover and
 * default plan (each as a name and a numeric code), policy tenure and product code. Unlike the
 * other motor beans it has no row and column position, only rowId.
 */
package com.pridatec.blaze.custom.dbMasters;

import java.io.Serializable;

/**
 * Java Bean for Motor Tariff Real Time Master
 *
 */
public class MotorTariffRealTime implements Serializable{
	// dtName   rowId  Module    ModuleCode  Cover     CoverCode  Default Plan   Default Plan Code   PolicyTenure  Product Code
	private String dtName;
	/**
	 * rowId and every code field below are primitive ints, so an unset value reads 0 and a leading
	 * zero in a code is not kept.
	 */
	private int rowId;
	private String moduleName;
	private int moduleCode;
	private String coverName;
	private int coverCode;
	private String defaultPlanName;
	private int defaultPlanCode;
	/**
	 * The last two columns, PolicyTenure and Product Code, map to these two fields; productCode is
	 * an int here but a String in the sub-product beans.
	 */
	private int policyTenure;
	private int productCode;

	public String getDtName() {
		return dtName;
	}
	public void setDtName(String dtName) {
		this.dtName = dtName;
	}
	public int getRowId() {
		return rowId;
	}
	public void setRowId(int rowId) {
		this.rowId = rowId;
	}
	public String getModuleName() {
		return moduleName;
	}
	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}
	public int getModuleCode() {
		return moduleCode;
	}
	public void setModuleCode(int moduleCode) {
		this.moduleCode = moduleCode;
	}
	public String getCoverName() {
		return coverName;
	}
	public void setCoverName(String coverName) {
		this.coverName = coverName;
	}
	public int getCoverCode() {
		return coverCode;
	}
	public void setCoverCode(int coverCode) {
		this.coverCode = coverCode;
	}
	public String getDefaultPlanName() {
		return defaultPlanName;
	}
	public void setDefaultPlanName(String defaultPlanName) {
		this.defaultPlanName = defaultPlanName;
	}
	public int getDefaultPlanCode() {
		return defaultPlanCode;
	}
	public void setDefaultPlanCode(int defaultPlanCode) {
		this.defaultPlanCode = defaultPlanCode;
	}
	public int getPolicyTenure() {
		return policyTenure;
	}
	public void setPolicyTenure(int policyTenure) {
		this.policyTenure = policyTenure;
	}
	public int getProductCode() {
		return productCode;
	}
	public void setProductCode(int productCode) {
		this.productCode = productCode;
	}

}
