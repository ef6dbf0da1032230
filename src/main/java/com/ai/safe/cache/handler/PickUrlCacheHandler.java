package com.ai.safe.cache.handler;

import com.ai.safe.cache.CacheFactory;
import com.ai.safe.common.Constants;
import com.ai.safe.common.HttpClientUtil;
import com.ai.safecore.persistence.bean.PickUrl;

import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Holds picked URLs as a key to parent URL map and posts them as JSON.
 */
public class PickUrlCacheHandler extends CacheHandler {
	private static Logger logger = Logger.getLogger(PickUrlCacheHandler.class);

	@SuppressWarnings("unchecked")
	@Override
	public void flush() {
		// The live map is cleared first, so entries are dropped even if removeAll or the reload
		// fails.
		try {
			//清空缓存
			Map<String, String> map = (Map<String, String>) CacheFactory
					.getPickUrlCache().getData();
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
			Map<String, String> map = (Map<String, String>) CacheFactory
					.getPickUrlCache().getData();
			if (!map.keySet().isEmpty()) {
				String listsss = PickUrl.map2List2Json(map);
				// 清空缓存
				map.clear();
				String[][] params = new String[][] { { "json", listsss } };
				HttpClientUtil.sendData(Constants.SAFE_PICK_URL, params);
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
