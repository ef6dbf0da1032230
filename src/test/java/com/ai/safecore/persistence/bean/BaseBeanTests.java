/*
 * Round-trips beans through BaseBean's JSON conversion. A GlobalParam keeps its Date, its null
 * date and its interval, but its propsList comes back as MorphDynaBean entries and its props map
 * comes back empty. Null input gives an empty list, a null bean gives the text null, and a PickUrl
 * map is posted as an array of its values.
 */
package com.ai.safecore.persistence.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.sf.ezmorph.bean.MorphDynaBean;

import org.junit.Test;

public class BaseBeanTests {

	@Test
	public void aBeanWithADateAndAPropsListComesBackAsItWent() {
		GlobalParam param = new GlobalParam();
		param.setFilterId("4");
		param.setValidTime(new Date(1234567890123L));
		param.setSaveFlushInterval(300);
		GlobalParamProp prop = new GlobalParamProp();
		prop.setKey("TRY_MODE");
		prop.setValue("1:alice");
		param.setPropsList(Arrays.asList(prop));
		// props is filled on the way out, so the empty props on the way back shows the map is not
		// read from the JSON.
		param.getProps().put("TRY_MODE", "1:alice");

		List beans = BaseBean.json2Beans(BaseBean.beans2Json(Arrays.asList(param)), GlobalParam.class);
		GlobalParam back = (GlobalParam) beans.get(0);
		assertEquals(new Date(1234567890123L), back.getValidTime());
		assertEquals(null, back.getInvalidTime());
		assertEquals(300, back.getSaveFlushInterval());
		MorphDynaBean backProp = (MorphDynaBean) back.getPropsList().get(0);
		assertEquals("1:alice", backProp.get("value"));
		assertTrue("props are filled from propsList, not read", back.getProps().isEmpty());
	}

	@Test
	public void noAnswerGivesNoBeansAndNoBeanGivesNull() {
		assertTrue(BaseBean.json2Beans(null, UrlParam.class).isEmpty());
		assertEquals("null", SecurityRoleInfo.bean2Json(null));
	}

	@Test
	public void pickUrlsPostAsAnArrayOfTheMapValues() {
		PickUrl pick = new PickUrl();
		pick.setUrl("/a.jsp");
		pick.setAccessCount(3);
		Map map = new java.util.HashMap();
		map.put("/a.jsp/home.jsp", pick);
		PickUrl back = (PickUrl) PickUrl.json2Beans(PickUrl.map2List2Json(map), PickUrl.class).get(0);
		assertEquals("/a.jsp", back.getUrl());
		assertEquals(3, back.getAccessCount());
	}
}
