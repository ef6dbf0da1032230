package com.ai.safe.common;

import com.ai.safe.filter.SecurityFilter;
import com.ai.safecore.persistence.bean.GlobalParam;
import com.ai.safecore.persistence.bean.UserInfo;

import java.util.Arrays;
import java.util.Calendar;

public class ToolUtils  {

	/**
	 * 是否属于检测用户，true：是 false：否
	 * 
	 * @param global 全局开关
	 * @param userInfo
	 * @return TRY_MODE 格式为 模式:取值，1：编号 2：性别 3：年龄 4：全部用户
	 */
	public static boolean checkUserLegal(GlobalParam global, UserInfo userInfo) {
		// 获取检测模式参数值
		try{
		if (global == null) {
			return false;
		}
		if(userInfo == null){
			return true;
		}
		// With no TRY_MODE, every user is checked.
		if (global.getProps().get("TRY_MODE") == null) {
			return true;
		}
		String modeValue = (String) global.getProps().get("TRY_MODE");
		// Format "mode:values". A value without ":" makes modes[1] throw, which is caught and
		// gives false.
		String[] modes = modeValue.split(":");
		// 测试编号
		if (modes[0].equals("1")) {
			// Whole values of the comma separated list only. Example: "1:1001,1002" does not
			// match user no "100".
			if (isListed(modes[1], userInfo.getNo())) {
				return true;
			} else {
				return false;
			}
		} else if (modes[0].equals("2")) {
			// 性别维度检测
			if (isListed(modes[1], userInfo.getGender())) {
				return true;
			} else {
				return false;
			}
		} else if (modes[0].equals("3")) {
			// 年龄范围检测
			if (isListed(modes[1], userInfo.getAge())) {
				return true;
			} else {
				return false;
			}
		//4 代表全部用户
		} else if (modes[0].equals("4")) {
			return true;
		} else {
			return false;
		}
		}catch (Exception e) {
			System.out.println("判断用户是否属于检测用户时出错:"+e.getMessage());
			return false;
		}
	}

	/**
	 * 逗号分隔的列表中是否有此值(整值比较)
	 */
	public static boolean isListed(String list, String value) {
		return Arrays.asList(list.split(",")).contains(value);
	}

	 /**
	 * 验证全局开关是否符合生效条件<br>
	 * 1：开关的生效、失效时间 2：当前IP是否在IP白名单内
	 * 
	 * @param global
	 * @return boolean 生效TRUE 失效FALSE
	 */
	public static boolean checkValidity(GlobalParam global) {

			// A switch without a validTime is not in force.
			if(global != null && global.getValidTime() != null && global.getValidTime().before(Calendar.getInstance().getTime())){
			// 查验开关有效、失效时间
			if ((global.getInvalidTime() == null || global.getInvalidTime().after(Calendar.getInstance().getTime()))) {
				// 当前IP须在IP白名单内
				if (global.getProps() != null && !SecurityFilter.CURRENT_IP.equalsIgnoreCase("")
						&& global.getProps().get(Constants.IP_ADRESS_ALLOW) != null
						&& isListed(global.getProps().get(Constants.IP_ADRESS_ALLOW).toString(), SecurityFilter.CURRENT_IP)) {
					return true;
				}
			}
		}
		return false;

	}
}
