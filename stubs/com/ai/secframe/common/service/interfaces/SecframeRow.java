/*
 * Keeps the five table fields in final fields set once by the constructor.
 */
package com.ai.secframe.common.service.interfaces;

/**
 * Stand-in (see ISecframeFSV): one operator of stubs/data/secframe.txt with its staff and district.
 */
public class SecframeRow {
	private final String code;
	private final long operatorId;
	private final String organizeId;
	private final String regionId;
	private final String countyId;

	public SecframeRow(String code, long operatorId, String organizeId, String regionId, String countyId) {
		this.code = code;
		this.operatorId = operatorId;
		this.organizeId = organizeId;
		this.regionId = regionId;
		this.countyId = countyId;
	}

	public String getCode() {
		return code;
	}

	public long getOperatorId() {
		return operatorId;
	}

	public String getOrganizeId() {
		return organizeId;
	}

	public String getRegionId() {
		return regionId;
	}

	public String getCountyId() {
		return countyId;
	}
}
