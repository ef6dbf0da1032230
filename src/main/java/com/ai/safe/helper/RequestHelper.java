/*
 * Posts the given parameters to the safe server URL through HttpClientUtil and returns its reply,
 * turning a null reply into an IOException that names the URL.
 */
package com.ai.safe.helper;

import com.ai.safe.common.HttpClientUtil;

import java.io.IOException;
import java.util.Map;

/**
 * 向安全管理服务端提交控件请求
 */
public final class RequestHelper {

	/**
	 * POST参数并返回服务端应答，服务端无法连接时抛出IOException
	 */
	public static String request(String url, Map params, String encoding) throws IOException {
		String result = HttpClientUtil.getPlugSendData(url, params);
		if (result == null) {
			throw new IOException("safe server not reachable: " + url);
		}
		return result;
	}
}
