/*
 * Caches sensitive-data parameters, fetched as JSON from the safe service on first access and
 * stored under "key" as the parsed SensitiveParam list.
 */
package com.ai.safe.cache;

import com.ai.safe.common.Constants;
import com.ai.safe.common.HttpClientUtil;
import com.ai.safecore.persistence.bean.SensitiveParam;

import java.util.List;

import net.sf.ehcache.Element;

import org.apache.log4j.Logger;

public class SensitiveParamCache extends Cache {
	private static Logger logger = Logger.getLogger(SensitiveParamCache.class);
	
	@Override
	protected net.sf.ehcache.Cache getCache() {
		net.sf.ehcache.Cache cache = getCacheManager().getCache(
				CacheConstants.SENSITIVE_PARAM_CACHE);
		// The data is loaded only when the entry is absent, so clearing it with removeData makes
		// the next read fetch again.
		if (!cache.isKeyInCache("key")) {
			// cache by json data
			String json = HttpClientUtil.getData(Constants.SAFE_SENSITIVE_PARAM);
			List beans = SensitiveParam.json2Beans(json, SensitiveParam.class);
			cache.put(new Element("key", beans));
			logger.debug("get Sensitive Data Success.");
		}
		return cache;
	}

}
