/*
 * Holds one saved licence query as an ORMLite table row: the plate number, engine number, city and
 * province short name, read and written through plain getters and setters.
 */
package com.dalritor.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class LicenceQueryHistoryData {
	/**
	 * The plate number is the table's id column, so each plate number identifies at most one
	 * stored query.
	 */
	@DatabaseField(id = true)
	private String plateNumber;
	@DatabaseField
	private String engineNumber;
	@DatabaseField
	private String city;
	@DatabaseField
	private String provNameForShort;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getProvNameForShort() {
		return provNameForShort;
	}

	public void setProvNameForShort(String provNameForShort) {
		this.provNameForShort = provNameForShort;
	}

	public void setEngineNumber(String engineNumber) {
		this.engineNumber = engineNumber;
	}

	public String getPlateNumber() {
		return plateNumber;
	}

	public void setPlateNumber(String plateNumber) {
		this.plateNumber = plateNumber;
	}

	public String getEngineNumber() {
		return engineNumber;
	}

	public LicenceQueryHistoryData() {
	}

	/**
	 * Arguments go in column order: plate, engine number, city, then province short name; none are
	 * checked for null.
	 */
	public LicenceQueryHistoryData(String plateNumber, String enginenNumber,
			String city, String provNameForShort) {
		this.plateNumber = plateNumber;
		this.engineNumber = enginenNumber;
		this.city = city;
		this.provNameForShort = provNameForShort;
	}

}
