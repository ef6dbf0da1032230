/*
 * Caches the URL exception dimensions fetched as JSON from the safe service, parsed into a
 * UrlExceptionDim list and stored under "key" on first access.
 */
package com.ai.safe.cache;

import com.ai.safe.common.Constants;
import com.ai.safe.common.HttpClientUtil;
import com.ai.safecore.persistence.bean.UrlExceptionDim;

import java.util.List;

import net.sf.ehcache.Element;

import org.apache.log4j.Logger;

public class UrlExceptionDimCache extends Cache {
	private static Logger logger = Logger
			.getLogger(UrlExceptionDimCache.class);

	@Override
	protected net.sf.ehcache.Cache getCache() {
		net.sf.ehcache.Cache cache = getCacheManager().getCache(
				CacheConstants.URL_EXCEPTION_DIM_CACHE);
		// Every access through getData, putData or removeData runs this check, so the fetch
		// happens on whichever of them comes first.
		if (!cache.isKeyInCache("key")) {
			// cache by json data
			String json = HttpClientUtil.getData(Constants.SAFE_URL_EXCEPTION_DIM);
			List beans = UrlExceptionDim.json2Beans(json, UrlExceptionDim.class);
			cache.put(new Element("key", beans));
			logger.debug("get exception url dims Success.");
		}
		return cache;
	}

}
