/*
 * Tests the browser control check for the try-mode user. Before entering, that user's pages
 * redirect to login.jsp, while the control's resources and the alarm page are still served. Then
 * GETKEY, an ENTER post carrying the key, and CHECK unlock the session. The second test covers
 * refused keys and waits for the switch to turn back on. The servers start once for the class, so
 * both tests share them.
 */
package com.ai.safe.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ai.safe.ExampleApp;
import com.ai.safe.ExampleApp.Browser;
import com.ai.safe.common.Constants;
import com.ai.safe.common.SwitchControl;
import com.ai.safe.helper.AseHelper;
import com.ai.safe.helper.Encryption;

import java.lang.reflect.Field;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The browser control check of SecurityFilter (global param "7", TRY_MODE 1:carol); curl plays the control. */
public class PluginFilterTests {
	/**
	 * AGENT and TYPE are header names, and CONTROL and the action names are their values. They are
	 * package-visible so that CopyOfPluginFilterTests can send the same requests.
	 */
	static final String AGENT = "action-agent", CONTROL = "EXAMPLE-NEWBUSINESS-CONTROL", TYPE = "action-type";

	@BeforeClass
	public static void start() throws Exception {
		ExampleApp.startSafe();
		ExampleApp.startJetty();
	}

	@AfterClass
	public static void stop() throws Exception {
		ExampleApp.stop();
	}

	/**
	 * Posts the ENTER action with a body that ExampleApp.controlBody builds from the key and the
	 * user code carol. The returned browser's body is "true" when the session was entered and
	 * empty when it was refused.
	 */
	static Browser enter(Browser browser, String key) throws Exception {
		return browser.send("/aseControl.ase", ExampleApp.controlBody("serverKey=" + key + "AILKuserCode=carol"), AGENT, CONTROL,
				TYPE, "ENTER", "Content-Type", "application/octet-stream");
	}

	@Test
	public void theControlEntersTheSessionWithTheKeyItWasGiven() throws Exception {
		Browser carol = new Browser().get("/main/home.jsp?login=carol");
		assertTrue(carol.location.endsWith("/index.ase"));
		String page = carol.get("/index.ase").body;
		assertTrue(page, page.contains("value=\"carol\"") && page.contains("codebase=\"/aseCAB.ase\"")
				&& page.contains("value=\"/main/home.jsp\"") && page.contains("value=\"/login.jsp\"") && !page.matches("(?s).*[{][a-zA-Z]+[}].*"));
		assertEquals("", carol.get("/aseCAB.ase").body);
		assertEquals("", carol.get("/aseInstall.ase").body);
		assertTrue(carol.get("/main/report.jsp?id=1").location.endsWith("/login.jsp"));
		assertTrue("a page named with the marker too", carol.get("/main/security.ase.html").location.endsWith("/login.jsp"));
		assertEquals(200, carol.get("/alarm/AnimusAlarm.html").status);
		assertEquals("", carol.get("/aseControl.ase", AGENT, CONTROL, TYPE, "CHECK").body);

		String key = carol.get("/aseControl.ase", AGENT, CONTROL, TYPE, "GETKEY").body;
		assertTrue(key.matches("[0-9a-f]+"));
		assertEquals("true", enter(carol, key).body);
		assertEquals("true", carol.get("/aseControl.ase", AGENT, CONTROL, TYPE, "CHECK").body);
		assertTrue(carol.get("/main/home.jsp").body.startsWith("page /main/home.jsp"));
		assertTrue(carol.get("/main/report.jsp?id=1").body.startsWith("page /main/report.jsp"));
		assertTrue("the other users are not checked", new Browser().get("/main/home.jsp?login=alice").body.startsWith("page"));
	}

	@Test
	public void aKeyOlderThanThirtySecondsOrOneTheServerCannotCheckIsRefused() throws Exception {
		// Builds a key from the current time minus 31000 ms, encoded with AseHelper's private
		// ENCRYPTION_KEY read by reflection. Its age is therefore one second past the
		// thirty-second limit that the test name states.
		Field field = AseHelper.class.getDeclaredField("ENCRYPTION_KEY");
		field.setAccessible(true);
		String old = Encryption.encode(String.valueOf(System.currentTimeMillis() - 31000), (String) field.get(null));
		Browser carol = new Browser().get("/index.ase?login=carol");
		assertEquals("", enter(carol, old).body);
		assertTrue(carol.get("/main/report.jsp").location.endsWith("/login.jsp"));

		Browser again = new Browser().get("/index.ase?login=carol");
		String key = again.get("/aseControl.ase", AGENT, CONTROL, TYPE, "GETKEY").body;
		// Stopping the server between GETKEY and ENTER makes a valid key fail. The finally block
		// restarts the server so the wait below, and any later test, can reach it.
		ExampleApp.safe.stop();
		try {
			assertEquals("the safe server is down", "", enter(again, key).body);
		} finally {
			ExampleApp.safe.start();
		}
		// the refused session's logout report failed too: the daemon turns the checks on again
		ExampleApp.waitFor(() -> SwitchControl.SAFE_PLUGIN_SWITCH, 3 * Integer.parseInt(Constants.REFRESHTIME));
	}
}
