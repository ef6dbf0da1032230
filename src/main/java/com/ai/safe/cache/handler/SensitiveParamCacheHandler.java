/*
 * Manages the sensitive parameter cache. flush empties it and calls getData() to rebuild it,
 * logging any exception instead of throwing. clear only empties it, save just logs a message, and
 * init does nothing.
 */
package com.ai.safe.cache.handler;

import com.ai.safe.cache.CacheFactory;

import org.apache.log4j.Logger;

public class SensitiveParamCacheHandler extends CacheHandler{
	private static Logger logger = Logger.getLogger(SensitiveParamCacheHandler.class);
	@Override
	public void flush() {
		try{
			//更新内存
			CacheFactory.getSensitiveParamCache().removeAll();
			//重新获取,执行缓存初始化
			CacheFactory.getSensitiveParamCache().getData();
			logger.debug("flush Sensitive Data Success.");
		}catch (Exception e) {
			logger.error("flush Sensitive Data Fail.", e);
		}
	}

	@Override
	public void save() {
		logger.info("save() is null");
	}

	@Override
	public void clear() {
		//清空缓存
		CacheFactory.getSensitiveParamCache().removeAll();
	}

	@Override
	public void init() {
		
	}
}
