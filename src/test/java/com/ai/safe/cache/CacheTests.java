/*
 * Exercises the caches against SafeServer. The global param cache must load and key its entries.
 * Log handlers must post cached logs, empty the cache on success, and keep logs while the server
 * is down.
 */
package com.ai.safe.cache;

import static org.junit.Assert.assertEquals;

import com.ai.safe.ExampleApp;
import com.ai.safe.cache.handler.CacheHandlerFactory;
import com.ai.safecore.persistence.bean.AnimusLog;
import com.ai.safecore.persistence.bean.GlobalParam;
import com.ai.safecore.persistence.bean.SecurityLog;

import java.net.InetAddress;
import java.util.Date;
import java.util.Map;

import net.sf.json.JSONObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The caches load from the stand-in safe server and the handlers post their logs to it. */
public class CacheTests {

	@BeforeClass
	public static void start() throws Exception {
		ExampleApp.startSafe();
	}

	@AfterClass
	public static void stop() throws Exception {
		ExampleApp.stop();
	}

	@Test
	public void globalParamsAreKeyedByFilterWithTheirPropsMapped() throws Exception {
		// Keyed by filterId; the stub data yields eight entries.
		Map map = (Map) CacheFactory.getGlobalParamCache().getData();
		assertEquals(8, map.size());
		GlobalParam expAcc = (GlobalParam) map.get("4");
		assertEquals("3:574", expAcc.getProps().get("TRY_MODE"));
		// The expected whitelist includes this machine's own address, so it differs from host to
		// host.
		assertEquals("127.0.0.1," + InetAddress.getLocalHost().getHostAddress(), expAcc.getProps().get("IP_ADRESS_ALLOW"));
		assertEquals(expAcc.getPropsList().size(), expAcc.getProps().size());
	}

	@Test
	public void aLogHandlerPostsWhatItHoldsAndEmptiesTheCache() {
		SecurityLog log = new SecurityLog();
		log.setUrl("/main/admin.jsp");
		log.setStaticsDate(new Date(1234567890123L));
		CacheFactory.getSecurityLogCache().putData(log);
		// save posts synchronously, so the server has the log by the next line.
		CacheHandlerFactory.getSecurityLogCacheHandler().save();

		JSONObject received = ExampleApp.safe.received("SAFE_SECURITY_LOG").getJSONObject(0);
		assertEquals("/main/admin.jsp", received.get("url"));
		// The Date arrives as an object whose time field keeps the exact epoch milliseconds.
		assertEquals(1234567890123L, received.getJSONObject("staticsDate").getLong("time"));
		assertEquals(0, ((java.util.List) CacheFactory.getSecurityLogCache().getData()).size());
	}

	@Test
	public void aLogThatCannotBePostedIsKeptForTheNextSave() throws Exception {
		AnimusLog log = new AnimusLog();
		log.setUrlParent("/main/report.jsp?id=x'");
		CacheFactory.getAnimusLogCache().putData(log);
		// With the server stopped the first save cannot post; the log must remain cached so that
		// the save after restart sends it.
		ExampleApp.safe.stop();
		CacheHandlerFactory.getAnimusLogCacheHandler().save();
		ExampleApp.safe.start();
		CacheHandlerFactory.getAnimusLogCacheHandler().save();
		assertEquals("/main/report.jsp?id=x'", ExampleApp.safe.received("SAFE_ANIMUS_URL").getJSONObject(0).get("urlParent"));
	}
}
