/*
 * Declares the store contract for motor tariff data. The three write methods each take a list of
 * rows together with one MotorTariffHdr. The read methods fetch rows by decision table name, or
 * headers by record type, and every method throws a checked Exception.
 */
package com.pridatec.blaze.custom.dbMasters;

import java.util.List;

/**
 * General interface for storing and fetching Motor Tariff
 *
 */
public interface MotorTariffDataStore {
	public void createMotorTariff(final List<MotorTariff> motorTariff,
										final MotorTariffHdr motorTariffHdr) throws Exception;

	public void createGenericTenure(final List<MotorTariffGenericTenure> motorTariffGenericTenure,
			final MotorTariffHdr motorTariffHdr) throws Exception;

	public boolean createMotorRealTimeRecord(final List<MotorTariffRealTime> motorTariffRT,
			final MotorTariffHdr motorTariffHdr) throws Exception;


	/**
	 * Returns a single tariff for one RTO cluster and modal cluster pair within the named table.
	 */
	public Double getMotorTariff(final String rtoCluster, final String modalCluster,
								final String dtName) throws Exception;

	public List<MotorTariff> getMotorTariffList(final String dtName) throws Exception;

	public List<MotorTariffGenericTenure> getMotorTariffGenericTenureList(final String dtName) throws Exception;

	public List<MotorTariffRealTime> getMotorTariffRealTimeList(final String dtName) throws Exception;

	public List<MotorTariffHdr> getMotorTariffHdrList(final String recordType) throws Exception;

}
