/*
 * Counts one session's requests against the frequency threshold. Four report requests pass, the
 * fifth is redirected to the alarm page, and another user is not affected. A new login of the same
 * user is then refused and its session invalidated. The test then checks the posted exception log
 * and that the block still holds after the dim cache is flushed.
 */
package com.ai.safe.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ai.safe.ExampleApp;
import com.ai.safe.ExampleApp.Browser;
import com.ai.safe.cache.handler.CacheHandlerFactory;

import net.sf.json.JSONObject;

import org.junit.After;
import org.junit.Test;

/** Abnormal access frequency, for the users of region 574 (bob), SESSION_COUNT 5. */
public class ExpAccFilterTests {

	@After
	public void stop() throws Exception {
		ExampleApp.stop();
	}

	@Test
	public void atSessionCountTheUserIsRedirectedAndTurnedAwayWhileTheDimLasts() throws Exception {
		ExampleApp.startSafe();
		ExampleApp.startJetty();
		Browser bob = new Browser().get("/login.jsp?login=bob");
		for (int i = 1; i < 5; i++) {
			assertEquals(200, bob.get("/main/report.jsp?id=" + i).status);
		}
		assertTrue(bob.get("/main/report.jsp?id=5").location.endsWith("/alarm/ExpAccAlarm.html"));
		assertEquals("another user is not counted", 200, new Browser().get("/main/report.jsp?login=alice&id=5").status);

		Browser again = new Browser().get("/main/home.jsp?login=bob");
		assertTrue(again.location.endsWith("/alarm/ExpAccAlarm.html"));
		assertTrue("its session was invalidated", again.get("/login.jsp").body.contains("user null"));

		// Saving now posts the held exception logs to the safe server, so the assertions below do
		// not wait on a timer.
		CacheHandlerFactory.getUrlExceptionLogCacheHandler().save();
		JSONObject log = ExampleApp.safe.received("SAFE_URL_EXCEPTION_LOG").getJSONObject(0);
		assertEquals("bob", log.get("username"));
		assertEquals(5, log.getInt("accessNumber"));
		CacheHandlerFactory.getUrlExceptionDimCacheHandler().flush();
		assertTrue("the stand-in keeps the dim", new Browser().get("/main/home.jsp?login=bob").location.endsWith("/alarm/ExpAccAlarm.html"));
	}
}
