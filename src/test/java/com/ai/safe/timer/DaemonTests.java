/*
 * Starts Jetty before the safe server, so the filter comes up with the checks off and the admin
 * page is served. Once the server starts, the test waits up to three refresh periods for the
 * privilege switch and expects the admin page to be redirected. It then sleeps two more periods to
 * show that SAFE_GLOBAL_PARAM is no longer polled.
 */
package com.ai.safe.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ai.safe.ExampleApp;
import com.ai.safe.ExampleApp.Browser;
import com.ai.safe.common.Constants;
import com.ai.safe.common.SwitchControl;

import org.junit.After;
import org.junit.Test;

/** With the safe server down at start, the daemon retries and turns the checks on once it answers. */
public class DaemonTests {

	@After
	public void stop() throws Exception {
		ExampleApp.stop();
	}

	@Test
	public void daemonTurnsTheChecksOnOnceTheServerAnswersThenStops() throws Exception {
		ExampleApp.startJetty();
		assertFalse(SwitchControl.SAFE_TOTLE_SWITCH);
		assertTrue(new Browser().get("/main/admin.jsp").body.startsWith("page /main/admin.jsp"));

		int refresh = Integer.parseInt(Constants.REFRESHTIME);
		ExampleApp.startSafe();
		ExampleApp.waitFor(() -> SwitchControl.SAFE_PRIVILEGE_SWITCH, 3 * refresh);
		assertTrue(SwitchControl.SAFE_TOTLE_SWITCH && SwitchControl.SAFE_PRIVILEGE_SWITCH);
		assertEquals(302, new Browser().get("/main/admin.jsp").status);

		int loads = ExampleApp.safe.hits("SAFE_GLOBAL_PARAM");
		Thread.sleep(2 * refresh + 500);
		assertEquals("no daemon left retrying", loads, ExampleApp.safe.hits("SAFE_GLOBAL_PARAM"));
	}
}
