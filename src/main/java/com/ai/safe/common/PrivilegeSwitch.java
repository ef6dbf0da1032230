/*
 * Resolves the role list for a url as JSON. An empty or missing global switch map gives "";
 * otherwise the PRIVILEGE_CHECK property of the PRIVILEGE_FILTER switch chooses between the local
 * privilege cache and a remote request. The remote path returns null when HttpClientUtil.getData
 * fails.
 */
package com.ai.safe.common;

import com.ai.safe.cache.CacheFactory;
import com.ai.safecore.persistence.bean.GlobalParam;
import com.ai.safecore.persistence.bean.SecurityRoleInfo;

import java.net.URLEncoder;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 非法授权访问交互接口类
 */
public class PrivilegeSwitch	{ 
	private static Logger logger = Logger.getLogger(PrivilegeSwitch.class);
	
	/**
	 * 获取连接对应的角色列表
	 * @param url
	 * @return 角色列表JSON
	 */
	public static String getUrlRole(String url){
		@SuppressWarnings("unchecked")
		Map<Object,Object> globalList = (Map<Object,Object>)CacheFactory.getGlobalParamCache().getData();
		String json = "";
		//通过全局开关判断使用远程还是本地的角色数据
		if(globalList == null || globalList.size() == 0){
			return json ;
		}else{
			GlobalParam global = null;
					// Whenever the map is non-empty it must hold a GlobalParam under
					// PRIVILEGE_FILTER ("6"), since global and its props are dereferenced without
					// a check.
					global = (GlobalParam)globalList.get(Constants.PRIVILEGE_FILTER);
					String check = (String) global.getProps().get(Constants.PRIVILEGE_CHECK);
					if(check == null || !check.equals(Constants.PRIVILEGE_CHECK_VALUE)){
						@SuppressWarnings("unchecked")
						Map<String,SecurityRoleInfo> map = (Map<String,SecurityRoleInfo>)CacheFactory.getPrivilegeCache().getData();
						// The lookup uses the exact url string, so a url differing in any
						// character, such as its query, finds no role and passes null to
						// bean2Json.
						SecurityRoleInfo role = map.get(url);
						json = SecurityRoleInfo.bean2Json(role);
					}else{
						// Appended with "&" because SAFE_GET_URL_ROLE already carries
						// "?systemId=". The url is encoded, so its own parameters stay in it.
						json = HttpClientUtil.getData(Constants.SAFE_GET_URL_ROLE +"&url="+ URLEncoder.encode(url));
					}
		}
		return json;
	}
}
