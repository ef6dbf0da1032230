package com.ai.appframe2.common;

import com.ai.appframe2.privilege.UserInfoInterface;
import com.ai.secframe.common.service.impl.SecframeFSVImpl;
import com.ai.secframe.common.service.interfaces.SecframeRow;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Stand-in for AppFrame's login (the host framework, served by no registry): a request with
 * login=<operator code> logs that operator in for its session (session attribute USERINFO_ATTR),
 * and each request of the session finds the user at SessionManager.getUser(), with the COUNTY_ID
 * of stubs/data/secframe.txt.
 */
public class LoginFilter implements Filter {

	public void init(FilterConfig config) {
	}

	public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) throws IOException, ServletException {
		HttpSession session = ((HttpServletRequest) req).getSession();
		if (req.getParameter("login") != null && req.getParameter("login").length() > 0) {
			session.setAttribute("USERINFO_ATTR", req.getParameter("login"));
		}
		final String code = (String) session.getAttribute("USERINFO_ATTR");
		SessionManager.setUser(code == null ? null : new UserInfoInterface() {
			public String getCode() {
				return code;
			}

			public Object get(String name) {
				try {
					SecframeRow row = new SecframeFSVImpl().getOperatorByCode(code);
					return "COUNTY_ID".equals(name) && row != null ? row.getCountyId() : null;
				} catch (IOException e) {
					return null;
				}
			}
		});
		try {
			chain.doFilter(req, res);
		} finally {
			SessionManager.setUser(null);
		}
	}

	public void destroy() {
	}
}
