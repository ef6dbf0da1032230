/*
 * Starts the safe server and Jetty once for the class, so every test shares the caches, the
 * sessions and the received logs. Each test drives pages through a browser. Where a log is
 * checked, the test forces the matching cache handler to save. It then asserts on the redirect,
 * the page text or the posted JSON.
 */
package com.ai.safe.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ai.safe.ExampleApp;
import com.ai.safe.ExampleApp.Browser;
import com.ai.safe.cache.handler.CacheHandlerFactory;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The checks of SecurityFilter, each on requests to the example's pages in Jetty, with the stand-in's data. */
public class SecurityFilterTests {

	@BeforeClass
	public static void start() throws Exception {
		// the last param names no user handler: the first that names one is used
		ExampleApp.startSafe("\"filterId\": \"8\", \"validTime\": {\"time\": 0}, \"invalidTime\": null, \"directUrl\": \"\", \"userInterface\": \"com.ai.ase.AseUserFilter\"",
				"\"filterId\": \"8\", \"validTime\": {\"time\": 0}, \"invalidTime\": null, \"directUrl\": \"\", \"userInterface\": \"\"");
		ExampleApp.startJetty();
	}

	@AfterClass
	public static void stop() throws Exception {
		ExampleApp.stop();
	}

	/**
	 * Gives the newest log under a key. It fails if nothing has arrived, because the index is then
	 * -1.
	 */
	private static JSONObject lastReceived(String key) {
		JSONArray logs = ExampleApp.safe.received(key);
		return logs.getJSONObject(logs.size() - 1);
	}

	@Test
	public void pickCountsThePagesOfTheSelectedCountiesWithTheirReferrer() throws Exception {
		Browser alice = new Browser().get("/main/home.jsp?login=alice");
		// The Referer sets parentUrl: both report requests name home.jsp, so the pick entry counts
		// 2 with parent /main/home.jsp.
		alice.get("/main/report.jsp?id=7", "Referer", ExampleApp.base + "/main/home.jsp?login=alice");
		alice.get("/main/report.jsp?id=8", "Referer", ExampleApp.base + "/main/home.jsp?login=alice");
		// dave's county is not picked, so this request must not add a second report entry.
		new Browser().get("/main/report.jsp?login=dave&id=7");
		CacheHandlerFactory.getPickUrlCacheHandler().save();

		JSONObject report = null;
		// Only one report.jsp entry may appear; a second one trips the null assertion.
		for (Object pick : ExampleApp.safe.received("SAFE_PICK_URL")) {
			if (((JSONObject) pick).get("url").equals("/main/report.jsp")) {
				assertEquals("dave's county is not picked", null, report);
				report = (JSONObject) pick;
			}
		}
		assertEquals("/main/home.jsp", report.get("parentUrl"));
		assertEquals(2, report.getInt("accessCount"));
	}

	@Test
	public void sensitiveParamsAreServedAndAFindIsPostedWithItsUrlProcessed() throws Exception {
		Browser browser = new Browser().get("/security.ase?mode=2");
		assertEquals("IDCARD", JSONArray.fromObject(browser.body).getJSONObject(0).get("type"));
		// The url carries a query, but the log must keep only the path /main/report.jsp, with the
		// type MOBILE put into remark.
		browser.get("/security.ase?mode=3&type=MOBILE&url=" + java.net.URLEncoder.encode("http://localhost/main/report.jsp?id=3&login=x", "UTF-8"));
		CacheHandlerFactory.getSensitiveLogCacheHandler().save();
		assertEquals("/main/report.jsp", lastReceived("SAFE_SENSITIVE_LOG").get("url"));
		assertEquals("MOBILE", lastReceived("SAFE_SENSITIVE_LOG").get("remark"));
	}

	@Test
	public void aSuspiciousRequestIsLoggedAndRedirectedAndACleanOnePasses() throws Exception {
		// The <script> in the id gets the request redirected to the alarm page, yet a later clean
		// request in the same session still gets 200.
		Browser frank = new Browser().get("/main/report.jsp?login=frank&id=1<script>");
		assertTrue(frank.location.endsWith("/alarm/AnimusAlarm.html"));
		assertEquals(200, frank.get("/main/report.jsp?id=2").status);
		CacheHandlerFactory.getAnimusLogCacheHandler().save();
		assertEquals("frank", lastReceived("SAFE_ANIMUS_URL").get("userName"));
	}

	@Test
	public void aPageWithARoleGetsItAndOneWithoutIsLoggedAndRedirected() throws Exception {
		Browser grace = new Browser().get("/main/report.jsp?login=grace&id=5");
		assertTrue(grace.body.contains("role USER"));
		assertTrue(grace.get("/main/admin.jsp").location.endsWith("/alarm/PrivilegeAlarm.html"));
		CacheHandlerFactory.getSecurityLogCacheHandler().save();
		assertEquals("/main/admin.jsp", lastReceived("SAFE_SECURITY_LOG").get("url"));
		assertEquals("grace", lastReceived("SAFE_SECURITY_LOG").get("userName"));
	}

	@Test
	public void theAppFrameUserAndRegionAreFoundAndAnUnknownOperatorHasNoRegion() throws Exception {
		assertTrue(new Browser().get("/login.jsp?login=bob").body.contains("user bob region 574 county 57401"));
		// eve is an unknown operator, so region falls back to NOREGION and county to null.
		assertTrue(new Browser().get("/login.jsp?login=eve").body.contains("user eve region NOREGION county null"));
	}

	@Test
	public void aUserPastLoginMaxCountIsTurnedAwayUntilASessionEnds() throws Exception {
		// Two sessions are allowed for dave2 and the third is redirected and invalidated. Logging
		// the first one out frees a place for a new login.
		Browser first = new Browser().get("/main/home.jsp?login=dave2");
		assertEquals(200, new Browser().get("/main/home.jsp?login=dave2").status);
		Browser third = new Browser().get("/main/home.jsp?login=dave2");
		assertTrue(third.location.endsWith("/alarm/MultaccAlarm.html"));
		assertTrue("its session was invalidated", third.get("/login.jsp").body.contains("user null"));
		first.get("/logout.jsp");
		assertEquals(200, new Browser().get("/main/home.jsp?login=dave2").status);
	}

	@Test
	public void aPageInInterceptUrlGetsTheScriptWithTheFlagsOfParam8() throws Exception {
		Browser kate = new Browser().get("/login.jsp?login=kate");
		assertTrue(kate.body.endsWith("county null"));
		String home = kate.get("/main/home.jsp").body;
		// The page must carry the flags filled in and no leftover #INTERCEPT placeholder.
		assertTrue(home, home.startsWith("page /main/home.jsp") && home.contains("var rbtn = true, select = true, copy = true, print = true")
				&& home.contains("116: true, 117: false") && !home.contains("#INTERCEPT"));
	}

	@Test
	public void theSensitiveDataScriptIsServedAsAPageResource() throws Exception {
		String script = new Browser().get("/security.ase?resId=sensitive&resType=js").body;
		assertTrue(script.contains("'?mode=2'") && script.contains("'?mode=3&url='"));
	}
}
