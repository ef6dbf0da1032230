/*
 * Manages the global parameter cache. flush empties it and calls getData() to rebuild it, logging
 * any exception instead of throwing. clear only empties it, save just logs a message, and init
 * does nothing.
 */
package com.ai.safe.cache.handler;

import com.ai.safe.cache.CacheFactory;

import org.apache.log4j.Logger;

public class GlobalParamCacheHandler extends CacheHandler{
	private static Logger logger = Logger.getLogger(GlobalParamCacheHandler.class);
	
	@Override
	public void flush() {
		try{
			//清空内存
			CacheFactory.getGlobalParamCache().removeAll();
			//重新获取,执行缓存初始化
			CacheFactory.getGlobalParamCache().getData();
			logger.debug("flush Global Params Success.");
		}catch (Exception e) {
			logger.error("flush Global Params Fail.", e);
		}
	}

	@Override
	public void save() {
		logger.info("save() is null");
	}

	@Override
	public void clear() {
		CacheFactory.getGlobalParamCache().removeAll();
	}

	@Override
	public void init() {
		
	}
}
