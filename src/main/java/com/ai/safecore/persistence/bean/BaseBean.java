/*
 * Base for beans exchanged with the safe server: static helpers convert JSON text to beans or
 * lists and back through json-lib, and toString prints a bean as its JSON.
 */
package com.ai.safecore.persistence.bean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * 与安全管理服务端交换的数据Bean基类，提供JSON转换<br>
 * 日期按json-lib写出，其中的time(毫秒)读回即为同一时刻
 */
public abstract class BaseBean {

	/**
	 * JSON数组转Bean列表，json为null(服务端无法连接)时返回空列表
	 */
	public static List json2Beans(String json, Class c) {
		if (json == null) {
			return new ArrayList();
		}
		// Copied into a new ArrayList so callers get a list they can change.
		return new ArrayList((Collection) JSONArray.toCollection(JSONArray.fromObject(json), c));
	}

	public static Object json2Bean(String json, Class c) {
		return JSONObject.toBean(JSONObject.fromObject(json), c);
	}

	public static String beans2Json(List list) {
		return JSONArray.fromObject(list).toString();
	}

	/**
	 * null转为"null"
	 */
	public static String bean2Json(Object bean) {
		return JSONObject.fromObject(bean).toString();
	}

	public String toString() {
		return bean2Json(this);
	}
}
