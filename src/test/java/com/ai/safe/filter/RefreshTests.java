/*
 * Edits the safe server's data, calls /aseRefresh.ase with a fresh browser, and then checks the
 * effect on a session that already exists. The first test turns PRIVILEGE_CHECK on and adds a role
 * for a url with params. The second sets a zero flush interval, restores it, and waits for
 * SAFE_GLOBAL_PARAM to be loaded again.
 */
package com.ai.safe.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ai.safe.ExampleApp;
import com.ai.safe.ExampleApp.Browser;
import com.ai.safe.common.Constants;

import org.junit.After;
import org.junit.Test;

/** /aseRefresh.ase reloads the global params, here turning PrivilegeFilter to the remote role lookup; a rebuild that fails hands on to the daemon. */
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

		ExampleApp.edit("\"PRIVILEGE_CHECK\", \"value\": \"0\"", "\"PRIVILEGE_CHECK\", \"value\": \"1\"",
				"{\"url\": \"/\",", "{\"url\": \"/main/report.jsp?a=1&b=2\", \"role\": \"REPORT\"}, {\"url\": \"/\",");
		assertEquals("update sucess", new Browser().get("/aseRefresh.ase").body);
		assertTrue(ivan.get("/main/report.jsp?id=3").body.contains("role USER"));
		assertTrue(ivan.get("/main/admin.jsp").location.endsWith("/alarm/PrivilegeAlarm.html"));
		assertTrue("a url with its own params", ivan.get("/main/report.jsp?a=1&b=2").body.contains("role REPORT"));
		// One lookup for each page requested after the refresh: the report, the admin page, and
		// the report with a=1&b=2.
		assertEquals(3, ExampleApp.safe.hits("SAFE_GET_URL_ROLE"));
	}

	@Test
	public void aRebuildThatFailsLeavesTheDaemonRetrying() throws Exception {
		ExampleApp.startSafe();
		ExampleApp.startJetty();
		ExampleApp.edit("\"systemFlushInterval\": 120000", "\"systemFlushInterval\": 0");
		assertEquals("update sucess", new Browser().get("/aseRefresh.ase").body);
		ExampleApp.edit("\"systemFlushInterval\": 0", "\"systemFlushInterval\": 120000");
		// The count is taken after the interval is restored, so only a load made afterwards can
		// raise it.
		int loads = ExampleApp.safe.hits("SAFE_GLOBAL_PARAM");
		ExampleApp.waitFor(() -> ExampleApp.safe.hits("SAFE_GLOBAL_PARAM") > loads, 3 * Integer.parseInt(Constants.REFRESHTIME));
		assertTrue("the daemon loads the params again", ExampleApp.safe.hits("SAFE_GLOBAL_PARAM") > loads);
	}
}
