/*
 * Fills each log kind before stopping: an apostrophe in an id, the admin page, a mode 3 sensitive
 * find, and five report requests for bob. After ExampleApp.stop(), every key checked must hold at
 * least one received log.
 */
package com.ai.safe.filter;

import static org.junit.Assert.assertTrue;

import com.ai.safe.ExampleApp;
import com.ai.safe.ExampleApp.Browser;

import org.junit.Test;

/** When the container stops, SecurityFilter.destroy() posts every log still held. */
public class DestroyTests {

	@Test
	public void destroyPostsEveryLogStillHeld() throws Exception {
		ExampleApp.startSafe();
		ExampleApp.startJetty();
		Browser alice = new Browser().get("/main/report.jsp?login=alice&id=1");
		alice.get("/main/report.jsp?id=x'");
		alice.get("/main/admin.jsp");
		alice.get("/security.ase?mode=3&type=IDCARD&url=http://localhost/main/report.jsp");
		Browser bob = new Browser().get("/login.jsp?login=bob");
		for (int i = 0; i < 5; i++) {
			bob.get("/main/report.jsp");
		}
		ExampleApp.stop();
		for (String key : new String[] { "SAFE_PICK_URL", "SAFE_ANIMUS_URL", "SAFE_SECURITY_LOG", "SAFE_SENSITIVE_LOG",
				"SAFE_URL_EXCEPTION_LOG" }) {
			assertTrue(key, ExampleApp.safe.received(key).size() > 0);
		}
	}
}
