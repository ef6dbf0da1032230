/*
 * Drives the browser control flow of PluginFilterTests through a Jetty chain of Password and then
 * CopyOfPluginFilter, and reuses that class's header constants and its enter helper. Password
 * stores the pwd parameter in the session first, so the index page can echo it back. The steps run
 * in the order the session needs: login, index page, report redirected to login, key, enter,
 * check, report served.
 */
package com.ai.safe.filter;

import static com.ai.safe.filter.PluginFilterTests.AGENT;
import static com.ai.safe.filter.PluginFilterTests.CONTROL;
import static com.ai.safe.filter.PluginFilterTests.TYPE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ai.safe.ExampleApp;
import com.ai.safe.ExampleApp.Browser;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.junit.After;
import org.junit.Test;

/** The browser control check as its own filter: CopyOfPluginFilter declared with no configPath reads plugin.properties. */
public class CopyOfPluginFilterTests {

	/** the host's login, keeping the user's password in the session attribute that plugin.properties names */
	public static class Password implements Filter {
		public void init(FilterConfig config) {
		}

		public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) throws IOException, ServletException {
			// A request without pwd leaves any stored value alone, so the password given at login
			// stays for the rest of the session.
			if (req.getParameter("pwd") != null) {
				((HttpServletRequest) req).getSession().setAttribute("USERPWD_ATTR", req.getParameter("pwd"));
			}
			// Always passes the request on, so this filter only adds session state and never
			// blocks a request.
			chain.doFilter(req, res);
		}

		public void destroy() {
		}
	}

	@After
	public void stop() throws Exception {
		ExampleApp.stop();
	}

	@Test
	public void theSameFlowRunsFromPluginProperties() throws Exception {
		ExampleApp.startSafe();
		ExampleApp.startJetty(Password.class, CopyOfPluginFilter.class);
		// %24 is the encoded dollar sign, so the session holds p$1, which the index page must echo
		// as value="p$1".
		Browser judy = new Browser().get("/main/home.jsp?login=judy&pwd=p%241");
		assertTrue(judy.location.endsWith("/index.ase"));
		String page = judy.get("/index.ase").body;
		assertTrue(page, page.contains("value=\"judy\"") && page.contains("value=\"p$1\""));
		// A fresh browser has no session, so both the user and password fields must come out
		// empty.
		page = new Browser().get("/index.ase").body;
		assertTrue("a user unknown to the page too", page.contains("value=\"\"") && !page.contains("p$1"));
		assertTrue(judy.get("/main/report.jsp").location.endsWith("/login.jsp"));

		String key = judy.get("/aseControl.ase", AGENT, CONTROL, TYPE, "GETKEY").body;
		assertEquals("true", PluginFilterTests.enter(judy, key).body);
		assertEquals("true", judy.get("/aseControl.ase", AGENT, CONTROL, TYPE, "CHECK").body);
		assertTrue(judy.get("/main/report.jsp").body.startsWith("page /main/report.jsp"));
	}
}
