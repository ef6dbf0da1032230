package com.ai.safe.cache.handler;

import com.ai.safe.cache.CacheFactory;
import com.ai.safe.common.Constants;
import com.ai.safe.common.HttpClientUtil;
import com.ai.safe.common.UrlParamUtil;
import com.ai.safecore.persistence.bean.SensitiveLog;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Posts sensitive access logs after rewriting each URL from its original.
 */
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
				for(int i = 0; i < sensitiveLogs.size(); i++){
					SensitiveLog log = sensitiveLogs.get(i);
					//处理URL
					log.setUrl(UrlParamUtil.paramProcess(log.getOriginalUrl()));
				}
				//组装数据
				String lists = SensitiveLog.beans2Json(sensitiveLogs);
				//清空缓存
				sensitiveLogs.clear();
				String[][] params = new String[][] { 
						{ "json", lists }
				};
				HttpClientUtil.sendData(Constants.SAFE_SENSITIVE_LOG, params);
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
