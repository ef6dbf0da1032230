package com.ai.safe.common;

import static org.junit.Assert.assertEquals;

import com.ai.safe.cache.CacheFactory;
import com.ai.safecore.persistence.bean.AnimusParam;
import com.ai.safecore.persistence.bean.UrlParam;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Checks URL rewriting by UrlParamUtil against one url-param rule set and one suspicious-url rule
 * stored in the caches.
 */
public class UrlParamUtilTests {

	@BeforeClass
	public static void rules() {
		UrlParam login = new UrlParam();
		login.setUrl(".*");
		login.setMethod("login");
		login.setFormat(".*");
		UrlParam id = new UrlParam();
		id.setUrl("report");
		id.setMethod("id");
		id.setFormat("\\d+");
		CacheFactory.getUrlParamCache().putData("key", Arrays.asList(login, id));
		AnimusParam script = new AnimusParam();
		script.setRegUrl(".*");
		script.setRegMethod(".*");
		script.setRegFormat(".*<.*");
		CacheFactory.getAnimusParamCache().putData("key", Arrays.asList(script));
	}

	@Test
	public void paramProcessDropsWhatARuleMatchesInFullAndSortsTheRestByName() {
		// login is dropped by the any-path rule and id=7 by the report rule, while b and x remain
		// in name order.
		assertEquals("/main/report.jsp?b=2&x=1", UrlParamUtil.paramProcess("/main/report.jsp?x=1&id=7&login=a&b=2"));
		// 7a does not fully match \d+, so it stays.
		assertEquals("/main/report.jsp?id=7a", UrlParamUtil.paramProcess("/main/report.jsp?id=7a"));
		// The report rule does not match home.jsp, so id stays, while an empty login value still
		// matches .*.
		assertEquals("/main/home.jsp?id=7", UrlParamUtil.paramProcess("/main/home.jsp?id=7&login="));
		assertEquals("/main/report.jsp", UrlParamUtil.paramProcess("/main/report.jsp?id=7"));
		assertEquals("/main/report.jsp", UrlParamUtil.paramProcess("/main/report.jsp"));
	}

	@Test
	public void animusUrlProcessDiffersFromSortUrlOnlyWhenARuleMatched() {
		String url = "/main/report.jsp?q=<b>&A=1";
		assertEquals("/main/report.jsp?A=1&q=<b>", UrlParamUtil.sortUrl(url));
		// q=<b> matches .*<.*, so only A=1 remains; the next URL matches no rule and comes back in
		// sorted form.
		assertEquals("/main/report.jsp?A=1", UrlParamUtil.animusUrlProcess(url));
		assertEquals("/main/report.jsp?A=2&b=1", UrlParamUtil.animusUrlProcess("/main/report.jsp?b=1&A=2"));
	}
}
