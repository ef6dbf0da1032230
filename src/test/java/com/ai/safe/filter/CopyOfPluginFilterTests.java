package com.ai.safe.filter;

import static com.ai.safe.filter.PluginFilterTests.AGENT;
import static com.ai.safe.filter.PluginFilterTests.CONTROL;
import static com.ai.safe.filter.PluginFilterTests.TYPE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ai.safe.ExampleApp;
import com.ai.safe.ExampleApp.Browser;

import org.junit.After;
import org.junit.Test;

/** Job 9, as its own filter: CopyOfPluginFilter declared with no configPath reads plugin.properties. */
public class CopyOfPluginFilterTests {

	@After
	public void stop() throws Exception {
		ExampleApp.stop();
	}

	@Test
	public void theSameFlowRunsFromPluginProperties() throws Exception {
		ExampleApp.startSafe();
		ExampleApp.startJetty(CopyOfPluginFilter.class);
		Browser judy = new Browser().get("/main/home.jsp?login=judy");
		assertTrue(judy.location.endsWith("/index.ase"));
		assertTrue(judy.get("/index.ase").body.contains("value=\"judy\""));
		assertTrue("a user unknown to the page too", new Browser().get("/index.ase").body.contains("value=\"\""));
		assertTrue(judy.get("/main/report.jsp").location.endsWith("/login.jsp"));

		String key = judy.get("/aseControl.ase", AGENT, CONTROL, TYPE, "GETKEY").body;
		assertEquals("true", PluginFilterTests.enter(judy, key).body);
		assertEquals("true", judy.get("/aseControl.ase", AGENT, CONTROL, TYPE, "CHECK").body);
		assertTrue(judy.get("/main/report.jsp").body.startsWith("page /main/report.jsp"));
	}
}
