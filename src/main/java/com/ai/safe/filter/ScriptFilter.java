/*
 * Appends a configured script to the response of page requests whose rebuilt URL is in an
 * intercept list, and leaves AJAX requests alone. It rebuilds the URL from the request URI plus
 * every parameter value, normalizes it with UrlParamUtil.sortUrl, and looks for it in
 * ScriptHelper.INTERCEPT_URL. Every path, including the error path, returns true, so the caller is
 * never blocked here.
 */
package com.ai.safe.filter;

import com.ai.safe.common.SwitchControl;
import com.ai.safe.common.UrlParamUtil;
import com.ai.safe.extend.script.ScriptHelper;

import java.util.Enumeration;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

/**
 * 脚本获取检查流程
 *
 */
public class ScriptFilter {
	private static final Logger logger = Logger.getLogger(ScriptFilter.class);

	/**
	 * 业务过滤器
	 * 
	 * @param req
	 * @param res
	 * @return true or false
	 */
	public static boolean doFilter(ServletRequest req, ServletResponse res) {
		try {
			HttpServletRequest request = (HttpServletRequest) req;

			String subUrl = request.getRequestURI();

			/** ajax请求不过滤脚本 **/
			String reqtype = request.getHeader("x-requested-with");
			// AJAX requests, marked by an X-Requested-With header of XMLHttpRequest in any case,
			// never get the script appended.
			if (reqtype != null && reqtype.equalsIgnoreCase("XMLHttpRequest"))
				return true;

			/** 推脚本到页面 **/
			if (SwitchControl.SAFE_SCRIPT_SWITCH) {
				logger.info("------------------------------------ 脚本获取检查流程 ------------------------------------");
				StringBuilder strb = new StringBuilder(subUrl);
				Enumeration myEnum = request.getParameterNames();
				if (subUrl.indexOf("?") != -1) {
					subUrl = subUrl.substring(0, subUrl.indexOf("?"));
				}
				if (myEnum.hasMoreElements()) {
					strb.append("?");
				}
				while (myEnum.hasMoreElements()) {
					String elem = (String) myEnum.nextElement();
					String[] values = request.getParameterValues(elem);
					for (int i = 0; i < values.length; i++) {
						// Each value of a multi-valued parameter becomes its own pair; for URI
						// /app/x.do with a=1 and b=2 the builder holds /app/x.do?a=1&b=2& before
						// the trailing & is cut below.
						strb.append(elem).append("=").append(values[i]).append("&");
					}
				}
				if (strb.indexOf("?") >= 0) {
					subUrl = strb.toString().substring(0, strb.length() - 1);
				} else {
					subUrl = strb.toString();
				}
				subUrl = UrlParamUtil.sortUrl(subUrl);
				// Wrapping both sides in commas matches whole entries only: list /x,/y becomes
				// ,/x,/y, which contains ,/y, but not ,/x.do, for a request to /x.do.
				if (!ScriptHelper.INTERCEPT_URL.equalsIgnoreCase("")
						&& ("," + ScriptHelper.INTERCEPT_URL + ",").indexOf("," + subUrl + ",") >= 0) {
					String script = ScriptHelper.getScriptContent();
					res.getWriter().append(script);
				}
				return true;

			} else {
				return true;
			}

		} catch (Exception e) {
			logger.info("ScriptFilter operat error!");
			e.printStackTrace();
			return true;
		}
	}
}
