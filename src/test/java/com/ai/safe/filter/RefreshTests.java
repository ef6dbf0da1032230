package com.ai.safe.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ai.safe.ExampleApp;
import com.ai.safe.ExampleApp.Browser;

import org.junit.After;
import org.junit.Test;

/** Job 2: /aseRefresh.ase reloads the global params, here turning PrivilegeFilter to the remote role lookup. */
public class RefreshTests {

	@After
	public void stop() throws Exception {
		ExampleApp.stop();
	}

	@Test
	public void refreshReloadsTheGlobalParams() throws Exception {
		ExampleApp.startSafe();
		ExampleApp.startJetty();
		Browser ivan = new Browser().get("/main/home.jsp?login=ivan");
		assertEquals(0, ExampleApp.safe.hits("SAFE_GET_URL_ROLE"));

		ExampleApp.edit("\"PRIVILEGE_CHECK\", \"value\": \"0\"", "\"PRIVILEGE_CHECK\", \"value\": \"1\"");
		assertEquals("update sucess", new Browser().get("/aseRefresh.ase").body);
		assertTrue(ivan.get("/main/report.jsp?id=3").body.contains("role USER"));
		assertTrue(ivan.get("/main/admin.jsp").location.endsWith("/alarm/PrivilegeAlarm.html"));
		assertEquals(2, ExampleApp.safe.hits("SAFE_GET_URL_ROLE"));
	}
}
