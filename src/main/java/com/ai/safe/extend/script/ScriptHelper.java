/*
 * Serves a script whose "#NAME#" placeholders are filled with the current INTERCEPT_* switch
 * values. init copies the switches from the global parameter under Constants.SCRIPT_FILTER.
 * getScriptContent reads the resource only once into INTERCEPT_CONTENT, but substitutes on every
 * call, so switches changed by a later init show up without a reload. INTERCEPT_URL is set by init
 * but not used in the substitution.
 */
package com.ai.safe.extend.script;

import com.ai.safe.cache.CacheFactory;
import com.ai.safe.common.Constants;
import com.ai.safecore.persistence.bean.GlobalParam;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Map;

public class ScriptHelper {

	/**
	 * Relative name, resolved by getResourceAsStream against this class's package.
	 */
	private static final String SCRIPT_PATH = ".min.js";
	
	public static String INTERCEPT_URL = "";
	
	/**
	 * The switch values are inserted into the script as raw text, so "false" appears there
	 * literally.
	 */
	public static String INTERCEPT_RBTN = "false";
	public static String INTERCEPT_SELECT = "false";
	public static String INTERCEPT_COPY = "false";
	public static String INTERCEPT_F3 = "false";
	public static String INTERCEPT_F4 = "false";
	public static String INTERCEPT_F5 = "false";
	public static String INTERCEPT_F6 = "false";
	public static String INTERCEPT_F7 = "false";
	public static String INTERCEPT_F10 = "false";
	public static String INTERCEPT_F11 = "false";
	public static String INTERCEPT_PRINT = "false";
	
	
	/**
	 * Null means not loaded yet; once set, even to "", the resource is never read again.
	 */
	public static String INTERCEPT_CONTENT = null;
	
	public static String getScriptContent(){
		
		if(INTERCEPT_CONTENT==null){
			StringBuffer out = new StringBuffer();
			InputStream in = null;
			try {
				in = ScriptHelper.class.getResourceAsStream(SCRIPT_PATH);
				// If the resource is absent the stream is null, the reader throws, and the content
				// becomes "".
				Reader reader = new InputStreamReader(in, "UTF-8");
				// Reads 4096 characters at a time until the reader reports end of stream.
				char[] b = new char[4096];
				for (int n; (n = reader.read(b)) != -1;) {
				    // The reader decodes the UTF-8 script across chunk boundaries.
				    out.append(b, 0, n);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (in != null){
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// Both branches store the text read, so a failed or empty read caches "" and later
			// calls return an empty script.
			if (!out.toString().equalsIgnoreCase(""))
				INTERCEPT_CONTENT = out.toString();
			else
				INTERCEPT_CONTENT = "";
		}
		// replaceAll treats each value as a replacement string, where "$" and "\" have special
		// meaning; values like "true" or "false" are inserted unchanged.
		return INTERCEPT_CONTENT.replaceAll("#INTERCEPT_RBTN#",       INTERCEPT_RBTN)
		            .replaceAll("#INTERCEPT_SELECT#",     INTERCEPT_SELECT)
		            .replaceAll("#INTERCEPT_COPY#",       INTERCEPT_COPY)
		            .replaceAll("#INTERCEPT_F3#",         INTERCEPT_F3)
		            .replaceAll("#INTERCEPT_F4#",         INTERCEPT_F4)
		            .replaceAll("#INTERCEPT_F5#",         INTERCEPT_F5)
		            .replaceAll("#INTERCEPT_F6#",         INTERCEPT_F6)
		            .replaceAll("#INTERCEPT_F7#",         INTERCEPT_F7)
		            .replaceAll("#INTERCEPT_F10#",        INTERCEPT_F10)
		            .replaceAll("#INTERCEPT_F11#",        INTERCEPT_F11)
		            .replaceAll("#INTERCEPT_PRINT#",      INTERCEPT_PRINT);
	}
	
	
	/**
	 * Returns the property named by name, or the current value when it is absent or the lookup
	 * throws.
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
	
	
	/**
	 * Like the plugin settings, nothing changes when the cache is empty or has no script entry.
	 */
	public static void init(){
		Map globalList = (Map) CacheFactory.getGlobalParamCache().getData();
		if (globalList == null || globalList.size() == 0) {
			return;
		}
		GlobalParam global = (GlobalParam) globalList.get(Constants.SCRIPT_FILTER);
		if(global==null) return;
		// INTERCEPT_URL is filled here but is not a placeholder in the script.
		INTERCEPT_URL    = initHelper("INTERCEPT_URL",    INTERCEPT_URL, global);
		
		INTERCEPT_RBTN   = initHelper("INTERCEPT_RBTN",   INTERCEPT_RBTN, global);
		INTERCEPT_SELECT = initHelper("INTERCEPT_SELECT", INTERCEPT_SELECT, global);
		INTERCEPT_COPY   = initHelper("INTERCEPT_COPY",   INTERCEPT_COPY, global);
		
		INTERCEPT_F3     = initHelper("INTERCEPT_F3",     INTERCEPT_F3, global);
		INTERCEPT_F4     = initHelper("INTERCEPT_F4",     INTERCEPT_F4, global);
		INTERCEPT_F5     = initHelper("INTERCEPT_F5",     INTERCEPT_F5, global);
		INTERCEPT_F6     = initHelper("INTERCEPT_F6",     INTERCEPT_F6, global);
		INTERCEPT_F7     = initHelper("INTERCEPT_F7",     INTERCEPT_F7, global);
		INTERCEPT_F10    = initHelper("INTERCEPT_F10",    INTERCEPT_F10, global);
		INTERCEPT_F11    = initHelper("INTERCEPT_F11",    INTERCEPT_F11, global);
		INTERCEPT_PRINT  = initHelper("INTERCEPT_PRINT",  INTERCEPT_PRINT, global);
	}	
	
}
