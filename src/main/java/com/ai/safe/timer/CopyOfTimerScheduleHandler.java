/*
 * Keeps a set of java.util.Timer jobs that periodically flush parameter caches and save log
 * caches, one pair per filter type, using intervals held in the global parameter cache.
 * initTimerSchedule cancels every job, reads the global parameters, starts update and save timers
 * for each valid filter entry, and then schedules the global refresh. That refresh flushes the
 * global parameter cache and calls initTimerSchedule again, so each system interval rebuilds all
 * timers from fresh data. All state is static and shared by every caller.
 */
package com.ai.safe.timer;

import com.ai.safe.cache.CacheFactory;
import com.ai.safe.cache.handler.CacheHandlerFactory;
import com.ai.safe.common.Constants;
import com.ai.safe.common.ToolUtils;
import com.ai.safe.core.handler.UserInfoHandler;
import com.ai.safecore.persistence.bean.GlobalParam;

import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Logger;

public final class CopyOfTimerScheduleHandler {
	
	private static Logger logger = Logger.getLogger(CopyOfTimerScheduleHandler.class);
	private static java.util.Timer timer = new Timer(true);
	private static java.util.Timer globalParamUptSchedule = new Timer();
	private static java.util.Timer pickParamUptSchedule = new Timer();
	private static java.util.Timer pickSaveSchedule = new Timer();
	private static java.util.Timer animusParamUptSchedule = new Timer();
	private static java.util.Timer animusSaveSchedule = new Timer();
	private static java.util.Timer sensitiveParamUptSchedule = new Timer();
	private static java.util.Timer sensitiveSaveSchedule = new Timer();
	private static java.util.Timer urlExceptionUptSchedule = new Timer();
	private static java.util.Timer urlExceptionSaveSchedule = new Timer();
	private static java.util.Timer privilegeUpSchedule = new Timer();
	
	private static java.util.Timer securityLogSaveSchedule = new Timer();
	
	public static void createGlobalParamUptSchedule(int delay,int period){
		globalParamUptSchedule.cancel();//只保留一个全局刷新定时器
		globalParamUptSchedule = new Timer();
		// The task runs at fixed delay on the Timer's own non-daemon thread: with delay and period
		// both 60000, the first run comes after 60 s and each later run 60 s after the previous
		// one started.
		globalParamUptSchedule.schedule(new TimerTask() {			
			public void run() {
				System.out.println("GLOBAL UPDATE");
				CacheHandlerFactory.getGlobalParamCacheHandler().flush();
				// This call cancels the very Timer running this task; Timer.cancel lets the
				// current run finish, and the refresh goes on only if initTimerSchedule finds
				// global parameters and schedules a new global Timer.
				CopyOfTimerScheduleHandler.initTimerSchedule();
			}
		}, delay,period);
	}
	
	/**
	 * Swaps in a new Timer without cancelling the one held before, so it relies on
	 * cancelAllSchedule having run first, as initTimerSchedule does; delay and period are
	 * milliseconds, and Timer.schedule throws IllegalArgumentException for a negative delay or a
	 * period of 0 or less.
	 */
	public static void createPickParamUptSchedule(int delay,int period){
		pickParamUptSchedule = new Timer();
		pickParamUptSchedule.schedule(new TimerTask() {			
			public void run() {
				System.out.println("PICK_FILTER UPDATE");
				CacheHandlerFactory.getUrlParamCacheHandler().flush();
			}
		}, delay,period);
	}
	public static void createPickSaveSchedule(int delay,int period){
		pickSaveSchedule = new Timer();
		pickSaveSchedule.schedule(new TimerTask() {			
			public void run() {
				System.out.println("PICK_FILTER SAVE");
				CacheHandlerFactory.getPickUrlCacheHandler().save();
			}
		}, delay,period);
	}
	
	public static void createAnimusParamUptSchedule(int delay,int period){
		animusParamUptSchedule = new Timer();
		animusParamUptSchedule.schedule(new TimerTask() {			
			public void run() {
				System.out.println("ANIMUS_FILTER UPDATE");
				CacheHandlerFactory.getAnimusParamCacheHandler().flush();
			}
		}, delay,period);
	}
	
	public static void createAnimusSaveSchedule(int delay,int period){
		animusSaveSchedule = new Timer();
		animusSaveSchedule.schedule(new TimerTask() {			
			public void run() {
				System.out.println("ANIMUS_FILTER SAVE");
				CacheHandlerFactory.getAnimusLogCacheHandler().save();
			}
		}, delay,period);
	}
	
	public static void createSensitiveParamUptSchedule(int delay,int period){
		sensitiveParamUptSchedule = new Timer();
		sensitiveParamUptSchedule.schedule(new TimerTask() {			
			public void run() {
				System.out.println("SENSITIVE_FILTER UPDATE");
				CacheHandlerFactory.getSensitiveParamCacheHandler().flush();
			}
		}, delay,period);
	}
	
	public static void createSensitiveSaveSchedule(int delay,int period){
		sensitiveSaveSchedule = new Timer();
		sensitiveSaveSchedule.schedule(new TimerTask() {			
			public void run() {
				System.out.println("SENSITIVE_FILTER SAVE");
				CacheHandlerFactory.getSensitiveLogCacheHandler().save();
			}
		}, delay,period);
	}
	
