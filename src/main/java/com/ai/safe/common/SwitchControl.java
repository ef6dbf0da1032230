package com.ai.safe.common;

/**
 * 全局开关抽象类
 */
public abstract class SwitchControl	{ 
	
	
	public static boolean SAFE_TOTLE_SWITCH = false;//总开关
	public static boolean SAFE_ANIMUS_SWITCH = false;//可疑IP
	public static boolean SAFE_EXPACC_SWITCH = false;//异常账户（拖库）
	public static boolean SAFE_MULTACC_SWITCH = false;//多地登录
	public static boolean SAFE_PICK_SWITCH = false;//防刷
	public static boolean SAFE_PRIVILEGE_SWITCH = false;//非法授权
	public static boolean SAFE_SENSITIVE_SWITCH = false;//敏感信息异常
	public static boolean SAFE_PLUGIN_SWITCH = false;//安全插件检测
	public static boolean SAFE_SCRIPT_SWITCH = false;//脚本检测
	public static String	CONTROL_USERS = "";//异常用户
	public static String CONTROL_CITYS = "";//异常城市
	
	/**
	 * Called on connection failure; every check is turned off until the switches are loaded again.
	 */
	public static void resetSwitch(){
		SAFE_TOTLE_SWITCH = false;//总开关
		SAFE_ANIMUS_SWITCH = false;//可疑IP
		SAFE_EXPACC_SWITCH = false;//异常账户（拖库）
		SAFE_MULTACC_SWITCH = false;//多地登录
		SAFE_PICK_SWITCH = false;//防刷
		SAFE_PRIVILEGE_SWITCH = false;//非法授权
		SAFE_SENSITIVE_SWITCH = false;//敏感信息异常
		SAFE_PLUGIN_SWITCH = false;//安全插件检测
		SAFE_SCRIPT_SWITCH = false;//脚本检测
		CONTROL_USERS = "";//异常用户
		CONTROL_CITYS = "";//异常城市
	}
}
