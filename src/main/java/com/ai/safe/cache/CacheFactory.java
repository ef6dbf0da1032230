/*
 * Hands out one lazily created instance per cache kind, eleven in all, each kept in a static
 * field. Every getter is synchronized on the class, so two callers cannot both see null and build
 * two instances. Creating an instance loads nothing. The log caches and the pick URL cache start
 * empty, and the others fetch remote JSON on their first data access.
 */
package com.ai.safe.cache;

public class CacheFactory {
	/**
	 * Each field is null until its getter first runs, and nothing here resets it, so one instance
	 * serves every later call.
	 */
	private static Cache globalParamCache;
	private static Cache urlParamCache;
	private static Cache animusParamCache;
	private static Cache sensitiveParamCache;
	private static Cache urlExceptionDimCache;
	private static Cache pickUrlCache;
	private static Cache animusLogCache;
	private static Cache urlExceptionLogCache;
	private static Cache sensitiveLogCache;
	// privilege
	private static Cache privilegeCache;
	
	private static Cache securityLogCache;
	
	/**
	 * Synchronized, so concurrent first calls share one instance and so one lock for the data.
	 */
	public static synchronized Cache getPrivilegeCache() {
		if(privilegeCache == null){
			privilegeCache = new PrivilegeCache();
		}
		return privilegeCache;
	}
	
	public static synchronized Cache getGlobalParamCache() {
		if (globalParamCache == null) {
			globalParamCache = new GlobalParamCache();
		}
		return globalParamCache;
	}

	public static synchronized Cache getUrlParamCache() {
		if (urlParamCache == null) {
			urlParamCache = new UrlParamCache();
		}
		return urlParamCache;
	}
	
	/**
	 * Returns the same object on each call, so the repeated calls in AnimusParamCacheTest share
	 * one cached list.
	 */
	public static synchronized Cache getAnimusParamCache() {
		if (animusParamCache == null) {
			animusParamCache = new AnimusParamCache();
		}
		return animusParamCache;
	}
	
	public static synchronized Cache getSensitiveParamCache() {
		if (sensitiveParamCache == null) {
			sensitiveParamCache = new SensitiveParamCache();
		}
		return sensitiveParamCache;
	}
	
	public static synchronized Cache getPickUrlCache() {
		if (pickUrlCache == null) {
			pickUrlCache = new PickUrlCache();
		}
		return pickUrlCache;
	}
	
	public static synchronized Cache getAnimusLogCache() {
		if (animusLogCache == null) {
			animusLogCache = new AnimusLogCache();
		}
		return animusLogCache;
	}
	
	public static synchronized Cache getUrlExceptionDimCache() {
		if (urlExceptionDimCache == null) {
			urlExceptionDimCache = new UrlExceptionDimCache();
		}
		return urlExceptionDimCache;
	}
	
	public static synchronized Cache getUrlExceptionLogCache() {
		if (urlExceptionLogCache == null) {
			urlExceptionLogCache = new UrlExceptionLogCache();
		}
		return urlExceptionLogCache;
	}
	
	public static synchronized Cache getSensitiveLogCache() {
		if (sensitiveLogCache == null) {
			sensitiveLogCache = new SensitiveLogCache();
		}
		return sensitiveLogCache;
	}
	
	public static synchronized Cache getSecurityLogCache(){
		
		if(securityLogCache == null){
			
			securityLogCache = new SecurityLogCache();
		}
		return securityLogCache;
	}

}
