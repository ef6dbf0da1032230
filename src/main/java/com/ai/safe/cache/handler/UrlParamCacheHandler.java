/*
 * Handler for the URL parameter cache: flush clears and then reloads it, clear only empties it,
 * and save and init do no caching work.
 */
package com.ai.safe.cache.handler;

import com.ai.safe.cache.CacheFactory;

import org.apache.log4j.Logger;

public class UrlParamCacheHandler extends CacheHandler {
	private static Logger logger = Logger.getLogger(UrlParamCacheHandler.class);

	/**
	 * Exceptions during clear or reload are logged, not rethrown, so a failed flush can leave the
	 * cache empty.
	 */
	public void flush() {
		try {
			// 必须要先清除，再获取新的数据
			CacheFactory.getUrlParamCache().removeAll();
			CacheFactory.getUrlParamCache().getData();
			logger.debug("flush URL Params Success.");
		} catch (Exception e) {
			logger.error("flush URL Params Fail.", e);
		}
	}

	public void save() {
		logger.info("save() is null");

	}

	public void clear() {
		CacheFactory.getUrlParamCache().removeAll();

	}

	public void init() {
	}

}
