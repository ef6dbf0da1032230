/*
 * Fills the AnimusLog cache with ten records whose fields are fixed placeholders. It then runs the
 * handler's save() once to drain the cache and post the records.
 */
package com.ai.safe.cache.handler;

import com.ai.safe.cache.CacheFactory;
import com.ai.safecore.persistence.bean.AnimusLog;

import java.util.Date;

public class AnimusLogCacheHandlerTest {

	public static void main(String[] args) {
		String uuid = "sitemap.do?method=savePickUrls&b=1&a=2";
		for(int i = 0 ; i < 10 ; i ++){
			uuid = uuid+i;
			
			AnimusLog  ani = new AnimusLog();
			ani.setIpAddress("ipAddress");
			ani.setSysType("1");
			ani.setStaticsDate(new Date());
			ani.setUrlParent("dddddd");
			
			CacheFactory.getAnimusLogCache().putData(ani);
		}
		
		CacheHandlerFactory.getAnimusLogCacheHandler().save();
		
	}

}
