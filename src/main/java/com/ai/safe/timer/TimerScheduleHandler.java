/*
 * Drives periodic maintenance of the filter caches and the on/off flags in SwitchControl from the
 * parameters in the global parameter cache. initTimerSchedule cancels every timer and turns all
 * switches off. For each valid filter entry it then starts that filter's update and save timers,
 * runs any needed init, and turns its switch on. The first non-null entry supplies the system
 * refresh interval and the user and city controls, and the global refresh reruns initTimerSchedule
 * every interval. When no parameters load, a daemon retry timer reloads the cache and calls
 * initTimerSchedule until data appears.
 */
package com.ai.safe.timer;

import com.ai.safe.cache.CacheFactory;
import com.ai.safe.cache.GlobalParamCache;
import com.ai.safe.cache.handler.CacheHandlerFactory;
import com.ai.safe.common.Constants;
import com.ai.safe.common.SwitchControl;
import com.ai.safe.common.ToolUtils;
import com.ai.safe.core.handler.UserInfoHandler;
import com.ai.safe.extend.plugin.PluginHelper;
import com.ai.safe.extend.script.ScriptHelper;
import com.ai.safecore.persistence.bean.GlobalParam;
import com.ai.safecore.persistence.bean.UrlExceptionLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Logger;

public final class TimerScheduleHandler {

	
	private static Logger logger = Logger.getLogger(TimerScheduleHandler.class);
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
	
	private static java.util.Timer deamonSchedule = new Timer();//守护线程，若获取数据库数据失败(全局参数为空，直接启动守护线程，等数据库正常后再初始化监听)
	private static java.util.Timer urlExceptionClearSchedule = new Timer();//清空urlExceptionLogCache定时器
	/**
	 * Set back to false when initTimerSchedule loads a usable parameter set; being public and
	 * static, any class can read or set it.
	 */
	public static boolean connectError=false;//获取数据库连接失败

	 /**
     * 定时清空缓存(urlExceptionLogCache)识别成非异常的记录
     * 
     * @param delay int
     * @param period int
     * @param sessionCount int (type为0的记录保留所需的最少异常次数)
     * @param globalCount int (未使用)
     */
	public static void createUrlExceptionClearSchedule(int delay,int period,final int sessionCount,final int globalCount){
		// Swaps in a new Timer without cancelling the one held before; cancelAllSchedule stops
		// whichever Timer the field holds when it runs.
		urlExceptionClearSchedule = new Timer();
		urlExceptionClearSchedule.schedule(new TimerTask() {			
			
			@SuppressWarnings("unchecked")
			public void run() {
				try {
					Map<String,UrlExceptionLog> map =(Map<String,UrlExceptionLog>)CacheFactory.getUrlExceptionLogCache().getData();
					System.out.println("CLEAR URLEXCEPTION");
					// A null map throws NullPointerException here, which the catch below prints.
					if(!map.keySet().isEmpty()){
					Map<String,UrlExceptionLog>  currMap=new HashMap<String,UrlExceptionLog>();
					Iterator it=map.keySet().iterator();
				    while (it.hasNext()) {
				    	String key=it.next().toString();
				    	UrlExceptionLog log = map.get(key);
						// Example with sessionCount 3: a type 0 entry with accessNumber 2 is
						// dropped and one with 3 is kept, while an entry of any other type is kept
						// whatever its count. A null log throws on getType, and because clearing
						// happens only after the loop, the map is then left as it was.
						if(key!=null&&log.getType()==0){
							//异常次数达到sessionCount才保留
							if(log.getAccessNumber()>=sessionCount){
								currMap.put(key, log);
							}
						}else{
								currMap.put(key, log);
						}
				    }
				    // The filtered entries are written back into the same map object returned by
				    // getData rather than into a new one.
				    map.clear();
				    map.putAll(currMap);
					}
				} catch (Exception e) {
					System.out.println("clear exceptionlogs error:"+e.getMessage());
				}
			}
		}, delay,period);
	}
	
