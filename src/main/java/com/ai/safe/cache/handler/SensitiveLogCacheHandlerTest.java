/*
 * Builds ten SensitiveLog records with fixed fields and puts each into the sensitive-log cache
 * under the same key made from two fixed strings. It then runs the handler's save() once.
 */
package com.ai.safe.cache.handler;

import com.ai.safe.cache.CacheFactory;
import com.ai.safecore.persistence.bean.SensitiveLog;

import java.util.List;

public class SensitiveLogCacheHandlerTest {

	public static void main(String[] args) {
		
		List<SensitiveLog> logs = (List<SensitiveLog>)CacheFactory.getSensitiveLogCache().getData();
		
		String sessionId = "123456789";
		
		String addressKey = sessionId +"_"+ "8888888888";
		
		
		for(int i = 0 ; i < 10 ; i ++){
			
			SensitiveLog log = new SensitiveLog();
			// save() replaces this url with the result of processing originalUrl, so the value set
			// here is not the one that gets sent.
			log.setUrl("URLK");
			log.setOriginalUrl("originalUrl");
			log.setSystem("1");
			log.setStatus("0");
			
			CacheFactory.getSensitiveLogCache().putData(addressKey, log);
		}
		
		CacheHandlerFactory.getSensitiveLogCacheHandler().save();
		
	}

}
