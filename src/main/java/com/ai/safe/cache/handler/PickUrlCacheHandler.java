/*
 * Manages the PickUrl cache, a map of PickUrl objects keyed by string. flush clears that map,
 * removes everything, and reloads. save copies and clears the map while holding a lock on the
 * cache object, posts the copy as JSON, and merges the copy back if the send fails. clear removes
 * everything and init does nothing.
 */
package com.ai.safe.cache.handler;

import com.ai.safe.cache.CacheFactory;
import com.ai.safe.common.Constants;
import com.ai.safe.common.HttpClientUtil;
import com.ai.safecore.persistence.bean.PickUrl;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class PickUrlCacheHandler extends CacheHandler {
	private static Logger logger = Logger.getLogger(PickUrlCacheHandler.class);

	@SuppressWarnings("unchecked")
	@Override
	public void flush() {
		try {
			//清空缓存
			Map<String, PickUrl> map = (Map<String, PickUrl>) CacheFactory
					.getPickUrlCache().getData();
			// The map returned by getData() is cleared directly before removeAll() is called, and
			// only then is getData() called to reload.
			map.clear();
			//清空内存
			CacheFactory.getPickUrlCache().removeAll();
			//重新获取,执行缓存初始化
			CacheFactory.getPickUrlCache().getData();
			logger.debug("flush Pick URL Success.");
		} catch (Exception e) {
			logger.error("flush  Pick URL Fail.", e);
		}
	}

	@Override
	public void save() {
		try {
			Map<String, PickUrl> map = (Map<String, PickUrl>) CacheFactory
					.getPickUrlCache().getData();
			if (!map.keySet().isEmpty()) {
				Map<String, PickUrl> sent;
				// Copying and clearing inside one synchronized block means no other code locking
				// the same cache object can run between the two steps.
				synchronized (CacheFactory.getPickUrlCache()) {
					sent = new HashMap<String, PickUrl>(map);
					// 清空缓存
					map.clear();
				}
				String lists = PickUrl.map2List2Json(sent);
				String[][] params = new String[][] { { "json", lists } };
				// 发送失败则放回缓存，累加期间新采集的次数，下次再发
				if (HttpClientUtil.sendData(Constants.SAFE_PICK_URL, params) != 0) {
					synchronized (CacheFactory.getPickUrlCache()) {
						for (String key : sent.keySet()) {
							// Each unsent entry gains the access count of any entry collected
							// under its key since the copy, then putAll replaces the map's entries
							// with the unsent ones. Example: a sent count of 3 plus a newer count
							// of 2 restores an entry holding 5.
							PickUrl pickUrl = sent.get(key), newer = map.get(key);
							pickUrl.setAccessCount(pickUrl.getAccessCount() + (newer == null ? 0 : newer.getAccessCount()));
						}
						map.putAll(sent);
					}
				}
			}
			logger.debug("save Pick URL Success.");
		} catch (Exception e) {
			logger.error("save  Pick URL Fail.", e);
		}
	}

	@Override
	public void clear() {
		CacheFactory.getPickUrlCache().removeAll();
	}

	@Override
	public void init() {
	}
}
