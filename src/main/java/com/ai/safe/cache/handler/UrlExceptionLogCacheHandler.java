/*
 * Collects URL-exception records from a string-keyed cache map and posts those that cross an
 * access-count threshold as JSON over HTTP. save snapshots the map, then map2List splits it three
 * ways: records to send, records still inside their time window, which stay in the map, and
 * expired records, which are dropped. If the send fails, the snapshot is restored. init reloads
 * the five static thresholds from the EXPACC_FILTER global parameter and starts a clearing
 * schedule. synchronizedDimCache turns records of any type except 1 into UrlExceptionDim entries.
 */
package com.ai.safe.cache.handler;

import com.ai.safe.cache.CacheFactory;
import com.ai.safe.common.Constants;
import com.ai.safe.common.HttpClientUtil;
import com.ai.safe.timer.TimerScheduleHandler;
import com.ai.safecore.persistence.bean.GlobalParam;
import com.ai.safecore.persistence.bean.UrlExceptionDim;
import com.ai.safecore.persistence.bean.UrlExceptionLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class UrlExceptionLogCacheHandler extends CacheHandler {
	private static Logger logger = Logger.getLogger(UrlExceptionLogCacheHandler.class);

	/**
	 * Counts below are access numbers and times are minutes. The fields are static and init()
	 * overwrites them, so every instance uses the same values.
	 */
	public static int SESSION_COUNT = 30;

	public static int SESSION_TIME = 5;

	public static int GLOBAL_COUNT = 500;

	public static int GLOBAL_TIME = 5;
	
	public static int DIM_END_DATE = 5;

	@Override
	public void flush() {
		try {
			// 更新内存
			CacheFactory.getUrlExceptionLogCache().removeAll();
			// 重新获取,执行缓存初始化
			CacheFactory.getUrlExceptionLogCache().getData();
			logger.debug("flush exception url logs Success.");
		} catch (Exception e) {
			logger.error("flushexception url logs Fail.", e);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void save() {
		try {
			Map<String, UrlExceptionLog> map = (Map<String, UrlExceptionLog>) CacheFactory.getUrlExceptionLogCache()
					.getData();
			if (!map.keySet().isEmpty()) {
				Map<String, UrlExceptionLog> held;
				List<UrlExceptionLog> beans;
				// held is copied before map2List rewrites the map, so it still contains the sent,
				// kept and expired records alike.
				synchronized (CacheFactory.getUrlExceptionLogCache()) {
					held = new HashMap<String, UrlExceptionLog>(map);
					beans = map2List(map);
				}
				if(beans != null && ! beans.isEmpty()){
					String lists = UrlExceptionLog.beans2Json(beans);
					// 清空缓存
					beans.clear();
					String[][] params = new String[][] { { "json", lists } };
					logger.info("---------- " + Constants.SAFE_URL_EXCEPTION_LOG + " ----------");
					logger.info("---------- " + params + " ----------");
					// 发送失败则放回取出前的记录，下次再发
					if (HttpClientUtil.sendData(Constants.SAFE_URL_EXCEPTION_LOG, params) != 0) {
						// putAll(held) restores every snapshot record, including expired ones
						// map2List dropped, and replaces any entry written since then under the
						// same key with the snapshot's object.
						synchronized (CacheFactory.getUrlExceptionLogCache()) {
							map.putAll(held);
						}
					}
				}
			}
			logger.debug("save exception url logs Success.");
		} catch (Exception e) {
			logger.error("save  exception url logs  Fail.", e);
		}
	}

	@Override
	public void clear() {
		CacheFactory.getUrlExceptionLogCache().removeAll();
	}

	private List<UrlExceptionLog> map2List(Map<String, UrlExceptionLog> map) {
		List<UrlExceptionLog> logs = new ArrayList<UrlExceptionLog>();

		Map<String, UrlExceptionLog> currMap = new HashMap<String, UrlExceptionLog>();
		
		for (Iterator<String> it = map.keySet().iterator(); it.hasNext();) {
			String key = it.next().toString();
			UrlExceptionLog log = map.get(key);
			// Type 0 records with a non-null key use the session limits, and all others use the
			// global limits. Example with the defaults: a type 0 record with 30 accesses is sent,
			// one with 12 accesses last seen 3 minutes ago stays, and one last seen 7 minutes ago
			// is dropped.
			if(key != null && log.getType() == 0){
				if (log.getAccessNumber() >= SESSION_COUNT){
					logs.add(dealEndDate(log));
				}else if(! matchTime(log.getAccessTime(),SESSION_TIME)){
					currMap.put(key, log);
				}
			}else{
				if (log.getAccessNumber() >= GLOBAL_COUNT){
					logs.add(dealEndDate(log));
				}else if(! matchTime(log.getAccessTime(),GLOBAL_TIME)){
					currMap.put(key, log);
				}
			}
		}
		
		// Replacing the contents with currMap removes both the records chosen for sending and the
		// expired ones. save calls this while holding the lock on the cache object.
		map.clear();

		map.putAll(currMap);
		return logs;
	}

	private static UrlExceptionLog dealEndDate(UrlExceptionLog log) {
		Calendar cal = Calendar.getInstance();
		// The end time is the access time plus DIM_END_DATE minutes, so with the default 5 an
		// access at 10:00 ends at 10:05. The log passed in is changed in place and returned.
		cal.setTimeInMillis(log.getAccessTime().getTime() + DIM_END_DATE * 60000);
		log.setEndTime(cal.getTime());
		return log;
	}

	// 查看记录的时间是否大于指定分钟时间
	// 大于 true
	// 小于 false
	private static boolean matchTime(Date time, int minutes) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(time);
		// Elapsed time must be strictly greater than the limit, so a record exactly 5 minutes old
		// still counts as inside a 5-minute window.
		if (Calendar.getInstance().getTimeInMillis() - calendar.getTimeInMillis() > (minutes * 60000)) {
			return true;
		}
		return false;
	}

	@Override
	public void init() {
		@SuppressWarnings("unchecked")
		Map<String, GlobalParam> globalList = (Map<String, GlobalParam>) CacheFactory.getGlobalParamCache().getData();
		// With no global parameters loaded, the defaults stay in place and no schedule is created.
		if (globalList == null || globalList.size() == 0) {
			return;
		}
		// 触发规则

		GlobalParam global = globalList.get(Constants.EXPACC_FILTER);
		// The thresholds are updated and the schedule started only when the EXPACC_FILTER entry
		// exists. The schedule receives SESSION_TIME converted to milliseconds twice, plus both
		// count limits.
		if (global != null) {
			SESSION_COUNT = initHelper("SESSION_COUNT", SESSION_COUNT, global);
			SESSION_TIME = initHelper("SESSION_TIME", SESSION_TIME, global);
			GLOBAL_COUNT = initHelper("GLOBAL_COUNT", GLOBAL_COUNT, global);
			GLOBAL_TIME = initHelper("GLOBAL_TIME", GLOBAL_TIME, global);
			DIM_END_DATE = initHelper("DIM_END_DATE", DIM_END_DATE, global);
			
			// 创建缓存清理调度流程
			TimerScheduleHandler.createUrlExceptionClearSchedule(SESSION_TIME * 60000, 
					SESSION_TIME * 60000, SESSION_COUNT, GLOBAL_COUNT);

			System.out.println("CLEAR FILTER!");
		}
	}

	/**
	 * Returns the named prop parsed as an int. If the prop is absent, the current value is
	 * returned. If parsing fails, for example on a non-numeric string, the stack trace is printed
	 * and the current value is kept.
	 */
	private int initHelper(String name, int value, GlobalParam global) {
		try {
			Object obj = global.getProps().get(name);
			if (obj == null) {
				return value;
			}

			return Integer.parseInt(obj.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return value;
	}
	
	/**
	 * Elements arrive in a raw List and are cast one by one, so every element must be an
	 * UrlExceptionLog.
	 */
	public void synchronizedDimCacheList(List beans){
    	for(int i = 0; i < beans.size(); i++){
    		UrlExceptionLog log = (UrlExceptionLog) beans.get(i);
    		synchronizedDimCache(log);
    	}
    }
	
	/**
	 * Any type other than 1, including 0, produces a dim entry in the URL-exception dimension
	 * cache.
	 */
	public void synchronizedDimCache(UrlExceptionLog log){
		// type 为 1 的记录不存储
		if( log.getType() == 1){
			return;
		}
		
		//结束日期计算逻辑
    	dealEndDate(log);
		// The dim copies the end time that dealEndDate has just written into the log, so that call
		// must come first. It also leaves the caller's log holding the new end time.
		UrlExceptionDim dim = new UrlExceptionDim();
		dim.setAddress(log.getAddress());
		dim.setSystemId(log.getSystemId());
		dim.setUsername(log.getUsername());
		dim.setStartTime(log.getAccessTime());
		dim.setEndTime(log.getEndTime());
		CacheFactory.getUrlExceptionDimCache().putData(dim);
    }
}
