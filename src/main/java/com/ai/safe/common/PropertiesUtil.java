/*
 * Lazily loads one ResourceBundle and returns its values, giving null when the bundle or key is
 * missing.
 */
package com.ai.safe.common;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class PropertiesUtil
{
	
	public static String INIT_BUNDLE_NAME = "";
	
	private static final String BUNDLE_NAME = "config/system";

	private static ResourceBundle RESOURCE_BUNDLE = null;

	private PropertiesUtil()
	{

	}

	public static String getString(String key)
	{
		try
		{
			if (RESOURCE_BUNDLE == null)
			{
				// INIT_BUNDLE_NAME takes effect only if set before the first successful load,
				// which includes Constants' initialization; an empty value selects
				// "config/system".
				String config_bundle_name = INIT_BUNDLE_NAME.equalsIgnoreCase("")?BUNDLE_NAME:INIT_BUNDLE_NAME;
				RESOURCE_BUNDLE = ResourceBundle.getBundle(config_bundle_name);
			}
			return RESOURCE_BUNDLE.getString(key);
		}
		catch (MissingResourceException e)
		{
			e.printStackTrace();
			// A failed bundle load leaves RESOURCE_BUNDLE null, so the next call tries loading
			// again.
			return null;
		}
	}
}
