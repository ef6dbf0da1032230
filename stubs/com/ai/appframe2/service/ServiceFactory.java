package com.ai.appframe2.service;

import com.ai.secframe.common.service.impl.SecframeFSVImpl;
import com.ai.secframe.common.service.interfaces.ISecframeFSV;

/**
 * Stand-in for AppFrame's service lookup (the host framework, served by no registry): knows the
 * one service that AseUserFilter asks for.
 */
public class ServiceFactory {

	public static Object getService(Class c) {
		if (c == ISecframeFSV.class) {
			return new SecframeFSVImpl();
		}
		throw new IllegalArgumentException("no stand-in service for " + c.getName());
	}
}