	public static void createUrlExceptionUptSchedule(int delay,int period){
		urlExceptionUptSchedule = new Timer();
		urlExceptionUptSchedule.schedule(new TimerTask() {			
			public void run() {
				System.out.println("URLEXCEPTIONLOG UPDATE");
				CacheHandlerFactory.getUrlExceptionDimCacheHandler().flush();
			}
		}, delay,period);
	}
	public static void createUrlExceptionSaveSchedule(int delay,int period){
		urlExceptionSaveSchedule = new Timer();
		urlExceptionSaveSchedule.schedule(new TimerTask() {			
			public void run() {
				System.out.println("URLEXCEPTIONLOG SAVE");
				CacheHandlerFactory.getUrlExceptionLogCacheHandler().save();
			}
		}, delay,period);
	}
	
	public static void createPrivilegeUpSchedule(int delay,int period){
		privilegeUpSchedule = new Timer();
		privilegeUpSchedule.schedule(new TimerTask() {			
			public void run() {
				System.out.println("PRIVILEGE UPDATE");
				CacheHandlerFactory.getPrivilegeCacheHandler().flush();
			}
		}, delay,period);
	}
	
	public static void createSecurityLogSaveSchedule(int delay,int period){
		securityLogSaveSchedule = new Timer();
		securityLogSaveSchedule.schedule(new TimerTask() {			
			public void run() {
				System.out.println("SECURITY LOG SAVE");
				CacheHandlerFactory.getSecurityLogCacheHandler().save();
			}
		}, delay,period);
	}
	
	
	/**
	 * Clears UserInfoHandler's state before stopping the timers; repeated Timer.cancel calls are
	 * harmless, and a task already running is left to finish.
	 */
	public static void cancelAllSchedule(){
		UserInfoHandler.clear();
		globalParamUptSchedule.cancel();
		pickParamUptSchedule.cancel();
		pickSaveSchedule.cancel();
		animusParamUptSchedule.cancel();
		animusSaveSchedule.cancel();
		sensitiveParamUptSchedule.cancel();
		sensitiveSaveSchedule.cancel();
		urlExceptionUptSchedule.cancel();
		urlExceptionSaveSchedule.cancel();
		privilegeUpSchedule.cancel();
		securityLogSaveSchedule.cancel();
	}
	
	public static void initTimerSchedule() {
		
		cancelAllSchedule();
        Map globalList =(Map) CacheFactory.getGlobalParamCache().getData();
		// With no global parameters it returns after cancelAllSchedule, leaving no timers, the
		// global refresh included, so nothing here schedules a later retry.
		if (null == globalList || 0 == globalList.size()) {
			return;
        }
        Iterator it=globalList.entrySet().iterator();
        while(it.hasNext()){
        logger.info("重新构造事件监听器");
        	Map.Entry entity=(Map.Entry)it.next();
        	GlobalParam global = (GlobalParam)entity.getValue();
    		// Only entries passing ToolUtils.checkValidity get filter timers; the global refresh
    		// below is scheduled regardless.
    		if(ToolUtils.checkValidity(global)){
    			
    			// Keys are matched case-insensitively against each filter constant; a match
    			// creates an update timer on the update interval and a save timer on the save
    			// interval, each value used as both first delay and period.
    			if(entity.getKey().toString().equalsIgnoreCase(Constants.PICK_FILTER)){
    				createPickParamUptSchedule(global.getUpdateFlushInterval(),global.getUpdateFlushInterval());
    				createPickSaveSchedule(global.getSaveFlushInterval(),global.getSaveFlushInterval());
    				System.out.println("PICK_FILTER");
    			}
    			if(entity.getKey().toString().equalsIgnoreCase(Constants.ANIMUS_FILTER)){
    				createAnimusParamUptSchedule(global.getUpdateFlushInterval(),global.getUpdateFlushInterval());
    				createAnimusSaveSchedule(global.getSaveFlushInterval(),global.getSaveFlushInterval());
    				System.out.println("ANIMUS_FILTER");
    			}
    			if(entity.getKey().toString().equalsIgnoreCase(Constants.SENSITIVE_FILTER)){
    				createSensitiveParamUptSchedule(global.getUpdateFlushInterval(),global.getUpdateFlushInterval());
    				createSensitiveSaveSchedule(global.getSaveFlushInterval(),global.getSaveFlushInterval());
    				System.out.println("SENSITIVE_FILTER");
    			}
    			if(entity.getKey().toString().equalsIgnoreCase(Constants.EXPACC_FILTER)){
    				// The URL exception log handler is initialised before its update and save
    				// timers are created.
    				CacheHandlerFactory.getUrlExceptionLogCacheHandler().init();
    				createUrlExceptionUptSchedule(global.getUpdateFlushInterval(),global.getUpdateFlushInterval());
    				createUrlExceptionSaveSchedule(global.getSaveFlushInterval(),global.getSaveFlushInterval());
    				System.out.println("EXPACC_FILTER");
    			}
    			if(entity.getKey().toString().equalsIgnoreCase(Constants.PRIVILEGE_FILTER)){
    				createPrivilegeUpSchedule(global.getUpdateFlushInterval(),global.getUpdateFlushInterval());
    				createSecurityLogSaveSchedule(global.getSaveFlushInterval(),global.getSaveFlushInterval());
    				System.out.println("PRIVILEGE_FILTER");
    			}
    			
    		}
    		// Runs once per entry; each pass cancels the global refresh timer of the pass before, so
    		// only the one from the last entry stays.
    		if(global!=null){
    			// The system interval is both first delay and period; the null-value path uses
    			// 3600*1000 = 3,600,000 ms, one hour.
    			createGlobalParamUptSchedule(global.getSystemFlushInterval(),global.getSystemFlushInterval());
    		}else{
    			//取默认值
    			createGlobalParamUptSchedule(3600*1000,3600*1000);
    		}
        }
		
	}
}
