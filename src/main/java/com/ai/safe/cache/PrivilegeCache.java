/*
 * Caches URL-to-role records fetched as JSON from the safe service. On first access they are
 * loaded into a map keyed by URL and stored under "key", so callers look a URL up with Map.get on
 * getData.
 */
package com.ai.safe.cache;

import com.ai.safe.common.Constants;
import com.ai.safe.common.HttpClientUtil;
import com.ai.safecore.persistence.bean.SecurityRoleInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.ehcache.Element;

import org.apache.log4j.Logger;

public class PrivilegeCache extends Cache {
	private static Logger logger = Logger.getLogger(PrivilegeCache.class);

	@Override
	protected net.sf.ehcache.Cache getCache() {

		net.sf.ehcache.Cache cache = getCacheManager().getCache(
				CacheConstants.PRIVILEGE_CACHE);
		if (!cache.isKeyInCache("key")) {
			// cache by json data
			String json = HttpClientUtil
					.getData(Constants.SAFE_GET_ALL_URL_ROLE);
			List beans = SecurityRoleInfo.json2Beans(json,
					SecurityRoleInfo.class);
			Map map = new HashMap();
			// A URL listed more than once keeps only its last record.
			for (int i = 0; i < beans.size(); i++) {
				SecurityRoleInfo param = (SecurityRoleInfo) beans.get(i);
				map.put(param.getUrl(), param);
			}
			cache.put(new Element("key", map));
			logger.debug("Get All Url Role Success.");

			return cache;
		}
		return cache;

	}

}
