/*
 * Counts page URLs reported by the JS collector, keyed by each URL together with its referring
 * URL. The region holds a Map rather than a List, so this class overrides the keyed putData and
 * starts from an empty HashMap.
 */
package com.ai.safe.cache;

import com.ai.safe.common.Constants;
import com.ai.safe.common.UrlParamUtil;
import com.ai.safecore.persistence.bean.PickUrl;

import java.util.HashMap;
import java.util.Map;

import net.sf.ehcache.Element;

import org.apache.log4j.Logger;

public class PickUrlCache extends Cache {
	private static Logger logger = Logger.getLogger(PickUrlCache.class);
	
	@Override
	public synchronized void putData(String url, Object parentUrl) {
		logger.info("JS脚本采集的过滤前的url："+url);
		logger.info("JS脚本采集的过滤前的refer url："+parentUrl);
		// Both URLs go through paramProcess before keying, so requests that normalise to the same
		// text share one counter.
		url=UrlParamUtil.paramProcess(url);
		logger.info("JS脚本采集的过滤后的url："+url);
		parentUrl=UrlParamUtil.paramProcess(parentUrl.toString());
		logger.info("JS脚本采集的过滤后的refer url："+parentUrl);
		// The key is plain concatenation: url "/a" with parent "/b" gives "/a/b". New keys stop
		// being added at MAXCACHECOUNT, but existing keys still count up.
		Object v=((Map)this.getData()).get(url+parentUrl);
		if (v==null) {
			if (((Map)this.getData()).size() >= Integer.parseInt(Constants.MAXCACHECOUNT)) {
				return;
			}
			PickUrl pickUrl=new PickUrl();
			pickUrl.setAccessCount(1);
			pickUrl.setSystem(Constants.SAFE_SYSTEM_ID);
			pickUrl.setUrl(url);
			pickUrl.setParentUrl(parentUrl.toString());
			((Map)this.getData()).put(url+parentUrl, pickUrl);
		}else{
			PickUrl pickUrl = (PickUrl) v;
			pickUrl.setAccessCount(pickUrl.getAccessCount() + 1);
		}
		System.out.println(this.getClass().getSimpleName() + " Log:  "
				+ ((Map)this.getData()).size());
	}
	
	@Override
	protected net.sf.ehcache.Cache getCache() {
		net.sf.ehcache.Cache cache = getCacheManager().getCache(
				CacheConstants.PICK_URL_CACHE);
		if (!cache.isKeyInCache("key")) {
			cache.put(new Element("key", new HashMap()));
			logger.debug("get Pick URL Success.");
		}
		return cache;
	}
}
