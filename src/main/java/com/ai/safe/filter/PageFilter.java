/*
 * Serves resource content for security.ase requests that carry a resId parameter. The content is
 * written to the response through ResHelper, using ResHelper's encoding, and the filter returns
 * false. Other requests, requests without resId, and any exception return true.
 */
package com.ai.safe.filter;

import com.ai.safe.extend.resource.ResHelper;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class PageFilter {
	
	private static final Logger logger = Logger.getLogger(PageFilter.class);	
	
	public static boolean doFilter(ServletRequest req,ServletResponse res ){
		try{
			HttpServletRequest request = (HttpServletRequest)req;
			HttpServletResponse reponse = (HttpServletResponse)res;
			String subUrl = request.getRequestURI();
			if(subUrl.indexOf("security.ase")<0){
				return true;
			}
			//获取页面ID以及类型
			String resourceId = request.getParameter("resId");
			String resourceType = request.getParameter("resType");
			if(resourceId==null){
				return true;
			}else{
				//页面设置编码
				request.setCharacterEncoding(ResHelper.encoding);
				reponse.setCharacterEncoding(ResHelper.encoding);
				// resType is passed as given and may be null.
				ResHelper.getResourceContent(resourceId,resourceType,reponse);
				return false;
			}	
		}catch(Exception e){
			// The stack trace is printed and the request is let through.
			logger.info("ScriptFilter operat error!");
			e.printStackTrace();
			return true;
		}
	}

}
