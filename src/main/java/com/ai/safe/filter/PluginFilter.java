/*
 * Drives a browser-plugin check that AseHelper performs against a plugin server. Depending on what
 * AseHelper recognises, it serves the check page, the install page or the CAB file. It also
 * answers control calls for a key, for entry into the system and for checks. Any other request
 * passes only when AseHelper.check accepts it against PluginHelper.arrowURIs. Branches are tried
 * in order and the first match wins. A failed check redirects to the login page. Requests also
 * pass when the plugin server is unreachable, when ToolUtils.checkUserLegal returns false, or on
 * any exception.
 */
package com.ai.safe.filter;

import com.ai.safe.cache.CacheFactory;
import com.ai.safe.common.Constants;
import com.ai.safe.common.ToolUtils;
import com.ai.safe.core.AbsUserInfo;
import com.ai.safe.core.handler.UserInfoHandler;
import com.ai.safe.extend.plugin.PluginHelper;
import com.ai.safe.helper.AseHelper;
import com.ai.safecore.persistence.bean.GlobalParam;
import com.ai.safecore.persistence.bean.UserInfo;

import java.io.PrintWriter;
import java.util.Map;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class PluginFilter {
	private static final Logger logger = Logger.getLogger(PluginFilter.class);	
	
	public static boolean doFilter(ServletRequest req,ServletResponse res){
		try{
			HttpServletRequest request = (HttpServletRequest)req;
			HttpServletResponse response = (HttpServletResponse)res;
			//ASE页面文件过滤
			if(request.getRequestURI().endsWith("/security.ase")){
				return true;
			}
			if (!AseHelper.isServerOpen(request, Constants.SAFE_PLUGIN_URL,PluginHelper.encoding,Constants.SAFE_SYSTEM_ID)) {
				// 服务器不可访问，不启用安控功能
				return true;
			}
			// 获取界面全局参数是否开启拦截
			HttpSession session = request.getSession();
			Map globalListLink=(Map)CacheFactory.getGlobalParamCache().getData();
			GlobalParam globalLink=null;
			// globalLink stays null when no global parameters are loaded and is passed to
			// checkUserLegal as is.
			if(globalListLink!=null&&globalListLink.size()!=0){	
				globalLink=(GlobalParam)globalListLink.get(Constants.PLUGIN_FILTER);
			}
			// 判断是否为不用过滤的用户
			UserInfo userInfo = UserInfoHandler.getUserHandlerInstance()
					.getUserInfo(request.getSession());
			if (!ToolUtils.checkUserLegal(globalLink, userInfo))
				return true;
			// 判断是否是校验页面，如果是，则登录并跳转密码页面
			if (!AseHelper.isAccess(request, PluginHelper.homePage)
					|| !AseHelper.isUnChecked(request)) {
				if (AseHelper.isAccessIndex(request)) {
					// to security.ase, look up
					request.setCharacterEncoding(PluginHelper.encoding);
					response.setCharacterEncoding(PluginHelper.encoding);
					PrintWriter out = res.getWriter();
					// 从session取用户信息
					AbsUserInfo userHandle = UserInfoHandler
							.getUserHandlerInstance();
					UserInfo user = userHandle.getUserInfo(session);
					// The page is pre-filled with the user's number, or empty when no user or
					// number is known, and with an empty password.
					String name = user != null && user.getNo() != null ? user
							.getNo() : "";// 默认当前用户名称
					String pwd = "";// 默认密码
					String directUrl = PluginHelper.loginPage;
					Map globalList=(Map)CacheFactory.getGlobalParamCache().getData();
					if(globalList!=null&&globalList.size()!=0){	
						GlobalParam global=(GlobalParam)globalList.get(Constants.PLUGIN_FILTER);
						//跳转登陆页面,
						
						if(global!=null&&global.getDirectUrl()!=null&&!"".equals(global.getDirectUrl())){
							directUrl=global.getDirectUrl();
						}else{
							directUrl = PluginHelper.loginPage;
						}
					}
					
					out.write(AseHelper.getAsePageHtml(request,
							PluginHelper.homePage, directUrl, name, pwd,
							PluginHelper.encoding));
					out.close();
					return false;
				} else if (AseHelper.isAccessInstall(request)) {
					// to install.ase
					request.setCharacterEncoding(PluginHelper.encoding);
					response.setCharacterEncoding(PluginHelper.encoding);
					AseHelper.writeInstall(response);
					return false;
				} else if (AseHelper.isAccessCAB(request)) {
					// to control.cab
					request.setCharacterEncoding(PluginHelper.encoding);
					response.setCharacterEncoding(PluginHelper.encoding);
					AseHelper.writeCAB(response);
					return false;
				} else if (AseHelper.isFromControl(request)) {
					// to control.asp
					request.setCharacterEncoding(PluginHelper.encoding);
					response.setCharacterEncoding(PluginHelper.encoding);
					PrintWriter out = res.getWriter();
					// Only one of key, enter or check is answered; any other control call gets an
					// empty body.
					if (AseHelper.isGetKey(request)) {
						// 返回加解密公钥
						out.write(AseHelper.buildKey());
					} else if (AseHelper.isEnter(request)) {
						Map map = AseHelper.parseRequest(request);
						String ip = request.getHeader("x-forwarded-for");
						if(null == ip || ip.length() == 0) {
						    ip = request.getRemoteAddr();
						}
						map.put("sipAddress", ip);
						// The parsed browser data, with the client IP added, is stored in the
						// session before enter runs.
						request.getSession().setAttribute(AseHelper.SESSION_BROWSER_KEY, map);
						// 走入系统
						if (AseHelper.enter(request, Constants.SAFE_PLUGIN_URL, map,
								PluginHelper.encoding,Constants.SAFE_SYSTEM_ID)) {
							out.write("true");
						} else {
							// A failed entry invalidates the session and writes no body.
							session.invalidate();
						}
					} else if (AseHelper.isCheck(request)
							&& AseHelper.check(request,
									PluginHelper.arrowURIs)) {
						out.write("true");
					}
					out.close();
					return false;
				} else if (AseHelper.check(request, PluginHelper.arrowURIs)) {
					return true;
				} else {
					// 验证失败，跳转到登录页面
					request.setCharacterEncoding(PluginHelper.encoding);
					response.setCharacterEncoding(PluginHelper.encoding);
					response.sendRedirect(PluginHelper.loginPage);
					return false;
				}
			} else {
				// 验证成功一次后，强制到系统首页
				response.sendRedirect("../index.ase");
				return false;
			}
		}catch(Exception e){
			e.printStackTrace();
			logger.info("PluginFilter operat error!");
			return true;
		}
	}

}
