/*
 * Caches global filter parameters fetched as JSON from the safe service, keyed by filter ID. On
 * load, list2Map turns each parameter's raw property list into typed props and a key-value map,
 * and the whole map is then stored under "key".
 */
package com.ai.safe.cache;

import com.ai.safe.common.Constants;
import com.ai.safe.common.HttpClientUtil;
import com.ai.safecore.persistence.bean.GlobalParam;
import com.ai.safecore.persistence.bean.GlobalParamProp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.ehcache.Element;
import net.sf.ezmorph.bean.MorphDynaBean;

import org.apache.log4j.Logger;

public class GlobalParamCache extends Cache {
	private static Logger logger = Logger.getLogger(GlobalParamCache.class);

	@Override
	protected net.sf.ehcache.Cache getCache() {
		net.sf.ehcache.Cache cache = getCacheManager().getCache(CacheConstants.GLOBAL_PARAM_CACHE);
		if (!cache.isKeyInCache("key")) {
			// cache by json data
			String json = HttpClientUtil.getData(Constants.SAFE_GLOBAL_PARAM);
			List beans = GlobalParam.json2Beans(json, GlobalParam.class);
			cache.put(new Element("key", list2Map(beans)));
			logger.debug("get Global Params Success.");
		}
		return cache;
	}

	/**
	 * Parsed props arrive as MorphDynaBean items; each is rebuilt as a GlobalParamProp with string
	 * key and value, then copied into getProps(). For example, [{key:"a",value:1}] becomes props
	 * {"a"="1"}. A repeated filter ID keeps the later parameter, and a repeated prop key keeps the
	 * later value.
	 */
	private static Map list2Map(List beans) {
		Map map = new HashMap();
		for (int i = 0; i < beans.size(); i++) {
			GlobalParam param = (GlobalParam) beans.get(i);
			List props = new ArrayList();
			for (int j = 0; j < param.getPropsList().size(); j++) {
				MorphDynaBean bean = (MorphDynaBean) param.getPropsList().get(j);
				GlobalParamProp prop = new GlobalParamProp();
				prop.setKey(bean.get("key").toString());
				prop.setValue(bean.get("value").toString());
				props.add(prop);
			}
			param.setPropsList(props);
			
			// 解析param中的props
			for (int j = 0; j < param.getPropsList().size(); j++) {
				GlobalParamProp prop = (GlobalParamProp) param.getPropsList().get(j);
				param.getProps().put(prop.getKey(), prop.getValue());
			}
			map.put(param.getFilterId(), param);
		}
		return map;
	}
	
	/**
	 * Returns the raw region without the load check, so it may lack "key".
	 */
	public net.sf.ehcache.Cache getCacheOrigin(){
		return getCacheManager().getCache(CacheConstants.GLOBAL_PARAM_CACHE);
	}
}
