/*
 * Servlet filter that, while AseHelper reports the security server open, routes requests among
 * pages served by AseHelper and an access check. init loads its settings from a properties file
 * named by the "configPath" init parameter. doFilter passes security.ase requests straight down
 * the chain, and all requests while the server is closed. Otherwise it serves the index page, the
 * install and CAB downloads, or the control's key, enter and check calls. Any other request
 * continues only when AseHelper.check accepts it against arrowURIs, and is redirected to loginPage
 * when it does not.
 */
package com.ai.safe.filter;

import com.ai.safe.helper.AseHelper;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.Map;
import java.util.Properties;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class CopyOfPluginFilter implements Filter, Serializable 
{

	private static final long serialVersionUID = 712112109891401034L;

	private String encoding;

	/**
	 * Name of the session attribute that holds the user code, not the code itself; read in
	 * doFilter when the index page is built.
	 */
	private String userCode;

	private String userPwd;

	private String homePage;

	private String loginPage;

	/**
	 * Split from the comma-separated arrowURIs property and passed to AseHelper.check for each
	 * checked request.
	 */
	private String[] arrowURIs;

	private String safeURL;
	
	private String domainId;
	
	public void init(FilterConfig config) throws ServletException 
	{
		Properties properties = AseHelper.getConfigs(config.getServletContext(),
				config.getInitParameter("configPath"));
		
		encoding = properties.getProperty("encoding");
		userCode = properties.getProperty("userCode");
		userPwd = properties.getProperty("userPwd");
		homePage = properties.getProperty("homePage");
		loginPage = properties.getProperty("loginPage");
		safeURL = properties.getProperty("safeURL");
		domainId = properties.getProperty("domainId");
		// The arrowURIs property must be present, because split is called on its value without a
		// null test.
		arrowURIs = properties.getProperty("arrowURIs").split(",");
	}

	public void doFilter(ServletRequest req, ServletResponse resp, FilterChain chain) 
		throws IOException, ServletException 
	{
		HttpServletRequest request = (HttpServletRequest) req;
		HttpServletResponse response = (HttpServletResponse) resp;

		if (request.getRequestURI().endsWith("/security.ase")) 
		{
			chain.doFilter(req, resp);
			return;
		}
		
		System.out.println(request.getRequestURI());
		
		if (AseHelper.isServerOpen(request, safeURL, encoding, domainId) )
		{
			System.out.println("------------------------------------Axtive控件启动------------------------------------");
			HttpSession session = request.getSession();
			
			// An unchecked request for the home page is sent to ../index.ase, resolved relative to
			// the current request path, before any encoding is set.
			if (AseHelper.isAccess(request, homePage) && AseHelper.isUnChecked(request) ) 
			{
				System.out.println("AseHelper.isAccess");
				response.sendRedirect("../index.ase");
			} 
			else 
			{
				// Encoding is set before any branch reads parameters; under the servlet API,
				// setCharacterEncoding has no effect once a request's parameters have been parsed.
				request.setCharacterEncoding(encoding);
				response.setCharacterEncoding(encoding);
				
				if (AseHelper.isAccessIndex(request)) 
				{
					System.out.println("AseHelper.isAccessIndex");
					PrintWriter out = resp.getWriter();
					// A null userCode or userPwd setting yields an empty name or password in place
					// of a session lookup.
					String name = userCode == null ? "" : (String) session
							.getAttribute(userCode);
					String pwd = userPwd == null ? "" : (String) session
							.getAttribute(userPwd);
					out
							.write(AseHelper.getAsePageHtml(request, homePage,
									loginPage, name, pwd, encoding));
					out.close();
					
				} 
				else if (AseHelper.isAccessInstall(request)) 
				{
					System.out.println("AseHelper.isAccessInstall");
					AseHelper.writeInstall(response);
					
				} 
				else if (AseHelper.isAccessCAB(request)) 
				{
					System.out.println("AseHelper.isAccessCAB");
					AseHelper.writeCAB(response);
					
				} 
				else if (AseHelper.isFromControl(request)) 
				{
					System.out.println("AseHelper.isFromControl");
					PrintWriter out = resp.getWriter();
					
					if (AseHelper.isGetKey(request)) 
					{
						System.out.println("AseHelper.isGetKey");
						out.write(AseHelper.buildKey());
						
					} 
					else if (AseHelper.isEnter(request)) 
					{
						System.out.println("AseHelper.isEnter");
						Map map = AseHelper.parseRequest(request);
						// The client address is added under "sipAddress", and the map is stored in
						// the session before AseHelper.enter runs; on failure, invalidate below
						// discards the session and the map with it.
						map.put("sipAddress", request.getRemoteAddr());
						
						request.getSession().setAttribute(AseHelper.SESSION_BROWSER_KEY, map);
						
						if (AseHelper.enter(request, safeURL, map, encoding, domainId)) 
						{
							out.write("true");
						}
						else
						{
							// When enter fails the session is invalidated and nothing is written,
							// so the control receives an empty body instead of "true".
							session.invalidate();
						}
					} 
					else if (AseHelper.isCheck(request)) 
					{
						System.out.println("AseHelper.isCheck");
						if (AseHelper.check(request, arrowURIs)) 
						{
							System.out.println("AseHelper.check");
							out.write("true");
						}
					}
					// The writer is closed after every control call, including calls that wrote
					// nothing.
					out.close();
					
				} 
				else if (AseHelper.check(request, arrowURIs)) 
				{
					chain.doFilter(req, resp);
				} 
				else 
				{
					response.sendRedirect(loginPage);
				}
			}
		} 
		else 
		{
			chain.doFilter(req, resp);
		}
	}

	/**
	 * Nothing to release.
	 */
	public void destroy() 
	{ }
}
