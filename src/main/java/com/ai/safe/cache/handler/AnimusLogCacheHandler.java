/*
 * Manages the cache of AnimusLog records through CacheFactory.getAnimusLogCache(), fetched again
 * at every step rather than held. flush empties the cache and calls getData() to rebuild it, and
 * clear only empties it. save takes every record out, posts them as JSON to the Animus URL, and
 * hands them back to the cache when the send does not succeed. Exceptions in flush and save are
 * logged and not rethrown, and init does nothing.
 */
package com.ai.safe.cache.handler;

import com.ai.safe.cache.CacheFactory;
import com.ai.safe.common.Constants;
import com.ai.safe.common.HttpClientUtil;
import com.ai.safecore.persistence.bean.AnimusLog;

import java.util.List;

import org.apache.log4j.Logger;

public class AnimusLogCacheHandler extends CacheHandler{
	private static Logger logger = Logger.getLogger(AnimusLogCacheHandler.class);
	@Override
	public void flush() {
		try{
			//清空内存
			CacheFactory.getAnimusLogCache().removeAll();
			//重新获取,执行缓存初始化
			CacheFactory.getAnimusLogCache().getData();
			logger.debug("flush Animus Params Success.");
		}catch (Exception e) {
			logger.error("flush Animus Params Fail.", e);
		}
		
	}

	@Override
	public void save() {
		try{
			//获取任务数据
			List<AnimusLog> animusLogs = (List)CacheFactory.getAnimusLogCache().getData();
			// getData() is only used to test for emptiness. takeAll() is the call that removes the
			// records, so the list posted is whatever the cache holds at that moment.
			if(!animusLogs.isEmpty()){
				//取出并清空缓存
				List<AnimusLog> sent = CacheFactory.getAnimusLogCache().takeAll();
				//组装数据
				String lists = AnimusLog.beans2Json(sent);
				String[][] params = new String[][] { 
						{ "json", lists }
				};
				//发送失败则放回缓存，下次再发
				if (HttpClientUtil.sendData(Constants.SAFE_ANIMUS_URL, params) != 0) {
					// Any non-zero result from sendData counts as failure, and the same taken list
					// goes back through putBack() to be tried again on the next save.
					CacheFactory.getAnimusLogCache().putBack(sent);
				}
			}
			logger.debug("save Animus URL Log  Success.");
		}catch(Exception e){
			logger.error("save  Animus URL Log  Fail.", e);
		}
	}

	@Override
	public void clear() {
		CacheFactory.getAnimusLogCache().removeAll();
	}

	@Override
	public void init() {
		
	}
}
