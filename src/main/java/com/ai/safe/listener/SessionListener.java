/*
 * When an HTTP session ends, builds a logout record from the session id, the current time
 * formatted in the default locale's date-time style, and the bound user's number. It sends the
 * record as name/value pairs through HttpClientUtil.sendData to the SAFE_UPDATE_USER_STATUS
 * target; session creation does nothing.
 */
package com.ai.safe.listener;

import com.ai.safe.common.Constants;
import com.ai.safe.common.HttpClientUtil;
import com.ai.safe.core.AbsUserInfo;
import com.ai.safe.core.handler.UserInfoHandler;
import com.ai.safecore.persistence.bean.UserInfo;

import java.text.DateFormat;
import java.util.Date;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

public class SessionListener implements HttpSessionListener {

    public void sessionCreated(HttpSessionEvent se) {
    }

    public void sessionDestroyed(HttpSessionEvent se) {

        try {
            HttpSession session = se.getSession();
            String sessionId = session.getId();
            Date now = new Date();
            DateFormat dateFormat = DateFormat.getDateTimeInstance();
            String logoutTime = dateFormat.format(now);
            AbsUserInfo userHandler = UserInfoHandler.getUserHandlerInstance();
            UserInfo userinfo = userHandler.getUserInfo(session);
            // A session with no user still sends a report, with an empty userName.
            String userName = userinfo == null ? "" : userinfo.getNo();
            String[][] params = { { "sessionId", sessionId }, { "logoutTime", logoutTime },
                    { "userName", userName } };
            HttpClientUtil.sendData(Constants.SAFE_UPDATE_USER_STATUS, params);
        } catch (Exception e) {
            // Exceptions from the user lookup or the send are printed and swallowed, not rethrown
            // to the container.
            e.printStackTrace();
        }

    }

}
