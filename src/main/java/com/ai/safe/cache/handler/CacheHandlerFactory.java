/*
 * Hands out one CacheHandler per cache kind. Each getter checks its own static field, builds the
 * concrete handler the first time it finds the field null, and stores it. Later calls return that
 * stored object, so callers in the program share one handler per kind. The getters differ only in
 * which subclass they construct.
 */
package com.ai.safe.cache.handler;

public class CacheHandlerFactory {

	/**
	 * Every field below starts null and is set only by its matching getter. Nothing in this class
	 * resets a field once it is set.
	 */
	private static CacheHandler globalParamCacheHandler;

	private static CacheHandler urlParamCacheHandler;

	private static CacheHandler animusParamCacheHandler;

	private static CacheHandler sensitiveParamCacheHandler;
	
	private static CacheHandler urlExceptionLogCacheHandler;

	private static CacheHandler pickUrlCacheHandler;
	
	private static CacheHandler animusLogCacheHandler;
	
	private static CacheHandler urlExceptionDimCacheHandler;
	
	private static CacheHandler sensitiveLogCacheHandler;
	
	private static CacheHandler privilegeCacheHandler;

	private static CacheHandler securityLogCacheHandler;
	
	/**
	 * On the first call this creates a GlobalParamCacheHandler. Every later call finds the field
	 * already set and returns that same object.
	 */
	public static CacheHandler getGlobalParamCacheHandler() {
		if (globalParamCacheHandler == null) {
			globalParamCacheHandler = new GlobalParamCacheHandler();
		}

		return globalParamCacheHandler;
	}

	public static CacheHandler getUrlParamCacheHandler() {
		if (urlParamCacheHandler == null) {
			urlParamCacheHandler = new UrlParamCacheHandler();
		}

		return urlParamCacheHandler;
	}

	public static CacheHandler getAnimusParamCacheHandler() {
		if (animusParamCacheHandler == null) {
			animusParamCacheHandler = new AnimusParamCacheHandler();
		}
		return animusParamCacheHandler;
	}

	public static CacheHandler getSensitiveParamCacheHandler() {
		if (sensitiveParamCacheHandler == null) {
			sensitiveParamCacheHandler = new SensitiveParamCacheHandler();
		}
		return sensitiveParamCacheHandler;
	}

	public static CacheHandler getPickUrlCacheHandler() {
		if(pickUrlCacheHandler == null){
			pickUrlCacheHandler = new PickUrlCacheHandler();
		}
		return pickUrlCacheHandler;
	}
	
	/**
	 * Adding a cache kind means adding a field and a getter that follows this same null check,
	 * create, store and return pattern.
	 */
	public static CacheHandler getAnimusLogCacheHandler() {
		if(animusLogCacheHandler ==null){
			animusLogCacheHandler = new AnimusLogCacheHandler();
		}
		return animusLogCacheHandler;
	}
	
	public static CacheHandler getUrlExceptionLogCacheHandler() {
		if(urlExceptionLogCacheHandler ==null){
			urlExceptionLogCacheHandler = new UrlExceptionLogCacheHandler();
		}
		return urlExceptionLogCacheHandler;
	}
	
	public static CacheHandler getUrlExceptionDimCacheHandler() {
		if(urlExceptionDimCacheHandler ==null){
			urlExceptionDimCacheHandler = new UrlExceptionDimCacheHandler();
		}
		return urlExceptionDimCacheHandler;
	}
	
	public static CacheHandler getSensitiveLogCacheHandler() {
		if(sensitiveLogCacheHandler ==null){
			sensitiveLogCacheHandler = new SensitiveLogCacheHandler();
		}
		return sensitiveLogCacheHandler;
	}
	
	public static CacheHandler getPrivilegeCacheHandler() {
		if(privilegeCacheHandler ==null){
			privilegeCacheHandler = new PrivilegeCacheHandler();
		}
		return privilegeCacheHandler;
	}
	
	public static CacheHandler getSecurityLogCacheHandler() {
		if(securityLogCacheHandler ==null){
			securityLogCacheHandler = new SecurityLogCacheHandler();
		}
		return securityLogCacheHandler;
	}
}
