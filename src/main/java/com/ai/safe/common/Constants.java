/*
 * Holds settings read once, when the interface is first initialized, through PropertiesUtil. Most
 * endpoint URLs are built as SAFE_APP plus a configured path plus "?systemId=" plus
 * SAFE_SYSTEM_ID, so SAFE_APP and SAFE_SYSTEM_ID must be initialized first, which their textual
 * order ensures. The filter codes "1" to "8" are used as keys into the global switch map, as
 * PrivilegeSwitch does with PRIVILEGE_FILTER.
 */
package com.ai.safe.common;

import java.util.UUID;

public interface Constants
{
  /**
   * A missing key makes getString return null, and concatenation turns it into the text "null";
   * for example, a missing SAFE_SYSTEM_ID ends every URL below with "?systemId=null".
   */
  public static final String SAFE_SYSTEM_ID = PropertiesUtil.getString("SAFE_SYSTEM_ID");
  public static final String SAFE_APP = PropertiesUtil.getString("SAFE_APP");
  /**
   * With SAFE_APP "A", path "P" and system id "S", this is "AP?systemId=S"; callers add further
   * parameters with "&".
   */
  public static final String SAFE_GLOBAL_PARAM = SAFE_APP + PropertiesUtil.getString("SAFE_GLOBAL_PARAM") + "?systemId=" + SAFE_SYSTEM_ID;// 取全局开关数据
  public static final String SAFE_URL_PARAM = SAFE_APP + PropertiesUtil.getString("SAFE_URL_PARAM") + "?systemId=" + SAFE_SYSTEM_ID;// URL点参
  public static final String SAFE_ANIMUS_PARAM = SAFE_APP + PropertiesUtil.getString("SAFE_ANIMUS_PARAM") + "?systemId=" + SAFE_SYSTEM_ID;
  public static final String SAFE_SENSITIVE_PARAM = SAFE_APP + PropertiesUtil.getString("SAFE_SENSITIVE_PARAM") + "?systemId=" + SAFE_SYSTEM_ID;
  public static final String SAFE_URL_EXCEPTION_DIM = SAFE_APP + PropertiesUtil.getString("SAFE_URL_EXCEPTION_DIM") + "?systemId=" + SAFE_SYSTEM_ID;//异常用户维度
  public static final String SAFE_PICK_URL = SAFE_APP + PropertiesUtil.getString("SAFE_PICK_URL") + "?systemId=" + SAFE_SYSTEM_ID;
  public static final String SAFE_ANIMUS_URL = SAFE_APP + PropertiesUtil.getString("SAFE_ANIMUS_URL") + "?systemId=" + SAFE_SYSTEM_ID;// 获取可疑IP
  public static final String SAFE_URL_EXCEPTION_LOG = SAFE_APP + PropertiesUtil.getString("SAFE_URL_EXCEPTION_LOG") + "?systemId=" + SAFE_SYSTEM_ID;//上报异常日志记录
  public static final String SAFE_SENSITIVE_LOG = SAFE_APP + PropertiesUtil.getString("SAFE_SENSITIVE_LOG") + "?systemId=" + SAFE_SYSTEM_ID;
  public static final String SAFE_SECURITY_LOG = SAFE_APP + PropertiesUtil.getString("SAFE_SECURITY_LOG") + "?systemId=" + SAFE_SYSTEM_ID;
  public static final String SAFE_UPDATE_USER_STATUS = SAFE_APP + PropertiesUtil.getString("SAFE_UPDATE_USER_STATUS") + "?systemId=" + SAFE_SYSTEM_ID;// 修改用户状态
  public static final String SAFE_GET_URL_ROLE = SAFE_APP + PropertiesUtil.getString("SAFE_GET_URL_ROLE") + "?systemId=" + SAFE_SYSTEM_ID;//获取连接对应的角色列表
  public static final String SAFE_GET_ALL_URL_ROLE = SAFE_APP + PropertiesUtil.getString("SAFE_GET_ALL_URL_ROLE") + "?systemId=" + SAFE_SYSTEM_ID;//获取全部连接对应的角色列表
  /**
   * Unlike the URLs above, this one carries no systemId query.
   */
  public static final String SAFE_PLUGIN_URL = SAFE_APP + PropertiesUtil.getString("SAFE_PLUGIN_URL");
  
  //全局开关类型：防刷
  public static final String PICK_FILTER = "1";
  //可疑IP
  public static final String ANIMUS_FILTER = "2";
  //敏感信息异常
  public static final String SENSITIVE_FILTER = "3";
  //异常账户（拖库）
  public static final String EXPACC_FILTER = "4";
  //多地登录
  public static final String MULTACC_FILTER = "5";
  //非法授权
  public static final String PRIVILEGE_FILTER = "6";
  //检测插件异常
  public static final String PLUGIN_FILTER = "7";
  //脚本检测
  public static final String SCRIPT_FILTER = "8";
  
  
  //系统配置********************************************************************************************************
  public static final String CONNECTIONTIME = PropertiesUtil.getString("CONNECTIONTIME");// 联网超时时间
  /**
   * These settings stay Strings, null when absent, so any numeric use needs parsing by the caller.
   */
  public static final String MAXCACHECOUNT = PropertiesUtil.getString("MAXCACHECOUNT");// 最大清算会话数
  public static final String REFRESHTIME = PropertiesUtil.getString("REFRESHTIME");// 缓存刷新时间
  
  //特定防刷接口验证参数：静态（缓存）特定防刷接口(URL，session)白名单验证
  public static final String ACCESS_USERS_KEY = "ACCESS_USERS_CHECK";
  /**
   * A new random UUID each time this interface is initialized, so the key differs between JVM runs
   * and is never a fixed value.
   */
  public static final String	SESSION_URL_KEY = UUID.randomUUID().toString();
  public static final String ACCESS_USERS_VALUE = "1";
  
  //多地登录常量定义*************************************************************************************************
  public static final String MULTACC_GET_URL = SAFE_APP + PropertiesUtil.getString("SAFE_GET_USER_COUNT");//获取应有的在线用户数URL
  /**
   * Both online-user URLs are built without the systemId query.
   */
  public static final String MULTACC_SEND_URL = SAFE_APP + PropertiesUtil.getString("SAFE_SAVE_USER_ONLINE");//发送用户在线信息URL
  public static final String MULTACC_MAX_COUNT = "LOGIN_MAX_COUNT";
  
  //IP白名单
  public static final String IP_ADRESS_ALLOW = "IP_ADRESS_ALLOW";
  
  //非法授权常量********************************************************************************************************
  public static final String PRIVILEGE_CHECK = "PRIVILEGE_CHECK";//非法授权角色来源	1-使用远程，否则使用本地
  /**
   * PrivilegeSwitch.getUrlRole compares the PRIVILEGE_CHECK property against this value; any other
   * value, or none, selects the local privilege cache.
   */
  public static final String PRIVILEGE_CHECK_VALUE = "1";//使用远程角色数据的取值
  /**
   * Empty; the remote role lookup in PrivilegeSwitch uses SAFE_GET_URL_ROLE instead.
   */
  public static final String PRIVILEGE_GET_URL = "";//远程交互Url
  
  public static final String PRIVILEGE_VALUE  = "PRIVILEGE_VALUE";

}
