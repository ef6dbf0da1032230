/*
 * Builds the safe component's UserInfo from HTTP session values. When USERINFO_ATTR is set but
 * ASECLENTUSER is empty, it stores the SessionManager user's code and county in the session and
 * then resolves the user's region through ISecframeFSV. The user code is stored before the region
 * lookup, so the lookup runs only once per session. Returns null when there is no user code.
 */
package com.ai.ase;

import com.ai.appframe2.common.SessionManager;
import com.ai.appframe2.privilege.UserInfoInterface;
import com.ai.appframe2.service.ServiceFactory;
import com.ai.safe.core.AbsUserInfo;
import com.ai.safecore.persistence.bean.UserInfo;
import com.ai.secframe.common.service.interfaces.ISecframeFSV;

import javax.servlet.http.HttpSession;

public class AseUserFilter extends AbsUserInfo {

    @Override
    public UserInfo getUserInfo(HttpSession session) {

        String sessionKey = (String) session
                .getAttribute("USERINFO_ATTR");

        if (sessionKey != null && !sessionKey.equals("")) {

            String user = (String) session.getAttribute("ASECLENTUSER");

            if (user == null || user.equals("")) {

                UserInfoInterface aseUser = SessionManager.getUser();
                // With no current user nothing is stored, so null is returned below and the next
                // call tries again.
                if (aseUser != null) {

                    String userID = aseUser.getCode();
                    // 将ase的用户信息及地市信息放入session
                    session.setAttribute("ASECLENTUSER", userID);
                    session.setAttribute("ASECOUNTY", aseUser.get("COUNTY_ID"));

                    // 从安全组件查询用户地市信息
                    try {

                        ISecframeFSV mgrUser = (ISecframeFSV) ServiceFactory
                                .getService(ISecframeFSV.class);
                        // The region lookup is a chain: user code to operator ID, operator ID to
                        // staff organize ID parsed as a long, and organize ID to district region
                        // ID.
                        long operatorID = mgrUser.getOperatorByCode(userID).getOperatorId();
                        long organizeId = Long.parseLong(mgrUser.getStaffByOperatorId(operatorID).getOrganizeId());
                        String regionID = mgrUser.getDistrictValueByOrganizeId(organizeId).getRegionId();

                        // 将用户所属地市ID放入session
                        session.setAttribute("ASECLENTORGID", regionID);

                    } catch (Exception e) {
                        // Any failure in the chain, such as a non-numeric organize ID, stores
                        // NOREGION instead.
                        session.setAttribute("ASECLENTORGID", "NOREGION");
                        System.out.println("获取地市信息错误!");
                    }
                }
            }
        }

        String userName = (String) session.getAttribute("ASECLENTUSER");
        if (userName == null || userName.equals("")) {
            return null;
        }

        // 构建用户信息类
        UserInfo userInfo = new UserInfo();
        userInfo.setName(userName);
        userInfo.setNo(userName);
        // The age field carries the region ID and the gender field carries the county ID.
        userInfo.setAge((String) session
                .getAttribute("ASECLENTORGID"));
        userInfo.setGender((String) session
                .getAttribute("ASECOUNTY"));

        return userInfo;
    }
}
