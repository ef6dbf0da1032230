/*
 * Base for every safe cache: each subclass maps one ehcache region and keeps all its data in a
 * single element under "key". That element is a List or Map that the subclass's getCache creates
 * or loads when it is absent, so removeData makes the next access rebuild it. Methods lock on the
 * instance, which CacheFactory keeps unique per kind.
 */
package com.ai.safe.cache;

import com.ai.safe.common.Constants;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Element;

public abstract class Cache {
	private static URL URL = Cache.class.getResource(CacheConstants.CACHE_PATH);
	
	public synchronized void putData(String key,Object value) {
		this.getCache().put(new Element(key,value));
	}

	@SuppressWarnings("unchecked")
	public synchronized void putData(Object value) {
		// Once the list holds MAXCACHECOUNT items, further values are dropped, but the count is
		// still printed.
		if (((List)this.getData()).size() < Integer.parseInt(Constants.MAXCACHECOUNT)) {
			((List)this.getData()).add(value);
		}
		System.out.println(this.getClass().getSimpleName() + " Log:  "
		+ ((List)this.getData()).size());
	}

	/**
	 * 取出列表中的全部日志并清空，供发送
	 */
	@SuppressWarnings("unchecked")
	public synchronized List takeAll() {
		List taken = new ArrayList((List)this.getData());
		((List)this.getData()).clear();
		return taken;
	}

	/**
	 * 发送失败时把取出的日志放回列表之首，下次再发
	 */
	@SuppressWarnings("unchecked")
	public synchronized void putBack(List taken) {
		((List)this.getData()).addAll(0, taken);
	}

	protected abstract net.sf.ehcache.Cache getCache();
	
	public synchronized Object getData() {
		return getCache().get("key").getObjectValue();
	}

	public synchronized void removeData() {
		getCache().remove("key");
	}
	
	public synchronized void removeAll() {
		getCache().removeAll();
	}

	protected CacheManager getCacheManager() {
		return CacheManager.create(URL);
	}
}
