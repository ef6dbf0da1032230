/*
 * Switch settings for one filter, read from JSON. The cache keys them by filterId, e.g. CacheTests
 * look up "4", and the key/value entries of propsList are also exposed as the props map.
 */
package com.ai.safecore.persistence.bean;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全局开关参数，按filterId区分过滤器类型；时间间隔单位为毫秒
 */
public class GlobalParam extends BaseBean {

	private String filterId;
	/**
	 * ToolUtilsTests treat a param as valid once validTime has passed and until invalidTime, with
	 * a null invalidTime meaning no end.
	 */
	private Date validTime;
	private Date invalidTime;
	private String directUrl;
	private String userInterface;
	/**
	 * Millisecond intervals held in an int top out at 2147483647, about 24.8 days.
	 */
	private int updateFlushInterval;
	private int saveFlushInterval;
	private int systemFlushInterval;
	private String remark;
	private String city;
	/**
	 * CacheTests expect props to hold one entry per element of this list once loaded.
	 */
	private List propsList;
	/** 由propsList解析而来，不从JSON读取 */
	private Map props = new HashMap();

	public String getFilterId() {
		return filterId;
	}

	public void setFilterId(String filterId) {
		this.filterId = filterId;
	}

	public Date getValidTime() {
		return validTime;
	}

	public void setValidTime(Date validTime) {
		this.validTime = validTime;
	}

	public Date getInvalidTime() {
		return invalidTime;
	}

	public void setInvalidTime(Date invalidTime) {
		this.invalidTime = invalidTime;
	}

	public String getDirectUrl() {
		return directUrl;
	}

	public void setDirectUrl(String directUrl) {
		this.directUrl = directUrl;
	}

	public String getUserInterface() {
		return userInterface;
	}

	public void setUserInterface(String userInterface) {
		this.userInterface = userInterface;
	}

	public int getUpdateFlushInterval() {
		return updateFlushInterval;
	}

	public void setUpdateFlushInterval(int updateFlushInterval) {
		this.updateFlushInterval = updateFlushInterval;
	}

	public int getSaveFlushInterval() {
		return saveFlushInterval;
	}

	public void setSaveFlushInterval(int saveFlushInterval) {
		this.saveFlushInterval = saveFlushInterval;
	}

	public int getSystemFlushInterval() {
		return systemFlushInterval;
	}

	public void setSystemFlushInterval(int systemFlushInterval) {
		this.systemFlushInterval = systemFlushInterval;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public List getPropsList() {
		return propsList;
	}

	public void setPropsList(List propsList) {
		this.propsList = propsList;
	}

	/**
	 * Returns the live map, not a copy; with no setter it is not filled from JSON, and tests put
	 * TRY_MODE and IP_ADRESS_ALLOW into it directly.
	 */
	public Map getProps() {
		return props;
	}
}
