/*
 * Names the ehcache regions used by the cache classes. These names must match cache names in the
 * classpath file at CACHE_PATH, from which Cache builds its CacheManager.
 */
package com.ai.safe.cache;

public interface CacheConstants {
	String CACHE_PATH = "/config/ehcache.xml";

	// ParamCache
	String GLOBAL_PARAM_CACHE = "globalParamCache";
	String URL_PARAM_CACHE = "urlParamCache";
	String ANIMUS_PARAM_CACHE = "animusParamCache";
	String SENSITIVE_PARAM_CACHE = "sensitiveParamCache";
	String URL_EXCEPTION_DIM_CACHE = "urlExceptionDimCache";
	String PICK_URL_CACHE = "pickUrlCache";
	// LogCache
	String ANIMUS_LOG_CACHE = "animusLogCache";
	String URL_EXCEPTION_LOG_CACHE = "urlExceptionLogCache";
	String SENSITIVE_LOG_CACHE = "sensitiveLogCache";
	// privilege
	String PRIVILEGE_CACHE = "privilegeCache";

	String SECURITYLOG_CACHE = "securitylogCache";
}
