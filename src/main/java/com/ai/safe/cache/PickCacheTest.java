/*
 * Checks a sample URL's extension against the static-resource pattern: the text after the last
 * dot, "js" here, fully matches, so it prints true.
 */
package com.ai.safe.cache;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PickCacheTest {
	public static void main(String args[]){
		String urlString="/rms/background/js/domain.js";
		
		String validateUrlFormat = urlString
		.substring(urlString.lastIndexOf(".") + 1);// 检查Url格式
		Pattern formatUrl = Pattern.compile("^js|css|jpg|gif|png$");
		Matcher matcherUrl = formatUrl.matcher(validateUrlFormat);
		System.out.println(matcherUrl.matches());
	}
}
