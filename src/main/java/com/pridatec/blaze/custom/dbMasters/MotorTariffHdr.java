package com.pridatec.blaze.custom.dbMasters;

import java.io.Serializable;
import java.util.Date;

/**
 * Java Bean for the header of a motor tariff decision table: one row per DT name and record
 * type, with who uploaded it and when.
 */
public class MotorTariffHdr implements Serializable {
	private static final long serialVersionUID = 1L;
	private String dtName;
	private String recordType;
	private String uploadedBy;
	private Date uploadedOn;

	public String getDtName() {
		return dtName;
	}
	public void setDtName(String dtName) {
		this.dtName = dtName;
	}
	public String getRecordType() {
		return recordType;
	}
	public void setRecordType(String recordType) {
		this.recordType = recordType;
	}
	public String getUploadedBy() {
		return uploadedBy;
	}
	public void setUploadedBy(String uploadedBy) {
		this.uploadedBy = uploadedBy;
	}
	public Date getUploadedOn() {
		return uploadedOn;
	}
	public void setUploadedOn(Date uploadedOn) {
		this.uploadedOn = uploadedOn;
	}

}
