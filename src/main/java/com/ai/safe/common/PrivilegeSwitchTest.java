/*
 * Prints the role JSON that getUrlRole returns for one fixed url.
 */
package com.ai.safe.common;

public class PrivilegeSwitchTest {

	public static void main(String[] args) {
		String json = PrivilegeSwitch.getUrlRole("http://www.baidu.com");
		System.out.println(json);
	}
}
