/*
 * Drains cached SensitiveLog records and posts them as JSON to the sensitive-log URL. flush
 * empties the cache and calls getData() to rebuild it, and clear only empties it. save takes all
 * records out, rewrites each record's url from its original URL, serializes them, and hands them
 * back through putBack() when sendData returns non-zero. Exceptions are logged, and init does
 * nothing.
 */
package com.ai.safe.cache.handler;

import com.ai.safe.cache.CacheFactory;
import com.ai.safe.common.Constants;
import com.ai.safe.common.HttpClientUtil;
import com.ai.safe.common.UrlParamUtil;
import com.ai.safecore.persistence.bean.SensitiveLog;

import java.util.List;

import org.apache.log4j.Logger;

public class SensitiveLogCacheHandler extends CacheHandler{
	
	private static Logger logger = Logger.getLogger(SensitiveLogCacheHandler.class);
	
	@Override
	public void flush() {
		try{
			//更新内存
			CacheFactory.getSensitiveLogCache().removeAll();
			//重新获取,执行缓存初始化
			CacheFactory.getSensitiveLogCache().getData();
			logger.debug("flush Animus Params Success.");
		}catch (Exception e) {
			logger.error("flush Animus Params Fail.", e);
		}
	}

	@Override
	public void save() {
		try{
			//获取任务数据
			List<SensitiveLog> sensitiveLogs = (List<SensitiveLog>)CacheFactory.getSensitiveLogCache().getData();
			if(!sensitiveLogs.isEmpty()){
				//取出并清空缓存
				List<SensitiveLog> sent = CacheFactory.getSensitiveLogCache().takeAll();
				// Each log's url is overwritten with UrlParamUtil.paramProcess applied to its
				// originalUrl before serialization. On failure, putBack() receives these
				// already-modified objects.
				for(int i = 0; i < sent.size(); i++){
					SensitiveLog log = sent.get(i);
					//处理URL
					log.setUrl(UrlParamUtil.paramProcess(log.getOriginalUrl()));
				}
				//组装数据
				String lists = SensitiveLog.beans2Json(sent);
				String[][] params = new String[][] { 
						{ "json", lists }
				};
				//发送失败则放回缓存，下次再发
				if (HttpClientUtil.sendData(Constants.SAFE_SENSITIVE_LOG, params) != 0) {
					CacheFactory.getSensitiveLogCache().putBack(sent);
				}
			}
			logger.debug("save Sensitive Logs  Success.");
		}catch(Exception e){
			logger.error("save  Sensitive Logs  Fail.", e);
		}
	}

	@Override
	public void clear() {
		CacheFactory.getSensitiveLogCache().removeAll();
	}

	@Override
	public void init() {
		
	}
}
