/*
 * Manages the privilege cache. flush empties it and calls getData() to rebuild it, logging any
 * exception instead of throwing. clear only empties it, and save and init do nothing.
 */
package com.ai.safe.cache.handler;

import com.ai.safe.cache.CacheFactory;

import org.apache.log4j.Logger;

public class PrivilegeCacheHandler extends CacheHandler{
	private static Logger logger = Logger.getLogger(PrivilegeCacheHandler.class);
	@Override
	public void flush() {
		try{
			//更新内存
			CacheFactory.getPrivilegeCache().removeAll();
			//重新获取,执行缓存初始化
			CacheFactory.getPrivilegeCache().getData();
			logger.debug("flush Animus Params Success.");
		}catch (Exception e) {
			logger.error("flush Animus Params Fail.", e);
		}
	}

	@Override
	public void save() {
	}

	@Override
	public void clear() {
		CacheFactory.getPrivilegeCache().removeAll();
	}

	@Override
	public void init() {
		
	}
}
