package com.ai.secframe.common.service.interfaces;

/**
 * Stand-in for the security framework's operator service (served by no registry): operator code
 * to operator, operator to staff, organize to district. Each answer is a row of the table
 * stubs/data/secframe.txt, or null when no row matches.
 */
public interface ISecframeFSV {

	SecframeRow getOperatorByCode(String code) throws Exception;

	SecframeRow getStaffByOperatorId(long operatorId) throws Exception;

	SecframeRow getDistrictValueByOrganizeId(long organizeId) throws Exception;
}
