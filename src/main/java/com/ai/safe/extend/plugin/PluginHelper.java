/*
 * Holds plugin settings in static strings that init fills from the global parameter stored under
 * Constants.PLUGIN_FILTER. A setting keeps its previous value when its property is absent or
 * cannot be read.
 */
package com.ai.safe.extend.plugin;

import com.ai.safe.cache.CacheFactory;
import com.ai.safe.common.Constants;
import com.ai.safecore.persistence.bean.GlobalParam;

import java.util.Map;

public class PluginHelper {

	public static String encoding = "";
	public static String homePage  = "";
	public static String loginPage = "";
	public static String arrowURI  = "";
	/**
	 * Split at class load from "", giving [""] until init runs.
	 */
	public static String[] arrowURIs  = arrowURI.split(",");
	
	/**
	 * A missing property returns the caller's current value, so repeated init calls never blank a
	 * setting.
	 */
	private static String initHelper(String name, String value, GlobalParam global){
		try {
			Object obj = global.getProps().get(name);
			if (obj == null) {
				return value;
			} else {
				return obj.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return value;
		}
	}
	
	
	public static void init(){
		Map globalList = (Map) CacheFactory.getGlobalParamCache().getData();
		// An empty cache or a missing plugin entry leaves every field unchanged.
		if (globalList == null || globalList.size() == 0) {
			return;
		}
		GlobalParam global = (GlobalParam) globalList.get(Constants.PLUGIN_FILTER);
		
		if(global==null) return;
		encoding   = initHelper("PLUGIN_ENCODING", encoding, global);
		homePage   = initHelper("PLUGIN_HOMEPAGE", homePage, global);
		loginPage  = initHelper("PLUGIN_LOGINPAGE", loginPage, global);
		arrowURI   = initHelper("PLUGIN_ARROWURI", arrowURI, global);
		// Re-split so arrowURIs follows the new arrowURI, e.g. "a,b" gives ["a","b"].
		arrowURIs  = arrowURI.split(","); 
		
	}	
	
}
