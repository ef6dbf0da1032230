/*
 * Removes query parameters that match cached rules from a URL, then puts the remaining parameters
 * in order. paramProcess and animusUrlProcess filter the same way. Each splits at the first "?"
 * and breaks the query into pairs at "&". Then, for every cached rule whose URL pattern occurs in
 * the path, it drops each pair whose name and value both fully match that rule's patterns.
 * paramProcess sorts the remaining pairs by name itself, while animusUrlProcess hands the rebuilt
 * URL to sortUrl. Both methods read their rule lists from CacheFactory on every call.
 */
package com.ai.safe.common;

import com.ai.safe.cache.CacheFactory;
import com.ai.safecore.persistence.bean.AnimusParam;
import com.ai.safecore.persistence.bean.UrlParam;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

/**
 * URL参数处理工具
 */
public final class UrlParamUtil {


	
	/**
	 * 正常的字符串处理服务
	 * 
	 * @param url
	 *            String 需要处理的字符串
	 * @return String 处理后的字符串
	 */
	public static String paramProcess(String url) {
			
		// String.valueOf turns a null url into "null", which has no "?", so the check below
		// returns the original null.
		String currentUrl = String.valueOf(url);		
		List params = (List) CacheFactory.getUrlParamCache().getData();
		
		if(currentUrl.indexOf("?")<0)return url;
		// Only the first "?" splits; any later "?" stays inside the query text.
		String analysisUrl = currentUrl.substring(0, currentUrl.indexOf("?"));
		String  analysisParam = currentUrl.substring(currentUrl.indexOf("?")+1);
		
		// Copied into an ArrayList because the list from Arrays.asList is fixed-size and remove
		// would throw; an empty query such as "/a?" still yields one empty pair.
		List paramArray = new ArrayList(Arrays.asList(analysisParam.split("&")));
		//循环暂存参数
		for (int i = 0; i < params.size(); i++) {
			//得到暂存参数
			UrlParam param = (UrlParam) params.get(i);
			/**
			 * 处理URL规则部分
			 */
			Pattern patternUrl = Pattern.compile(param.getUrl());
			// find() only needs the rule's URL pattern to occur somewhere in the path, whereas
			// name and value below must match in full.
			Matcher matcherUrl = patternUrl.matcher(analysisUrl);
			//判断是否处理此暂存参数
			if (matcherUrl.find()) {
					// A pair such as "flag=" splits into one element and "a=b=c" into three; both
					// are tested with an empty value.
					for (int j = 0; j < paramArray.size(); j++) {
						//得到关键字和值
						List keyValues = Arrays.asList(paramArray.get(j).toString().split("="));
						/**
						 * 处理参数名规则
						 */
						//根据定义的正则表达式，创建正则匹配模式
						Pattern parentMethod = Pattern.compile(param.getMethod());
						//判断参数方法是否符合规则
						Matcher matcherMethod = parentMethod.matcher(keyValues.get(0).toString());
						
						/**
						 * 处理参数值得正则表达式 
						 */
						Pattern parentValue = Pattern.compile(param.getFormat());
						//关键字如果没有值,则默认为空替换
						Matcher matcherValue = parentValue.matcher(keyValues.size()!=2?"":keyValues.get(1).toString());
						//如果参数名和参数值全部匹配，则移除此参数
						if (matcherMethod.matches()&&matcherValue.matches()) {		
							// Stepping j back makes the pair that shifted into slot j get checked;
							// with ["a=1","b=2"], removing index 0 moves "b=2" to 0 and j returns
							// to 0.
							paramArray.remove(j);
							j--;
						}
					}
			}
		}
		
		// Compares only the text before the first "=", case-sensitively, so "B=1" sorts before
		// "a=1"; the sort is stable, so pairs with the same name keep their order.
		Collections.sort(paramArray,new Comparator(){
	        public int compare(Object src,Object dest) {
	        	List keySrcValues = Arrays.asList(src.toString().split("="));
	        	List keyDestValues = Arrays.asList(dest.toString().split("="));
	        	return keySrcValues.get(0).toString().compareTo(keyDestValues.get(0).toString());
	        }
	     });
		
		// When every pair was removed the "?" is dropped too, so "/x?flag=" can come back as "/x".
		return new StringBuilder().append(analysisUrl).append(paramArray.size()>0?"?"+StringUtils.join(paramArray.iterator(),"&"):"")
			.toString();		
	}
	
	
	/**
	 * 参数处理服务
	 * 
	 * @param url
	 *            String 需要处理的URL
	 * @return String 处理后的URL
	 */
	public static String animusUrlProcess(String url) {
			
		String currentUrl = String.valueOf(url);		
		// Same filtering as paramProcess, but the patterns come from the AnimusParam cache through
		// getRegUrl, getRegMethod and getRegFormat.
		List params = (List) CacheFactory.getAnimusParamCache().getData();
		if(currentUrl.indexOf("?")<0)return url;
		String analysisUrl = currentUrl.substring(0, currentUrl.indexOf("?"));
		String  analysisParam = currentUrl.substring(currentUrl.indexOf("?")+1);
		
		List paramArray = new ArrayList(Arrays.asList(analysisParam.split("&")));
		//循环暂存参数
		for (int i = 0; i < params.size(); i++) {
			//得到暂存参数
			AnimusParam param = (AnimusParam) params.get(i);
			/**
			 * 处理URL规则部分
			 */
			Pattern patternUrl = Pattern.compile(param.getRegUrl());
			Matcher matcherUrl = patternUrl.matcher(analysisUrl);
			//判断是否处理此暂存参数
			if (matcherUrl.find()) {
					for (int j = 0; j < paramArray.size(); j++) {
						//得到关键字和值
						List keyValues = Arrays.asList(paramArray.get(j).toString().split("="));
						/**
						 * 处理参数名规则
						 */
						//根据定义的正则表达式，创建正则匹配模式
						Pattern parentMethod = Pattern.compile(param.getRegMethod());
						//判断参数方法是否符合规则
						Matcher matcherMethod = parentMethod.matcher(keyValues.get(0).toString());
						
						/**
						 * 处理参数值得正则表达式 
						 */
						Pattern parentValue = Pattern.compile(param.getRegFormat());
						//关键字如果没有值,则默认为空替换
						Matcher matcherValue = parentValue.matcher(keyValues.size()!=2?"":keyValues.get(1).toString());
						//如果参数名和参数值全部匹配，则移除此参数
						if (matcherMethod.matches()&&matcherValue.matches()) {		
							paramArray.remove(j);
							j--;
						}
					}
			}
		}
		
	    // Unlike paramProcess, ordering here is left to sortUrl, which ignores case and compares
	    // whole pairs.
	    String returnUrl=sortUrl(new StringBuilder().append(analysisUrl).append(paramArray.size()>0?"?"+StringUtils.join(paramArray.iterator(),"&"):"")
				.toString());
		return returnUrl;
	}
	
	
	
	/**
	 * Sorts a URL's query pairs as whole strings ignoring case, e.g. "/p?b=2&A=1" becomes
	 * "/p?A=1&b=2".
	 */
	public static String sortUrl(String url){
		if(url.indexOf("?")<0)return url;
		// With no "&" there is at most one pair, so the URL comes back unchanged.
		if(url.indexOf("&")<0)return url;
		String analysisUrl = url.substring(0, url.indexOf("?"));
		String  analysisParam = url.substring(url.indexOf("?")+1);
		
		String[] strs=analysisParam.split("&");
		// The whole pair is compared, so "a=10" sorts before "a=2" because '1' precedes '2'.
		Arrays.sort(strs,String.CASE_INSENSITIVE_ORDER);
		String params="";
		for (int i = 0; i < strs.length; i++) {
			if(i==0){
				params+=strs[i];
			}else{
				params+="&"+strs[i];
			}
		}
		String returnUrl=analysisUrl+"?"+params;
		return returnUrl;
	}


}
