/*
 * Checks two paths of the URL-exception handler. Its save sends logs that reached their count,
 * keeps recent ones and drops old ones, and its clear timer removes session logs below their
 * count.
 */
package com.ai.safe.cache.handler;

import static org.junit.Assert.assertEquals;

import com.ai.safe.ExampleApp;
import com.ai.safe.cache.CacheFactory;
import com.ai.safe.timer.TimerScheduleHandler;
import com.ai.safecore.persistence.bean.UrlExceptionLog;

import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import net.sf.json.JSONObject;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Which URL-exception logs are sent, kept or dropped, by the save and by the clear timer. */
public class UrlExceptionLogCacheHandlerTests {

	@BeforeClass
	public static void start() throws Exception {
		ExampleApp.startSafe();
	}

	@AfterClass
	public static void stop() throws Exception {
		ExampleApp.stop();
	}

	/**
	 * The cache is shared and static, so each test starts from an empty map.
	 */
	@Before
	public void clear() {
		logs().clear();
	}

	private static Map logs() {
		return (Map) CacheFactory.getUrlExceptionLogCache().getData();
	}

	/** count hits of one url, a session's (type 0) when sessionId is given, first seen minutesAgo */
	private static void hits(String sessionId, String url, int count, int minutesAgo) {
		for (int i = 0; i < count; i++) {
			// Each put adds one hit; session keys join id and URL with |_|, e.g. s1|_|/kept.jsp.
			CacheFactory.getUrlExceptionLogCache().putData(sessionId == null ? url : sessionId + "|_|" + url, null);
		}
		// The stored key drops the separator, e.g. s1 and /kept.jsp are stored under s1/kept.jsp.
		String key = sessionId == null ? url : sessionId + url;
		((UrlExceptionLog) logs().get(key)).setAccessTime(new Date(System.currentTimeMillis() - minutesAgo * 60000L));
	}

	@Test
	public void saveSendsWhatReachedItsCountKeepsRecentAndDropsOldLogs() {
		UrlExceptionLogCacheHandler.SESSION_COUNT = 3;
		UrlExceptionLogCacheHandler.GLOBAL_COUNT = 5;
		// Session count 3: three hits are sent, two hits one minute old are kept, and two hits six
		// minutes old are dropped; the global lines repeat this with count 5.
		hits("s1", "/sent.jsp", 3, 0);
		hits("s1", "/kept.jsp", 2, 1);
		hits("s1", "/dropped.jsp", 2, 6);
		hits(null, "/globalSent.jsp", 5, 0);
		hits(null, "/globalKept.jsp", 4, 1);
		hits(null, "/globalDropped.jsp", 4, 6);

		CacheHandlerFactory.getUrlExceptionLogCacheHandler().save();

		Set<String> sent = new TreeSet<String>();
		for (Object log : ExampleApp.safe.received("SAFE_URL_EXCEPTION_LOG")) {
			sent.add(((JSONObject) log).getString("url"));
		}
		assertEquals("[/globalSent.jsp, /sent.jsp]", sent.toString());
		assertEquals(2, logs().size());
		assertEquals(true, logs().containsKey("s1/kept.jsp") && logs().containsKey("/globalKept.jsp"));
	}

	@Test
	public void clearTimerKeepsSessionLogsOnlyFromTheirCount() throws Exception {
		hits("s2", "/few.jsp", 2, 0);
		hits("s2", "/many.jsp", 3, 0);
		hits(null, "/global.jsp", 1, 0);
		TimerScheduleHandler.createUrlExceptionClearSchedule(0, 60000, 3, 100);
		// The clear is not immediate, so poll for up to five seconds until two logs survive.
		ExampleApp.waitFor(() -> logs().size() == 2, 5000);
		assertEquals(true, logs().containsKey("s2/many.jsp") && logs().containsKey("/global.jsp"));
		// Cancelled so the timer cannot clear logs during later tests.
		TimerScheduleHandler.cancelAllSchedule();
	}
}
