/*
 * Looks up the role bound to each requested URL. If a role record exists, the role is attached to
 * the request. If not, the access is logged to the security log cache and the request is
 * redirected to the configured page. The URL is rebuilt from path and parameters, normalised by
 * UrlParamUtil.paramProcess, then looked up with PrivilegeSwitch.getUrlRole. Missing global
 * parameters, a disabled switch, URIs containing security.ase and any exception all let the
 * request through. false is returned only after a successful redirect.
 */
package com.ai.safe.filter;

import com.ai.safe.cache.CacheFactory;
import com.ai.safe.common.Constants;
import com.ai.safe.common.PrivilegeSwitch;
import com.ai.safe.common.SwitchControl;
import com.ai.safe.common.UrlParamUtil;
import com.ai.safe.core.AbsUserInfo;
import com.ai.safe.core.handler.UserInfoHandler;
import com.ai.safecore.persistence.bean.GlobalParam;
import com.ai.safecore.persistence.bean.SecurityLog;
import com.ai.safecore.persistence.bean.SecurityRoleInfo;

import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public final class PrivilegeFilter {

	private static final Logger logger = Logger.getLogger(PrivilegeFilter.class);
	
	public static boolean doFilter(ServletRequest req,ServletResponse res){
		try{
			HttpServletRequest request = (HttpServletRequest)req;
			HttpServletResponse reponse = (HttpServletResponse)res;
			Map globalList=(Map)CacheFactory.getGlobalParamCache().getData();
			if(globalList==null||globalList.size()==0){
				return true;
			}
			GlobalParam global=(GlobalParam)globalList.get(Constants.PRIVILEGE_FILTER);	
			if(!SwitchControl.SAFE_PRIVILEGE_SWITCH){
				return true;
			}
			logger.info("------------------------------------ 权限获取检查流程 ------------------------------------");
			if(request.getRequestURI().indexOf("security.ase")<0){
				String subUrl = request.getRequestURI();//获取请求URL地址
				//获取完整URL
				StringBuilder strb = new StringBuilder(subUrl);
				// Parameters include form fields, so the rebuilt URL also carries POST data. The
				// trailing & is cut, as in /p.do?a=1& becoming /p.do?a=1.
				Enumeration myEnum =  request.getParameterNames();
				
				if(subUrl.indexOf("?")!=(-1)){
					subUrl = subUrl.substring(0,subUrl.indexOf("?"));//所有请求过滤
				}
				//添加参数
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
				//最后写回请求URL和参数
				if(strb.indexOf("?")>=0)
					subUrl = strb.toString().substring(0,strb.length()-1);
				else
					subUrl = strb.toString();
				String lastUrl =UrlParamUtil.paramProcess(subUrl);

				// The lookup returns JSON; null, the empty string and the literal text null all
				// mean no record.
				String json=PrivilegeSwitch.getUrlRole(lastUrl);
				
				if(json!=null&&!"".equals(json)&&!"null".equals(json)){
					SecurityRoleInfo si=(SecurityRoleInfo)SecurityRoleInfo.json2Bean(json,SecurityRoleInfo.class);
					// Downstream code can read the role from the PRIVILEGE_VALUE request
					// attribute.
					request.setAttribute(Constants.PRIVILEGE_VALUE, si.getRole());
					logger.info("该URL的权限为："+request.getAttribute(Constants.PRIVILEGE_VALUE));
					return true;
				}else{
					// 如果不存在记录数据
					SecurityLog log = new SecurityLog();
					String ip = request.getHeader("x-forwarded-for");
					if(null == ip || ip.length() == 0) {
					    ip = request.getRemoteAddr();
					}
					log.setIpAddress(ip);
					log.setStaticsDate(new Date());
					log.setSysType(Constants.SAFE_SYSTEM_ID);
					// The log keeps both the normalised URL used for the lookup and the full
					// rebuilt URL.
					log.setUrl(lastUrl);
					log.setFullurl(subUrl);
					AbsUserInfo userHandle = UserInfoHandler.getUserHandlerInstance();
					// The user name is the user's number, or empty when no user is in the session.
					log.setUserName(userHandle.getUserInfo(request.getSession())==null?"":userHandle.getUserInfo(request.getSession()).getNo());
					CacheFactory.getSecurityLogCache().putData(log);
					// When no direct URL is configured, or the redirect throws, an unmatched URL
					// is only logged and still passes.
					if(global.getDirectUrl()!=null&&!global.getDirectUrl().equalsIgnoreCase("")){
						try {
							reponse.sendRedirect(global.getDirectUrl());
						} catch (IOException e) {
							logger.error("sendRedirect error："+e.getMessage());
							return true;
						}
						return false;
					}else
						return true;
				}
			}
		}catch(Exception e){
			// This filter logs the exception itself along with the message.
			logger.info("PrivilegeFilter operat error!", e);
			return true;
		}
		return true;
	}
}
