/*
 * Prints each cached global parameter with its valid and invalid times and its property list. The
 * first getData triggers the remote load, and the map keys are filter IDs.
 */
package com.ai.safe.cache;

import com.ai.safecore.persistence.bean.GlobalParam;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class GlobalParamCacheTest {

	public static void main(String args[]) {
		Cache cache = CacheFactory.getGlobalParamCache();

		Map map = (Map) cache.getData();
		Set set = map.keySet();
		Iterator it = set.iterator();
		GlobalParam param;
		while(it.hasNext()) {
			param = ((GlobalParam)map.get(it.next().toString()));
			System.out.println(param);
			System.out.println(param.getValidTime());
			System.out.println(param.getInvalidTime());
			for (int i=0; i<param.getPropsList().size(); i++) {
				System.out.println(param.getPropsList().get(i));	
			}
		}
	}

}
