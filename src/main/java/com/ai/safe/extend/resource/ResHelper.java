/*
 * Streams a text resource stored beside this class to an HTTP response. The content type is chosen
 * from the resource type, and each line is re-emitted with a CRLF ending; a missing resource
 * yields a 404 instead.
 */
package com.ai.safe.extend.resource;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * 页面资源输出：security.ase?resId=..&resType=.. 输出本包下的资源resId.resType
 */
public class ResHelper {
	private static final Logger logger = Logger.getLogger(ResHelper.class);

	/**
	 * Public and mutable: the same charset decodes the resource and is declared on the response,
	 * so changing it affects both.
	 */
	public static String encoding = "UTF-8";

	public static void getResourceContent(String resourceId, String resourceType, HttpServletResponse response) throws IOException {
		InputStream in = ResHelper.class.getResourceAsStream(resourceId + "." + resourceType);
		if (in == null) {
			logger.info("resource not found: " + resourceId + "." + resourceType);
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		// The charset must be set before getWriter is called, or the writer would not use it.
		response.setContentType(getContentType(resourceType) + ";charset=" + encoding);
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, encoding));
		PrintWriter out = response.getWriter();
		String line = reader.readLine();
		while (line != null) {
			// Original line endings are replaced: every line, the last included, is written with
			// CRLF.
			out.write(line + "\r\n");
			line = reader.readLine();
		}
		reader.close();
		out.close();
	}

	private static String getContentType(String resourceType) {
		if ("js".equalsIgnoreCase(resourceType)) {
			return "text/javascript";
		} else if ("css".equalsIgnoreCase(resourceType)) {
			return "text/css";
		} else if ("html".equalsIgnoreCase(resourceType)) {
			return "text/html";
		}
		return "text/plain";
	}
}
