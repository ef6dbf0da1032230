package com.ai.safe.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ai.safe.filter.SecurityFilter;
import com.ai.safecore.persistence.bean.GlobalParam;
import com.ai.safecore.persistence.bean.UserInfo;

import java.util.Date;

import org.junit.Test;

/**
 * Checks ToolUtils.checkUserLegal, which matches a user against the TRY_MODE prop. Also checks
 * ToolUtils.checkValidity, which needs the current time inside the param's window and
 * SecurityFilter.CURRENT_IP in IP_ADRESS_ALLOW.
 */
public class ToolUtilsTests {

	/**
	 * A null tryMode leaves TRY_MODE unset, which the first test expects to admit every user.
	 */
	private static GlobalParam param(String tryMode) {
		GlobalParam global = new GlobalParam();
		if (tryMode != null) {
			global.getProps().put("TRY_MODE", tryMode);
		}
		return global;
	}

	@Test
	public void tryModeSelectsUsersByNumberCountyOrRegion() {
		UserInfo bob = new UserInfo();
		bob.setNo("bob");
		// Mode 2 compares the county list with gender and mode 3 compares the region list with
		// age, so 3:571 rejects age 574.
		bob.setGender("57401");
		bob.setAge("574");
		assertTrue(ToolUtils.checkUserLegal(param("1:alice,bob"), bob));
		assertFalse(ToolUtils.checkUserLegal(param("1:alice"), bob));
		assertTrue(ToolUtils.checkUserLegal(param("2:57101,57401"), bob));
		assertFalse(ToolUtils.checkUserLegal(param("3:571"), bob));
		assertTrue(ToolUtils.checkUserLegal(param("4:all"), bob));
		assertTrue(ToolUtils.checkUserLegal(param(null), bob));
		assertFalse("a mode without values", ToolUtils.checkUserLegal(param("1"), bob));
		// A missing param rejects the user, while a null user is admitted.
		assertFalse(ToolUtils.checkUserLegal(null, bob));
		assertTrue("an unknown user is checked", ToolUtils.checkUserLegal(param("1:alice"), null));
	}

	@Test
	public void aParamIsValidInsideItsTimeWindowOnAWhitelistedHost() {
		// checkValidity reads this static field, so it is set before the checks.
		SecurityFilter.CURRENT_IP = "10.0.0.7";
		GlobalParam global = param(null);
		global.getProps().put("IP_ADRESS_ALLOW", "127.0.0.1,10.0.0.7");
		global.setValidTime(new Date(System.currentTimeMillis() - 60000));
		assertTrue(ToolUtils.checkValidity(global));
		global.setInvalidTime(new Date(System.currentTimeMillis() + 60000));
		assertTrue(ToolUtils.checkValidity(global));

		global.setInvalidTime(new Date(System.currentTimeMillis() - 1000));
		assertFalse("expired", ToolUtils.checkValidity(global));
		global.setInvalidTime(null);
		global.setValidTime(new Date(System.currentTimeMillis() + 60000));
		assertFalse("not yet valid", ToolUtils.checkValidity(global));
		global.setValidTime(new Date(0));
		global.getProps().put("IP_ADRESS_ALLOW", "127.0.0.1");
		assertFalse("another host", ToolUtils.checkValidity(global));
	}
}
