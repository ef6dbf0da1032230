/*
 * Calls putData ten times with the same URL and parent URL, prints the cache contents, and then
 * runs the PickUrl handler's save() once.
 */
package com.ai.safe.cache.handler;

import com.ai.safe.cache.CacheFactory;

public class PickUrlCacheHandlerTest {

	public static void main(String[] args) {
		String uuid = "sitemap.do?method=savePickUrls&b=1&a=2niewr";
		String parentUrl = "sitemap.do?method=savePickUrlsParentUrl";
		for(int i = 0; i < 10 ; i ++){
			CacheFactory.getPickUrlCache().putData(uuid, parentUrl);
		}
		
		System.out.println(CacheFactory.getPickUrlCache().getData());
		
		CacheHandlerFactory.getPickUrlCacheHandler().save();
		
		
	}

}
