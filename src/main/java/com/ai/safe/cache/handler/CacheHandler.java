package com.ai.safe.cache.handler;

/**
 * Common lifecycle for each cache: reload, persist, empty and initialise.
 */
public abstract class CacheHandler {
	
	/**
	 * @功能描述 数据刷新
	 * @return void
	 */
	public abstract void flush();
	
	/**
	 * @功能描述 数据存储
	 * @return void
	 */
	public abstract void save();
	
	/**
	 * @功能描述 数据清理
	 * @return void
	 */
	public abstract void clear();
	
	/**
	 * @功能描述 数据修复
	 * @return void
	 */
	public abstract void init();
}
