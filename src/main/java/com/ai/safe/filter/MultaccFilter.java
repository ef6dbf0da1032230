/*
 * Caps how many concurrent sessions one user may hold by asking a remote service for the user's
 * current count and comparing it with a configured maximum. A session is recorded with the service
 * once and then flagged, so later requests in that session skip the check. A session over the
 * limit is invalidated and may be redirected. The check-and-record step runs under a class-wide
 * lock. The filter returns false only after invalidating the session; every other path, and any
 * exception, returns true.
 */
package com.ai.safe.filter;

import com.ai.safe.cache.CacheFactory;
import com.ai.safe.common.Constants;
import com.ai.safe.common.HttpClientUtil;
import com.ai.safe.common.SwitchControl;
import com.ai.safe.core.AbsUserInfo;
import com.ai.safe.core.handler.UserInfoHandler;
import com.ai.safecore.persistence.bean.GlobalParam;
import com.ai.safecore.persistence.bean.UserAccessLog;
import com.ai.safecore.persistence.bean.UserInfo;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public final class MultaccFilter{
	private static final Logger logger = Logger.getLogger(MultaccFilter.class);
	public static boolean doFilter(ServletRequest req,ServletResponse res){
		try{
			HttpServletRequest request = (HttpServletRequest)req;
			HttpServletResponse reponse = (HttpServletResponse)res;
			String requsetUrl = request.getRequestURI();
			// Requests for security.ase are never counted.
			if(requsetUrl.indexOf("security.ase")!=(-1)){
				return true;
			}
			// When no global parameters are loaded, the whole check is skipped.
			Map globalList=(Map)CacheFactory.getGlobalParamCache().getData();
			if(globalList==null||globalList.size()==0){
				return true;
			}
			GlobalParam global=(GlobalParam)globalList.get(Constants.MULTACC_FILTER);		
			if(!SwitchControl.SAFE_MULTACC_SWITCH){

				return true;
			}
			logger.info("------------------------------------ 启动多用户访问URL检查流程 ------------------------------------");
			//判断同级用户登录不超过给定数量
			HttpSession session = request.getSession();
			if(session==null){
				return true;
			}else{
				//判断当前session中是否保存多用户信息
				String flag = (String) session.getAttribute(Constants.ACCESS_USERS_KEY);
				// A session already recorded with the service passes without querying the count
				// again.
				if(Constants.ACCESS_USERS_VALUE.equals(flag)){
					logger.info("------------------------------------ 通过多用户访问URL检查流程 完毕 ------------------------------------");
					return true;
				}
				
			}			
			AbsUserInfo userHandle = UserInfoHandler.getUserHandlerInstance();
			// Locking on the class keeps one request's count query and record send from
			// interleaving with another's in this JVM. Two requests here therefore cannot both see
			// the same count below the limit.
			synchronized(MultaccFilter.class){
				UserInfo user = userHandle.getUserInfo(session);
				int count = 0;
				int maxCount = 10;
				if(user!=null){
					// The service returns the user's current count as plain text, looked up by
					// system id and user number.
					String countStr = HttpClientUtil.getData(Constants.MULTACC_GET_URL + "?systemId=" + Constants.SAFE_SYSTEM_ID + "&userName=" + user.getNo());
					try{
						count = Integer.parseInt(countStr);
						maxCount = Integer.parseInt((String)global.getProps().get(Constants.MULTACC_MAX_COUNT));
						logger.info("------------------------------------ "+maxCount+":"+count+" ------------------------------------");
					}catch(Exception e){
						maxCount = 10; //默认同一用户多时登录10人，已取得的在线数不变
					}
				}else{
					return true;
				}
				
				// The test is strictly less-than: with maxCount 10 and count 10, the session is
				// rejected.
				if(count<maxCount){
					//存储用户信息
					UserAccessLog ua = new UserAccessLog();
					ua.setSessionId(session.getId());//会话ID
					ua.setSystype(Constants.SAFE_SYSTEM_ID);//系统ID
					ua.setUserName(userHandle.getUserInfo(session).getNo());//用户名
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					ua.setLoginTime(sdf.format(new Date(session.getCreationTime())));//会话创建的时间
					// The client IP is the x-forwarded-for header when it is non-empty, otherwise
					// the socket's remote address.
					String ip = request.getHeader("x-forwarded-for");
					if(null == ip || ip.length() == 0) {
					    ip = request.getRemoteAddr();
					}
					ua.setIpAddress(ip);
					String json = UserAccessLog.bean2Json(ua);
					String[][] params = { { "json", json }};
					try{					
						logger.info("------------------------------------ 数据保存"+requsetUrl+" ------------------------------------");
						logger.info("------------------------------------ 数据保存"+json+" ------------------------------------");
						// The session flag is set only after sendData returns. A failed send
						// leaves the session unflagged, so its next request retries the record.
						HttpClientUtil.sendData(Constants.MULTACC_SEND_URL, params);
						//保存用户信息到session，避免重复保存
						session.setAttribute(Constants.ACCESS_USERS_KEY, Constants.ACCESS_USERS_VALUE);
					}catch(Exception e){
						logger.error("保存登陆用户信息出错:"+e.getMessage());
					}
				}else{
					//销毁session，并提示返回登陆页
					logger.info("------------------------------------ 启动多用户访问限制流程 开始 ------------------------------------");
					try{
						// invalidate throws if the session is already invalid; that case is only
						// logged.
						session.invalidate();
					}catch(Exception e){
						logger.info("------------------------------------ Session 已经 注销 ------------------------------------");
					}
					if(global.getDirectUrl()!=null&&!"".equals(global.getDirectUrl())){
						try {
							logger.info("------------------------------------ 启动多用户访问限制流程页面跳转 ------------------------------------");
							logger.info("------------------------------------ 跳转地址 "+global.getDirectUrl()+" ------------------------------------");
							reponse.sendRedirect(global.getDirectUrl());
						} catch (IOException e) {
							logger.error("sendRedirect error："+e.getMessage());	
						}
					}
					// false is returned even when no redirect URL is configured.
					return false;
				}
				return true;
			}
		}catch(Exception e){
			logger.info("MultaccFilter operat error!");
			return true;
		}
	}
}