	/**
	 * 守护线程构造数据
	 * 
	 */
	public static void createDeamonSchedule(){
		deamonSchedule.cancel();//只保留一个守护线程
		deamonSchedule = new Timer();
		// REFRESHTIME is parsed as milliseconds for both first delay and period; a non-numeric
		// value throws NumberFormatException out of this method.
		deamonSchedule.schedule(new TimerTask() {			
			
			// Each run empties the raw global parameter store, reloads it and reruns
			// initTimerSchedule; that call cancels this timer and, if the reload is still empty,
			// calls createDeamonSchedule again, so retries continue until a non-null parameter
			// appears.
			public void run() {
				try{
					System.out.println("Deamon UPDATE");
					((GlobalParamCache) CacheFactory.getGlobalParamCache()).getCacheOrigin().removeAll();//清除内部缓存，重新获取数据
					CacheFactory.getGlobalParamCache().getData();
					initTimerSchedule();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}, Integer.parseInt(Constants.REFRESHTIME), Integer.parseInt(Constants.REFRESHTIME));
	}
	
	
	public static void createGlobalParamUptSchedule(int delay,int period){
		// Does not cancel the previous Timer itself; initTimerSchedule calls it at most once per
		// run, after cancelAllSchedule has stopped the old one.
		globalParamUptSchedule = new Timer();
		globalParamUptSchedule.schedule(new TimerTask() {			
			public void run() {
				System.out.println("GLOBAL UPDATE");
				// The flush is followed by initTimerSchedule, which cancels this very timer
				// (Timer.cancel lets the current run finish) and starts a fresh one from the
				// reloaded data, or falls back to the daemon retry if none is found.
				CacheHandlerFactory.getGlobalParamCacheHandler().flush();
				//重新初始化
				initTimerSchedule();
			}
		}, delay,period);
	}
	
	/**
	 * Each create helper replaces its field with a new Timer whose task runs at fixed delay on a
	 * non-daemon thread; delay and period are milliseconds, and Timer.schedule rejects a negative
	 * delay or a period of 0 or less with IllegalArgumentException.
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
	 * Stops the daemon retry and URL exception clear timers as well as the filter timers, after
	 * clearing UserInfoHandler; repeated Timer.cancel calls are harmless.
	 */
	public static void cancelAllSchedule(){
		UserInfoHandler.clear();
		deamonSchedule.cancel();
		globalParamUptSchedule.cancel();
		pickParamUptSchedule.cancel();
		pickSaveSchedule.cancel();
		animusParamUptSchedule.cancel();
		animusSaveSchedule.cancel();
		sensitiveParamUptSchedule.cancel();
		sensitiveSaveSchedule.cancel();
		urlExceptionUptSchedule.cancel();
		urlExceptionSaveSchedule.cancel();
		urlExceptionClearSchedule.cancel();//清空urlExceptionLogCache定时器
		privilegeUpSchedule.cancel();
		securityLogSaveSchedule.cancel();
	}
	
    /**
     * Empties the global parameter cache and each filter parameter and log cache with removeAll,
     * leaving timers and SwitchControl flags untouched.
     */
    public static void clearAllCache(){
        CacheFactory.getGlobalParamCache().removeAll();
 
        CacheFactory.getAnimusParamCache().removeAll();
        CacheFactory.getUrlParamCache().removeAll();
        CacheFactory.getUrlExceptionDimCache().removeAll();
        CacheFactory.getSensitiveParamCache().removeAll();
       CacheFactory.getPrivilegeCache().removeAll();
        CacheFactory.getAnimusLogCache().removeAll();
        CacheFactory.getPickUrlCache().removeAll();
        CacheFactory.getUrlExceptionLogCache().removeAll();
        CacheFactory.getSensitiveLogCache().removeAll();
        CacheFactory.getSecurityLogCache().removeAll();
 
}
    /**
     * Static synchronized, so runs started by the global refresh timer, the daemon timer and any
     * other caller are serialised on the class lock instead of cancelling and creating timers at
     * the same time.
     */
    public static synchronized void initTimerSchedule() {
        try {
            cancelAllSchedule(); // 取消所有定时器

            SwitchControl.resetSwitch(); // 关闭所有过滤器开关

            Map<String, GlobalParam> globalList = (Map<String, GlobalParam>) CacheFactory
                    .getGlobalParamCache().getData();
            GlobalParam global = null;

            GlobalParam flagGlobal = null;

            // A null or empty map skips the loop, leaving flagGlobal null and sending control to
            // the daemon retry below.
            if (null != globalList && 0 != globalList.size()) {// 加载不同监听器
                Iterator it = globalList.entrySet().iterator();

                while (it.hasNext()) {
                    logger.info("重新构造事件监听器");
                    Map.Entry entity = (Map.Entry) it.next();
                    global = (GlobalParam) entity.getValue();

                    // flagGlobal is the first non-null value in the map's iteration order; only it
                    // turns on the total switch and later supplies the system interval, remark and
                    // city.
                    if (flagGlobal == null && global != null){ 
                        SwitchControl.SAFE_TOTLE_SWITCH = true;
                        flagGlobal = global;
                    }

                    // Each entry has its own try, so one failing filter is logged and the
                    // remaining entries are still processed.
                    try {
                        if (ToolUtils.checkValidity(global)) {
                            // The key's string form is compared case-insensitively with each
                            // filter constant; update timers use the update interval and save
                            // timers the save interval, each as both first delay and period.
                            String type = entity.getKey().toString();
                            if (type.equalsIgnoreCase(Constants.PICK_FILTER)) {
                                createPickParamUptSchedule(
                                        global.getUpdateFlushInterval(),
                                        global.getUpdateFlushInterval());
                                createPickSaveSchedule(
                                        global.getSaveFlushInterval(),
                                        global.getSaveFlushInterval());

                                // The switch is set only after both timers are created; if a
                                // create call throws, for example on an update interval of 0, the
                                // exception is caught below and this filter stays off.
                                SwitchControl.SAFE_PICK_SWITCH = true;

                                System.out.println("PICK_FILTER");
                            }
                            if (type.equalsIgnoreCase(Constants.ANIMUS_FILTER)) {
                                createAnimusParamUptSchedule(
                                        global.getUpdateFlushInterval(),
                                        global.getUpdateFlushInterval());
                                createAnimusSaveSchedule(
                                        global.getSaveFlushInterval(),
                                        global.getSaveFlushInterval());

                                SwitchControl.SAFE_ANIMUS_SWITCH = true;

                                System.out.println("ANIMUS_FILTER");
                            }
                            if (type.equalsIgnoreCase(Constants.SENSITIVE_FILTER)) {
                                createSensitiveParamUptSchedule(
                                        global.getUpdateFlushInterval(),
                                        global.getUpdateFlushInterval());
                                createSensitiveSaveSchedule(
                                        global.getSaveFlushInterval(),
                                        global.getSaveFlushInterval());

                                SwitchControl.SAFE_SENSITIVE_SWITCH = true;

                                System.out.println("SENSITIVE_FILTER");
                            }
                            if (type.equalsIgnoreCase(Constants.EXPACC_FILTER)) {
                                // The URL exception log handler is initialised before its update
                                // and save timers start.
                                CacheHandlerFactory
                                        .getUrlExceptionLogCacheHandler().init();
                                createUrlExceptionUptSchedule(
                                        global.getUpdateFlushInterval(),
                                        global.getUpdateFlushInterval());
                                createUrlExceptionSaveSchedule(
                                        global.getSaveFlushInterval(),
                                        global.getSaveFlushInterval());

                                SwitchControl.SAFE_EXPACC_SWITCH = true;

                                System.out.println("EXPACC_FILTER");
                            }
                            if (type.equalsIgnoreCase(Constants.PRIVILEGE_FILTER)) {
                                createPrivilegeUpSchedule(global.getUpdateFlushInterval(),global.getUpdateFlushInterval());
                                createSecurityLogSaveSchedule(global.getSaveFlushInterval(),global.getSaveFlushInterval());

                                SwitchControl.SAFE_PRIVILEGE_SWITCH=true;
                                
                                System.out.println("PRIVILEGE_FILTER");
                            }
                            
                            // This filter only turns its switch on; it gets no timers.
                            if (type.equalsIgnoreCase(Constants.MULTACC_FILTER)) {
                                SwitchControl.SAFE_MULTACC_SWITCH=true;
                                
                                System.out.println("MULTACC_FILTER");
                            }
                            
                            if (type.equalsIgnoreCase(Constants.PLUGIN_FILTER)) {
                                // PluginHelper and ScriptHelper are initialised before their
                                // switches go on, so an init that throws leaves the switch off.
                                PluginHelper.init();
                                SwitchControl.SAFE_PLUGIN_SWITCH=true;
                                
                                System.out.println("PLUGIN_FILTER");
                            }
                            
                            if (type.equalsIgnoreCase(Constants.SCRIPT_FILTER)) {
                                ScriptHelper.init();
                                SwitchControl.SAFE_SCRIPT_SWITCH=true;
                                
                                System.out.println("SCRIPT_FILTER");
                            }
                            
                        }
                    } catch (Exception e) {
                        logger
                                .error("创建各个监听器出错:" + e.getMessage());
                    }

                }
            }
            
            // Without a non-null entry no global refresh is scheduled, and the daemon timer takes
            // over retrying.
            if (flagGlobal != null) {
                createGlobalParamUptSchedule(flagGlobal.getSystemFlushInterval(),
                        flagGlobal.getSystemFlushInterval());
                
                SwitchControl.CONTROL_USERS=flagGlobal.getRemark(); //用户控制
                SwitchControl.CONTROL_CITYS=flagGlobal.getCity(); //地市控制
                connectError=false;//获取数据库连接正常
            } else {
                createDeamonSchedule();
            }
        } catch (Exception e) {
            // Covers failures outside the per-entry tries, such as reading the global cache; if
            // cancelAllSchedule and resetSwitch completed before the failure, all timers are
            // stopped and all switches are off at this point.
            logger
                    .error("更新全局定时属性异常:" + e.getMessage());
            createDeamonSchedule();//定时器已取消，由守护线程重试
        }
    }
}
