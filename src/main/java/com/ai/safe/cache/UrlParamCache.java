/*
 * Caches URL parameters fetched as JSON from the safe service, storing the parsed UrlParam list
 * under "key" the first time the region lacks it.
 */
package com.ai.safe.cache;

import com.ai.safe.common.Constants;
import com.ai.safe.common.HttpClientUtil;
import com.ai.safecore.persistence.bean.UrlParam;

import java.util.List;

import net.sf.ehcache.Element;

import org.apache.log4j.Logger;

public class UrlParamCache extends Cache {
	private static Logger logger = Logger.getLogger(UrlParamCache.class);

	@Override
	protected net.sf.ehcache.Cache getCache() {
		net.sf.ehcache.Cache cache = getCacheManager().getCache(
				CacheConstants.URL_PARAM_CACHE);
		// A removeData call makes the next access fetch and parse the JSON again.
		if (!cache.isKeyInCache("key")) {
			// cache by json data
			String json = HttpClientUtil.getData(Constants.SAFE_URL_PARAM);
			List beans = UrlParam.json2Beans(json, UrlParam.class);
			cache.put(new Element("key", beans));
			logger.debug("get URL Params Success.");
		}
		return cache;
	}

}
