/*
 * Sends form-encoded POST requests and returns the response body decoded as UTF-8. sendData,
 * getData and getSendData all go through getConnection, which turns a String[][] of pairs into a
 * map and encodes it with parseParams. On any failure getConnection returns null, and while
 * TimerScheduleHandler.connectError is false it also cancels all schedules, resets the
 * SwitchControl switches, creates a daemon schedule and sets the flag. getPlugSendData takes a Map
 * directly and only logs on failure.
 */
package com.ai.safe.common;

import com.ai.safe.timer.TimerScheduleHandler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

public class HttpClientUtil	{
	
	private static final Logger logger = Logger.getLogger(HttpClientUtil.class);
	
	/** HTTP请求方式:POST */
	private static final String HTTP_METHOD_POST = "POST";

	/** 连接超时设定(毫秒) */
	private static final int REQUEST_TIME_OUT = 20000;
	
	/**
	 * 将参数拼接为URL编码的查询串
	 */
	@SuppressWarnings("rawtypes")
	private static String parseParams(Map params)	{
		// Builds "k1=v1&k2=v2" in the map's iteration order; keys are not encoded, values must be
		// Strings, and the single-argument encode uses the platform default charset.
		Iterator iterator = params.keySet().iterator();
		StringBuffer p = new StringBuffer();
		while (iterator.hasNext())	{
			String key = (String) iterator.next();
			String value = (String) params.get(key);
			p.append(key + "=" + URLEncoder.encode(value) + "&");
		}
		// Removes the trailing "&". With an empty map the buffer is empty and deleteCharAt(-1)
		// throws, so the callers' catch blocks return null.
		p.deleteCharAt(p.length() - 1);
		return p.toString();
	}
	
	/**
	 * POST发送HTTP数据
	 * @return 0表示成功，-1表示不成功
	 */
	public static long sendData(String url,String[][] params)	{
		// Any non-null body, even an empty one, counts as success (0); only a failure reported as
		// null gives -1.
		String result = getConnection(url,params);
		if(result == null){
			return -1;
		}else
			return 0;
	}
	
	/**
	 * With null params no body is written, but getConnection still opens the output stream, so the
	 * request is still a POST.
	 */
	public static String getData(String url)	{
		return getConnection(url,null);
	}
	
   /**
    * POST发送HTTP数据并获取回应数据
    */
	public static String getSendData(String url,String[][] params)	{
		return getConnection(url,params);
	}

	
	/**
	 * Same request and read loop as getConnection, except params must be a non-empty Map, the HTML
	 * check is skipped, and a failure only logs the message without touching timers or switches.
	 */
	public static String getPlugSendData(String url,Map params)	{

	    HttpURLConnection connection = null;
	    InputStream in = null;
	    OutputStream out = null;
		try {
			ByteArrayOutputStream bout = null;
		    connection = (HttpURLConnection) new URL(url).openConnection();
		    connection.setRequestMethod(HTTP_METHOD_POST);
		    // Bounds only connection setup; no read timeout is set.
		    connection.setConnectTimeout(REQUEST_TIME_OUT);
	
		    connection.setDoInput(true);
		    connection.setDoOutput(true);
		    
	    	out = connection.getOutputStream();

	    	out.write(parseParams(params).getBytes("utf-8"));
	    	out.close();
	
	    	in = connection.getInputStream();
	    	// Reads in 10 KB chunks until read returns -1, so the whole body is buffered before
	    	// decoding.
	    	byte[] buff = new byte[1024 * 10];
	    	int readed = in.read(buff);
	    	bout = new ByteArrayOutputStream();
	    	while (readed != -1) {
	    		bout.write(buff, 0, readed);
	    		readed = in.read(buff);
	    	}
	    	String result = bout.toString("utf-8");
			bout.close();
		    in.close();
		    return result;
		} catch (Exception e) {
			logger.error(e.getMessage());
			return null;
		}
	}
	
	
	private static String getConnection(String url,String[][] params)	{
	    HttpURLConnection connection = null;
	    InputStream in = null;
	    OutputStream out = null;
		try {
			ByteArrayOutputStream bout = null;
		    connection = (HttpURLConnection) new URL(url).openConnection();
		    connection.setRequestMethod(HTTP_METHOD_POST);
		    connection.setConnectTimeout(REQUEST_TIME_OUT);
	
		    connection.setDoInput(true);
		    connection.setDoOutput(true);
		    
	    	out = connection.getOutputStream();
	    	if (params != null) {
	    		// A HashMap keeps the last value of a repeated key and orders the body by hash,
	    		// not by array order; for example {{"a","1"},{"a","2"}} sends only a=2. Each row
	    		// needs at least two elements.
	    		Map pMap = new HashMap();
	    		for(int i=0;i<params.length;i++){
	    			pMap.put(params[i][0], params[i][1]);
	    		}
	
	        	out.write(parseParams(pMap).getBytes("utf-8"));
	        	out.close();
	    	}
	    	in = connection.getInputStream();
	    	byte[] buff = new byte[1024 * 10];
	    	int readed = in.read(buff);
	    	bout = new ByteArrayOutputStream();
	    	while (readed != -1) {
	    		bout.write(buff, 0, readed);
	    		readed = in.read(buff);
	    	}
	    	String result = bout.toString("utf-8");
			bout.close();
		    in.close();
		    // 返回HTML页面视为服务端异常
		    if(result != null && result.indexOf("<html>")!= -1){
		    	// Only a lowercase "<html>" anywhere in the body marks a server error page, which
		    	// then takes the same failure path as a network error.
		    	throw new Exception();
		    }
		    return result;
		} catch (Exception e) {
			logger.error("网络连接异常 - 可能是timeout、DB、web或是app问题。");
				// The recovery runs only once per failure streak; later failures just log and
				// return null until connectError is set back to false.
				if(!TimerScheduleHandler.connectError){
		    		TimerScheduleHandler.cancelAllSchedule();
		    		SwitchControl.resetSwitch();
		    		TimerScheduleHandler.createDeamonSchedule();
		    		TimerScheduleHandler.connectError = true;
		    	}
			return null;
		}
	}
}
