/*
 * Holder pairing an area name with an integer type, with getters and setters over the public
 * fields; unlike the other entities, it has no Expose annotations.
 */
package com.belrania.haomesh.logistics.entity;

public class LogisticsAreaInfo {
	public String areaName;
	public int mType;

	
	public String getAreaName() {
		return areaName;
	}
	
	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}
	public int getmType() {
		return mType;
	}
	public void setmType(int mType) {
		this.mType = mType;
	}
	
}
