/*
 * Bean for a collected URL, the page it was reached from, its system and an access count.
 */
package com.ai.safecore.persistence.bean;

import java.util.ArrayList;
import java.util.Map;

/**
 * 采集的URL及其来源
 */
public class PickUrl extends BaseBean {

	private String url;
	private String parentUrl;
	private String system;
	private int accessCount;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getParentUrl() {
		return parentUrl;
	}

	public void setParentUrl(String parentUrl) {
		this.parentUrl = parentUrl;
	}

	public String getSystem() {
		return system;
	}

	public void setSystem(String system) {
		this.system = system;
	}

	public int getAccessCount() {
		return accessCount;
	}

	public void setAccessCount(int accessCount) {
		this.accessCount = accessCount;
	}

	/**
	 * 将Map中的PickUrl转为JSON数组
	 */
	public static String map2List2Json(Map map) {
		// Only the map's values are sent, in the map's iteration order; the keys are dropped.
		return beans2Json(new ArrayList(map.values()));
	}
}
