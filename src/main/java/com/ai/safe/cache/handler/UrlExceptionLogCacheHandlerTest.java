/*
 * A manual test run through main: it builds 50 exception logs for one session-prefixed url, caches
 * each under that same key unless it matches a cached exception dimension, prints the cached entry
 * for the key, then calls the handler's save.
 */
package com.ai.safe.cache.handler;

import com.ai.safe.cache.CacheFactory;
import com.ai.safecore.persistence.bean.UrlExceptionDim;
import com.ai.safecore.persistence.bean.UrlExceptionLog;

import java.util.List;
import java.util.Map;

public class UrlExceptionLogCacheHandlerTest {

	public static void main(String[] args) {
		String seesionId = "123456789";
		String url = seesionId + "http://1188888888.com?a=a&b=b";

		for (int i = 0; i < 50; i++) {
			UrlExceptionLog log = new UrlExceptionLog();
			log.setUrl(url);
			log.setAddress("address");
			log.setUsername("username");
			// Logs whose address or username matches a dimension are skipped, so with a matching
			// dimension nothing is cached and the lookup below finds null.
			if (!matchUrlExceptionDims(log)) {
				CacheFactory.getUrlExceptionLogCache().putData(url, log);
			}
		}

		UrlExceptionLog log = ((Map<String, UrlExceptionLog>) CacheFactory
				.getUrlExceptionLogCache().getData()).get(url);
		if (log != null) {
			System.out.println("log ======= " + log);
		}
		CacheHandlerFactory.getUrlExceptionLogCacheHandler().save();
	}

	/**
	 * Returns true as soon as any cached dimension matches on address or username, ignoring case;
	 * an empty dimension list returns false.
	 */
	public static boolean matchUrlExceptionDims(UrlExceptionLog urlExceptionLog) {
		List<UrlExceptionDim> urlExceptionDimList = (List<UrlExceptionDim>) CacheFactory
				.getUrlExceptionDimCache().getData();
		for (int i = 0; i < urlExceptionDimList.size(); i++) {
			UrlExceptionDim urlExceptionDim = urlExceptionDimList.get(i);
			if (urlExceptionDim.getAddress().equalsIgnoreCase(
					urlExceptionLog.getAddress())
					|| urlExceptionDim.getUsername().equalsIgnoreCase(
							urlExceptionLog.getUsername())) {
				return true;
			}
		}
		return false;
	}
}
