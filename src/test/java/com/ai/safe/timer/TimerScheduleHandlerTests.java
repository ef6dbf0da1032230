/*
 * Shortens both timer intervals to 300 ms in the served params so the timers fire within the test.
 * It checks that every switch is on after init. It also checks that a suspicious request's log
 * reaches the safe server without a manual save, and that an edit of the url params appears in the
 * url param cache.
 */
package com.ai.safe.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ai.safe.ExampleApp;
import com.ai.safe.ExampleApp.Browser;
import com.ai.safe.cache.CacheFactory;
import com.ai.safe.common.SwitchControl;
import com.ai.safecore.persistence.bean.UrlParam;

import java.util.List;

import org.junit.After;
import org.junit.Test;

/** SecurityFilter.init turns on each valid filter and its timers; the flushes reload, the saves post. */
public class TimerScheduleHandlerTests {

	@After
	public void stop() throws Exception {
		ExampleApp.stop();
	}

	@Test
	public void initTurnsTheFiltersOnAndTheirTimersFlushAndSave() throws Exception {
		ExampleApp.startSafe("\"updateFlushInterval\": 60000", "\"updateFlushInterval\": 300",
				"\"saveFlushInterval\": 20000", "\"saveFlushInterval\": 300");
		ExampleApp.startJetty();
		assertTrue(SwitchControl.SAFE_TOTLE_SWITCH && SwitchControl.SAFE_PICK_SWITCH && SwitchControl.SAFE_ANIMUS_SWITCH
				&& SwitchControl.SAFE_SENSITIVE_SWITCH && SwitchControl.SAFE_EXPACC_SWITCH && SwitchControl.SAFE_MULTACC_SWITCH
				&& SwitchControl.SAFE_PRIVILEGE_SWITCH && SwitchControl.SAFE_PLUGIN_SWITCH && SwitchControl.SAFE_SCRIPT_SWITCH);

		// The request is answered with a 302 redirect. Its log is posted only by the save timer,
		// hence the wait.
		assertEquals(302, new Browser().get("/main/report.jsp?login=frank&id=x'1").status);
		ExampleApp.waitFor(() -> ExampleApp.safe.received("SAFE_ANIMUS_URL").size() > 0, 10000);
		assertEquals("frank", ExampleApp.safe.received("SAFE_ANIMUS_URL").getJSONObject(0).get("userName"));

		ExampleApp.edit("\"method\": \"login\"", "\"method\": \"login|_\"");
		ExampleApp.waitFor(() -> "login|_".equals(firstUrlParam().getMethod()), 10000);
		assertEquals("login|_", firstUrlParam().getMethod());
	}

	/**
	 * Casts the url param cache data to a List and takes its first element as a UrlParam.
	 */
	private static UrlParam firstUrlParam() {
		return (UrlParam) ((List) CacheFactory.getUrlParamCache().getData()).get(0);
	}
}
