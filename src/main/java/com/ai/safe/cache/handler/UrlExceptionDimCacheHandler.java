/*
 * Manages the URL-exception dimension cache, which synchronizedDimCache in
 * UrlExceptionLogCacheHandler fills. flush empties it and calls getData() to rebuild it, logging
 * any exception. clear only empties it, save just logs a message, and init does nothing.
 */
package com.ai.safe.cache.handler;

import com.ai.safe.cache.CacheFactory;

import org.apache.log4j.Logger;

public class UrlExceptionDimCacheHandler extends CacheHandler {
	
	private static Logger logger = Logger.getLogger(UrlExceptionDimCacheHandler.class);
	
	@Override
	public void flush() {
		try{
			//更新内存
			CacheFactory.getUrlExceptionDimCache().removeAll();
			//重新获取,执行缓存初始化
			CacheFactory.getUrlExceptionDimCache().getData();
			logger.debug("flush exception url dims Success.");
		}catch (Exception e) {
			logger.error("flushexception url dims Fail.", e);
		}
	}

	@Override
	public void save() {
		logger.info("save() is null");
	}

	@Override
	public void clear() {
		//清空缓存
		CacheFactory.getUrlExceptionDimCache().removeAll();
	}

	@Override
	public void init() {
		
	}
}
