/*
 * Prints paramProcess applied to a sample URL whose flag parameter is empty.
 */
package com.ai.safe.common;

public class UrlParamUtilTest {

	public static void main(String[] args) {
		
		  String  ss="/webframe/QueryMenu.jsp?flag=";
		  System.out.println(UrlParamUtil.paramProcess(ss));
	}

}
