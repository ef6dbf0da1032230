/*
 * Each lookup rereads the whole table and returns the first matching row. Lines that do not have
 * exactly five fields, or that start with #, are skipped.
 */
package com.ai.secframe.common.service.impl;

import com.ai.secframe.common.service.interfaces.ISecframeFSV;
import com.ai.secframe.common.service.interfaces.SecframeRow;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the security framework's operator service (served by no registry): answers from
 * the table stubs/data/secframe.txt (code operatorId organizeId regionId countyId), read at each
 * call.
 */
public class SecframeFSVImpl implements ISecframeFSV {

	public static final String TABLE = "stubs/data/secframe.txt";

	public static List<SecframeRow> rows() throws IOException {
		List<SecframeRow> rows = new ArrayList<SecframeRow>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(TABLE), "UTF-8"));
		try {
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				String[] f = line.trim().split("\\s+");
				if (f.length == 5 && !f[0].startsWith("#")) {
					rows.add(new SecframeRow(f[0], Long.parseLong(f[1]), f[2], f[3], f[4]));
				}
			}
		} finally {
			reader.close();
		}
		return rows;
	}

	public SecframeRow getOperatorByCode(String code) throws IOException {
		for (SecframeRow row : rows()) {
			if (row.getCode().equals(code)) {
				return row;
			}
		}
		return null;
	}

	public SecframeRow getStaffByOperatorId(long operatorId) throws IOException {
		for (SecframeRow row : rows()) {
			if (row.getOperatorId() == operatorId) {
				return row;
			}
		}
		return null;
	}

	public SecframeRow getDistrictValueByOrganizeId(long organizeId) throws IOException {
		for (SecframeRow row : rows()) {
			if (row.getOrganizeId().equals(String.valueOf(organizeId))) {
				return row;
			}
		}
		return null;
	}
}
