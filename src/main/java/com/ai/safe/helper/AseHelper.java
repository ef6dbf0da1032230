/*
 * Supports a browser control handshake. It recognizes control requests by their headers and URIs,
 * serves the install program, the CAB package and an HTML page built from a template, and tracks
 * in the session whether the control has passed its check. buildKey hands out an encoded timestamp
 * and parseRequest decodes a control's posted data into a map. enter checks that the timestamp is
 * fresh, asks a remote server to confirm and sets the session check flag on success; check lets
 * unchecked sessions reach only the context root and listed URIs. Config and the page template are
 * loaded once and kept in static fields shared by all requests.
 */
package com.ai.safe.helper;

import com.ai.safe.common.SwitchControl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;

import javax.servlet.ServletContext;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public final class AseHelper implements Serializable {
	private static final long serialVersionUID = 712112109891401034L;
// content of index.html
	private static String asePageHtml = null;
	public static final String SESSION_BROWSER_KEY = 
		"com.ai.safe.bs."+ serialVersionUID;
//校验通过标记
	private static final String SESSION_CHECK_KEY = 
		"com.ai.safe.check."+ serialVersionUID;
	private static final String ACTION_AGENT = "EXAMPLE-NEWBUSINESS-CONTROL";
	private static final String ACTION_TYPE_GETKEY = "GETKEY";
	private static final String ACTION_TYPE_ENTER = "ENTER";
	private static final String ACTION_TYPE_CHECK = "CHECK";
	private static final String ENCRYPTION_KEY = "ENCRYPTION_KEY_PLACEHOLDER";
	private static final String CAB_PATH = "/aseCAB.ase";
	private static final String INSTALL_PATH = "/aseInstall.ase";
	private static final String INDEX_PAGE = "/index.ase";
	
	private static final String INDEX_RESOURCE_PATH = "index.html";
	private static final String CAB_RESOURCE_PATH = "NBAseSit.CAB";
	private static final String INSTALL_RESOURCE_PATH = "NBAseSitInstall.exe";
	private static final String CAB_NAME = "NBAseSit.CAB";
	private static final String INSTALL_NAME = "NBAseSitInstall.exe";
	private static final String SPLIT = "AILK";
	private static final String DEFAULT_CONFIG_PATH = "plugin.properties";
	private static Properties configs;
//进入session
	private static final String SESSION_ENTER_KEY = 
		"com.ai.safe.enter."+ serialVersionUID;
	
	private static final String SAFE_ACTION_TYPE_CHECK = "1";
	private static final String SAFE_ACTION_TYPE_ENTER = "0";
	private static final String SAFE_ACTION_RESULT_SUCCESS = "true";

	/**
	 * Loads only on the first call; later calls return the same Properties whatever path they
	 * pass. With no path the file is read from this class's package, otherwise from the web
	 * application.
	 */
	public static synchronized Properties getConfigs(ServletContext context, String path) {
		if(configs== null) {
			configs= new Properties();
			if(path == null) {
				try {
					InputStream in = AseHelper.class.getResourceAsStream(DEFAULT_CONFIG_PATH);
					configs.load(in);
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				try {
					InputStream in= context.getResourceAsStream(path);
					configs.load(in);
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return configs;
	}
//是否来自控件的请求
	public static boolean isFromControl(HttpServletRequest request) {
		return ACTION_AGENT.equals(request.getHeader("action-agent"));
	}
//是否为取密钥请求
	public static boolean isGetKey(HttpServletRequest request) {
		return ACTION_TYPE_GETKEY.equals(request.getHeader("action-type"));
	}
//是否为进入请求
	public static boolean isEnter(HttpServletRequest request) {
		return ACTION_TYPE_ENTER.equals(request.getHeader("action-type"));
	}
//是否为检查请求
	public static boolean isCheck(HttpServletRequest request) {
		return ACTION_TYPE_CHECK.equals(request.getHeader("action-type"));
	}
//如果进来的跟页面的相符合
	public static boolean isAccess(HttpServletRequest request, String page) {
		// Compared with the full URI, so page is relative to the context path; e.g. context /app
		// and page login.jsp match /app/login.jsp.
		return (request.getContextPath() + "/" + page).equals(request.getRequestURI());
	}
//尚未通过校验
	public static boolean isUnChecked(HttpServletRequest request) {
		if(request.getSession().getAttribute(SESSION_CHECK_KEY) == null) {
			return true;
		}
		return false;
	}
//进index
	public static boolean isAccessIndex(HttpServletRequest request) {
		return (request.getContextPath() + INDEX_PAGE).equals(request.getRequestURI());
	}
//是否访问安装程序
	public static boolean isAccessInstall(HttpServletRequest request) {
		return (request.getContextPath() + INSTALL_PATH).equals(request.getRequestURI());
	}
//是否访问CAB包
	public static boolean isAccessCAB(HttpServletRequest request) {
		return (request.getContextPath() + CAB_PATH).equals(request.getRequestURI());
	}
//模板只加载一次，之后按会话替换登录页、会话号、用户名和密码
	public static String getAsePageHtml(HttpServletRequest request, String homePage, String loginPage, 
			String userCode, String userPwd, String encoding) throws IOException {
		userCode = userCode== null ? "": userCode;
		userPwd = userPwd== null ? "": userPwd;
		// The template is filled with the context path, encoding and home page of the first
		// request only, then cached for all later requests.
		if(asePageHtml == null) {
			InputStream in = AseHelper.class.getResourceAsStream(INDEX_RESOURCE_PATH);
			StringBuffer html= new StringBuffer();
			InputStreamReader inr = new InputStreamReader(in, encoding);
			BufferedReader reader = new BufferedReader(inr);
			String line = reader.readLine();
			while(line != null) {
				html.append(line + "\r\n");
				line = reader.readLine();
			}
			// [{] and [}] match literal braces, because a bare { is a quantifier in a regex.
			asePageHtml = html.toString().replaceAll("[{]contextPath[}]", request.getContextPath())
					.replaceAll("[{]encoding[}]", encoding).replaceAll("[{]homePage[}]", homePage);
			reader.close();
			inr.close();
			in.close();
		}
		String sid = request.getSession().getId();
		// The password goes through Matcher.quoteReplacement so that a $ or \ in it is inserted
		// literally instead of being read as a group reference.
		return asePageHtml.replaceAll("[{]loginPage[}]", loginPage).replaceAll("[{]sessionId[}]", sid)
				.replaceAll("[{]userCode[}]", userCode).replaceAll("[{]userPwd[}]", Matcher.quoteReplacement(userPwd));
	}
//输出安装程序
	public static void writeInstall(HttpServletResponse response) throws IOException {
		InputStream in = AseHelper.class.getResourceAsStream(INSTALL_RESOURCE_PATH);
		writeResource(response, in, INSTALL_NAME);
	}
//以附件形式输出资源
	private static void writeResource(HttpServletResponse response, InputStream in, String name) throws IOException {
		// An attachment disposition with the download content type makes the browser save the file
		// under name; both streams are closed even if copying fails.
		response.setHeader("Content-Disposition", "attachment; filename="+ name);
		response.setContentType("application/x-download");
		ServletOutputStream out= response.getOutputStream();
		try {
			byte[] buff= new byte[1024];
			int readed = in.read(buff);
			while(readed != -1) {
				out.write(buff, 0, readed);
				readed = in.read(buff);
			}
		} finally {
			out.close();
			in.close();
		}
	}
//输出CAB包
	public static void writeCAB(HttpServletResponse response) throws IOException {
		InputStream in = AseHelper.class.getResourceAsStream(CAB_RESOURCE_PATH);
		writeResource(response, in, CAB_NAME);
	}
//返回加密后的当前时间戳
	public static String buildKey() {
		// The current time in milliseconds, encoded; enter later decodes it and rejects it once it
		// is more than 30 seconds old.
		return Encryption.encode(System.currentTimeMillis() + "", ENCRYPTION_KEY);
	}
//按AILK分割bsInfos写入map，serverKey需解密
	public static Map parseRequest(HttpServletRequest request) {
		String bsInfos = AseEncryption.parse(request, ENCRYPTION_KEY);
		String[] infos = bsInfos.split(SPLIT);
		Map map = new HashMap();
		for(int i=0; i<infos.length; i++) {
			// Limit 2 splits only at the first =, so values may contain =; a piece with no = maps
			// its key to an empty string.
			String[] kvs = infos[i].split("=", 2);
			String key = kvs[0];
			String value = kvs.length == 2 ? kvs[1] : "";
			if("serverKey".equals(key)) {
				value = Encryption.decode(value, ENCRYPTION_KEY);
			}
			// Values are upper-cased, keys are not.
			map.put(key, value.toUpperCase());
		}
		return map;
	}
//在session中记录插件开关并返回
	public static boolean isServerOpen(HttpServletRequest request, String url, String encoding, String domainId) {

	    HttpSession session = request.getSession();
		
	    Object key = session.getAttribute(SESSION_ENTER_KEY);
	    if(key == null){
	        // The plugin switch is copied into the session on first use, so a later change to the
	        // switch does not affect sessions that already hold it.
	        session.setAttribute(SESSION_ENTER_KEY, SwitchControl.SAFE_PLUGIN_SWITCH);
	    }
	    return Boolean.parseBoolean(session.getAttribute(SESSION_ENTER_KEY).toString());
	}
//進入
	public static boolean enter(HttpServletRequest request, String url, 
			Map map, String encoding, String domainId) throws IOException {
		Map params = new HashMap(map);
		params.put("actionType", SAFE_ACTION_TYPE_ENTER);
		params.put("domainId", domainId);
		HttpSession session = request.getSession();
		// check the secret key
		long keyTime = Long.parseLong((String)map.get("serverKey"));
		long now = System.currentTimeMillis();
		// Whole seconds are compared: key 1000999 and now 1031000 give 1031 - 1000 = 31, over 30,
		// so the key is rejected without contacting the server.
		if((now /1000 - keyTime / 1000) > 30) {
			return false;
		}
		String result= null;
		try {
			// A failed request leaves result null, which clears the check flag below.
			result = RequestHelper.request(url, params, encoding);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("服务器未启动 不打开");
		}
		// Only the exact reply true marks the session checked; any other reply removes an earlier
		// mark.
		if(SAFE_ACTION_RESULT_SUCCESS.equals(result)) {
			session.setAttribute(SESSION_CHECK_KEY, "true");
		} else {
			session.removeAttribute(SESSION_CHECK_KEY);
		}
		if(session.getAttribute(SESSION_CHECK_KEY)!=null) {
			return true;
		}
		return false;
	}
//查看session
	public static boolean check(HttpServletRequest request, String[] arrowURIs) {
		Object key= request.getSession().getAttribute(SESSION_CHECK_KEY);
		if(key== null) {
			// Unchecked sessions may reach only the context root and the URIs listed in arrowURIs,
			// each taken relative to the context path.
			if((request.getContextPath() + "/").equals(request.getRequestURI())) {
				return true;
			}
			for(int i=0; i<arrowURIs.length; i++) {
				if((request.getContextPath() + "/" + arrowURIs[i]).equals(request.getRequestURI())) {
					return true;
				}
			}
			return false;
		}
		return true;
	}
}
