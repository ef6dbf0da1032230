/*
 * Drains cached SecurityLog records and posts them as JSON to the security-log URL. flush empties
 * the cache and calls getData() to rebuild it, and clear only empties it. save checks getData()
 * for emptiness, takes all records out with takeAll(), and serializes and sends them. Failures are
 * logged rather than thrown, and init does nothing.
 */
package com.ai.safe.cache.handler;

import com.ai.safe.cache.CacheFactory;
import com.ai.safe.common.Constants;
import com.ai.safe.common.HttpClientUtil;
import com.ai.safecore.persistence.bean.SecurityLog;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * 保存操作日志
 * 
 */
public class SecurityLogCacheHandler extends CacheHandler {
	private static Logger logger = Logger.getLogger(SecurityLogCacheHandler.class);
	@Override
	public void flush() {
		try{
			//清空内存
			CacheFactory.getSecurityLogCache().removeAll();
			//重新获取,执行缓存初始化
			CacheFactory.getSecurityLogCache().getData();
			logger.debug("flush Security Params Success.");
		}catch (Exception e) {
			logger.error("flush Security Params Fail.", e);
		}
		
	}

	@Override
	public void save() {
		try{
			//获取任务数据
			List<SecurityLog> securityLogs = (List<SecurityLog>)CacheFactory.getSecurityLogCache().getData();
			// The emptiness check reads getData(), but the batch actually sent is the list
			// returned by takeAll() on the next line.
			if(!securityLogs.isEmpty()){
				//取出并清空缓存
				List<SecurityLog> sent = CacheFactory.getSecurityLogCache().takeAll();
				//组装数据
				String lists = SecurityLog.beans2Json(sent);
				String[][] params = new String[][] { 
						{ "json", lists }
				};
				//发送失败则放回缓存，下次再发
				if (HttpClientUtil.sendData(Constants.SAFE_SECURITY_LOG, params) != 0) {
					// A non-zero result from sendData means failure, so the taken list is returned
					// through putBack() and retried on the next save.
					CacheFactory.getSecurityLogCache().putBack(sent);
				}
			}
			logger.debug("save Security URL Log  Success.");
		}catch(Exception e){
			logger.error("save  Security URL Log  Fail.", e);
		}
	}

	@Override
	public void clear() {
		CacheFactory.getSecurityLogCache().removeAll();
	}

	@Override
	public void init() {
		
	}
}
