/*
 * Records, for each request from a legal user while the pick switch is on, which page led to it.
 * The full URL rebuilt from the request's parameters is stored in the pick URL cache against the
 * rebuilt URL of its Referer. A per-session map from raw URL (path plus query string) to rebuilt
 * URL lets a later request turn its Referer path into that page's rebuilt URL. Requests are never
 * blocked: every path, including exceptions, returns true.
 */
package com.ai.safe.filter;

import com.ai.safe.cache.CacheFactory;
import com.ai.safe.common.Constants;
import com.ai.safe.common.SwitchControl;
import com.ai.safe.common.ToolUtils;
import com.ai.safe.core.handler.UserInfoHandler;
import com.ai.safecore.persistence.bean.GlobalParam;
import com.ai.safecore.persistence.bean.UserInfo;

import java.util.Enumeration;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public final class PickFilter {
	private static final Logger logger = Logger.getLogger(PickFilter.class);
	public static boolean doFilter(ServletRequest req,ServletResponse res){
		try{
			HttpServletRequest request = (HttpServletRequest)req;
			//ASE页面文件过滤
			if(request.getRequestURI().indexOf("security.ase")!=(-1)){
				return true;
			}
			// A random id tags every log line of this request so the lines can be matched.
			String uuid_pick = UUID.randomUUID().toString();
			logger.info("[id:"+uuid_pick+"] 进入数据采集控制模块");
			//获取页面全局配置开关URL检查开关是否开启
			Map globalList=(Map)CacheFactory.getGlobalParamCache().getData();
			if(globalList==null||globalList.size()==0){
				return true;
			}
			logger.info("[id:"+uuid_pick+"] 检查全局配置通过");
			GlobalParam global=(GlobalParam)globalList.get(Constants.PICK_FILTER);	
			//判断用户是否合法
			UserInfo userInfo = UserInfoHandler.getUserHandlerInstance().getUserInfo(request.getSession());
			//判断pick开关是否开启
			if(SwitchControl.SAFE_PICK_SWITCH&&ToolUtils.checkUserLegal(global,userInfo)){
				logger.info("[id:"+uuid_pick+"] 检查Pickfilter有效性通过");
				HttpSession session = request.getSession();
				//获取当前请求、原始完整URL
				String requsetUrl = request.getRequestURI();
				// key uses the raw query string, the same form a Referer path takes, so later
				// lookups by Referer can match it.
				String key = request.getQueryString()==null?requsetUrl:requsetUrl+"?"+request.getQueryString();
				logger.info("[id:"+uuid_pick+"] 当前拦截的请求，原始完整URL - "+key);
				
				//获取原始URL并保存currentUrl - 完整refer，原始URL放session 鉴别用户操纵流程
				StringBuilder strb = new StringBuilder(requsetUrl);
				// The parameter enumeration includes form fields as well as query parameters, so
				// POST data also appears in the rebuilt URL.
				Enumeration myEnum =  request.getParameterNames();
				if(myEnum.hasMoreElements()){
					strb.append("?");
				}
				while(myEnum.hasMoreElements()){
				    String elem = (String)myEnum.nextElement();
				    String[] values=request.getParameterValues(elem);
				    for(int i=0;i<values.length;i++){
				    	strb.append(elem).append("=").append(values[i]).append("&");
				    }
				}
				// Example: /app/a.do with x=1 and y=2 builds /app/a.do?x=1&y=2&, and the trailing
				// & is cut. With no parameters, no ? is added and nothing is cut.
				if(strb.indexOf("?")>=0)
					requsetUrl = strb.toString().substring(0,strb.length()-1);
				else
					requsetUrl = strb.toString();
				logger.info("[id:"+uuid_pick+"] 当前拦截的请求，原始完整URL - "+requsetUrl);
				
				// The map lives in the session and gains one entry per distinct key.
				Map<String,String> map = (Map<String,String>)session.getAttribute(Constants.SESSION_URL_KEY);
				if(map==null){
					map = new ConcurrentHashMap<String,String>();//同一会话的请求可并发
					session.setAttribute(Constants.SESSION_URL_KEY,map);
				}
				map.put(key,requsetUrl);
				logger.info("[id:"+uuid_pick+"] 当前拦截的请求，添加缓存 - "+key+":"+requsetUrl);
				//取refer的路径部分，查找其完整URL
				String referUrl = request.getHeader("Referer");
				if(referUrl==null)
					referUrl = "";
				if(referUrl!=""){
					if(referUrl.substring(0,4).equalsIgnoreCase("http")){
						referUrl = referUrl.substring(referUrl.indexOf("://")+3);
						int index = referUrl.indexOf("/");
						referUrl = referUrl.substring(index);
					}
				}
				logger.info("[id:"+uuid_pick+"] 当前拦截的请求，获取refer URL - "+referUrl);
				String parentUrl = map.get(referUrl);
				// A Referer not seen in this session maps to an empty parent.
				if(parentUrl==null)
					parentUrl = "";
				logger.info("[id:"+uuid_pick+"] 当前拦截的请求，获取完整refer URL - "+parentUrl);
				logger.info("[id:"+uuid_pick+"] 添加采集 - "+requsetUrl+":"+parentUrl);
				CacheFactory.getPickUrlCache().putData(requsetUrl,parentUrl);
				return true;
			}else{
				return true;
			}
		}catch(Exception e){
			logger.info("PickFilter operat error!");
			return true;
		}
	}
}
