/*
 * Manual probe: main opens a POST to a fixed endpoint, reads the whole response and prints the
 * time before the call and again on failure, so the delay until an error is visible.
 */
package com.ai.safe.common;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

public class HttpClientUtilTest {

	/** HTTP请求方式:POST */
	private static final String HTTP_METHOD_POST = "POST";
	/** 连接超时设定(毫秒) */
	private static final int REQUEST_TIME_OUT = 5000;
	public static void main(String[] args){
		// Pairs with the timestamp printed in the catch; the gap shows how long the failure took.
		System.out.println(Calendar.getInstance().getTime());
		HttpURLConnection connection;
		try {
			connection = (HttpURLConnection) new URL("http://203.0.113.2:8080/wha").openConnection();
		    connection.setRequestMethod(HTTP_METHOD_POST);
		    connection.setDoInput(true);
		    connection.setDoOutput(true);
		    // No connect timeout is set here, so the platform default applies.
		    connection.getOutputStream();
		    InputStream in = connection.getInputStream();
	    	byte[] buff = new byte[1024 * 10];
	    	int readed = in.read(buff);
	    	ByteArrayOutputStream bout = new ByteArrayOutputStream();
	    	while (readed != -1) {
	    		bout.write(buff, 0, readed);
	    		readed = in.read(buff);
	    	}
	    	// The decoded body is discarded; only whether reading succeeds matters.
	    	bout.toString("utf-8");
			bout.close();
		    in.close();
		} catch (Exception e) {
			System.out.println(Calendar.getInstance().getTime());
			e.printStackTrace();
		}
	}
}
