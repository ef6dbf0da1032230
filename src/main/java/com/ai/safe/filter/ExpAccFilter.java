/*
 * Counts how often a session requests each normalized URL and acts when a limit is reached. For a
 * user accepted by ToolUtils.checkUserLegal under the EXPACC_FILTER parameter, with
 * SwitchControl.SAFE_EXPACC_SWITCH on, doFilter first blocks users named in an active
 * UrlExceptionDim entry. It then rebuilds and normalizes the URL, skips URLs listed in
 * EXCEPTION_ARROWURL, and writes an UrlExceptionLog into the URL exception log cache. When the
 * looked-up access number reaches UrlExceptionLogCacheHandler.SESSION_COUNT, the entry is
 * synchronized into the dimension cache and, with RECORD_PLUG "1", the user is redirected and
 * false returned.
 */
package com.ai.safe.filter;

import com.ai.safe.cache.CacheFactory;
import com.ai.safe.cache.UrlExceptionLogCache;
import com.ai.safe.cache.handler.CacheHandler;
import com.ai.safe.cache.handler.CacheHandlerFactory;
import com.ai.safe.cache.handler.UrlExceptionLogCacheHandler;
import com.ai.safe.common.Constants;
import com.ai.safe.common.SwitchControl;
import com.ai.safe.common.ToolUtils;
import com.ai.safe.common.UrlParamUtil;
import com.ai.safe.core.handler.UserInfoHandler;
import com.ai.safecore.persistence.bean.GlobalParam;
import com.ai.safecore.persistence.bean.UrlExceptionDim;
import com.ai.safecore.persistence.bean.UrlExceptionLog;
import com.ai.safecore.persistence.bean.UserInfo;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;


public final class ExpAccFilter
{
    private static final Logger logger = Logger.getLogger(ExpAccFilter.class);

    /**
     * Returns false only when a blocked user is found, or when the count limit triggers with
     * RECORD_PLUG "1"; every other path, including any exception, returns true.
     */
    public static boolean doFilter(ServletRequest req, ServletResponse res)
    {
        try
        {
            HttpServletRequest request = (HttpServletRequest) req;

            HttpServletResponse response = (HttpServletResponse) res;

            String requsetUrl = request.getRequestURI();

            // Requests for security.ase and check.html are not counted; both are matched anywhere
            // in the URI.
            if (requsetUrl.indexOf("security.ase") == -1)
            {
                if (requsetUrl.indexOf("check.html") == -1)
                {
                    Map globalList = (Map) CacheFactory.getGlobalParamCache()
                            .getData();
                    if (globalList != null && globalList.size() != 0)
                    {
                        GlobalParam global = (GlobalParam) globalList.get(Constants.EXPACC_FILTER);
                        UserInfo userInfo = UserInfoHandler
                                .getUserHandlerInstance().getUserInfo(
                                        request.getSession());
                        if (SwitchControl.SAFE_EXPACC_SWITCH
                                && ToolUtils.checkUserLegal(global, userInfo))
                        {
                            logger
                                    .info("------------------------------------ 启动URL异常访问频次流程 ------------------------------------");
                            // All counting runs under the class lock, so within one JVM each
                            // request's cache writes, count read and comparison run without
                            // interleaving with another request through this filter.
                            synchronized (ExpAccFilter.class)
                            {
                                UrlExceptionLog log = new UrlExceptionLog();
                                UserInfo user = UserInfoHandler
                                        .getUserHandlerInstance().getUserInfo(
                                                request.getSession());
                                // With no session user the username stays unset, and a null
                                // username matches no dimension entry below, since
                                // equalsIgnoreCase(null) returns false.
                                if (user != null)
                                {
                                    log.setUsername(user.getNo());
                                    log.setCity(user.getAge());
                                    logger.info("userinfo - no："
                                            + log.getUsername());
                                }
                                // The client address is the x-forwarded-for header as sent,
                                // falling back to the socket peer address when the header is
                                // absent or empty.
                                String ip = request.getHeader("x-forwarded-for");
                                if (ip == null || ip.length() == 0)
                                {
                                    ip = request.getRemoteAddr();
                                }
                                log.setAddress(ip);
                                logger.info("userinfo - ip："
                                        + log.getAddress());
                                List list = (List) CacheFactory
                                        .getUrlExceptionDimCache().getData();

                                Date date = Calendar.getInstance().getTime();


                                // Blocking by dimension entries applies only when RECORD_PLUG is
                                // "1".
                                if (global.getProps().get("RECORD_PLUG").equals(
                                        "1"))
                                {
                                    for (int i = 0; i < list.size(); i++)
                                    {
                                        UrlExceptionDim dim = (UrlExceptionDim) list
                                                .get(i);
                                        // An entry blocks when its username equals the user's,
                                        // ignoring case, and now lies strictly between its start
                                        // and end times. With a window of 09:00 to 10:00, a
                                        // request at 09:30 matches and one at exactly 10:00 does
                                        // not.
                                        if (dim.getUsername().equalsIgnoreCase(
                                                log.getUsername())
                                                && dim.getStartTime().compareTo(
                                                        date) < 0
                                                && dim.getEndTime().compareTo(
                                                        date) > 0)
                                        {
                                            // The session is dropped before the redirect, and
                                            // false is returned even when no direct URL is
                                            // configured or the redirect throws.
                                            request.getSession().invalidate();
                                            if (global.getDirectUrl() != null
                                                    && !global.getDirectUrl()
                                                            .equalsIgnoreCase(""))
                                            {
                                                try
                                                {
                                                    response
                                                            .sendRedirect(global
                                                                    .getDirectUrl());
                                                }
                                                catch (IOException e)
                                                {
                                                    logger
                                                            .error("sendRedirect error："
                                                                    + e
                                                                            .getMessage());
                                                }
                                            }
                                            return false;
                                        }

                                    }
                                }

                                // The URL is rebuilt as the URI plus one name=value pair per
                                // value, in the container's parameter order; the trailing "&" is
                                // trimmed only when a "?" was added.
                                String url = request.getRequestURI();

                                Enumeration myEnum = request.getParameterNames();

                                if (myEnum.hasMoreElements())
                                {
                                    url += "?";
                                }

                                while (myEnum.hasMoreElements())
                                {
                                    String elem = (String) myEnum.nextElement();
                                    String[] values = request
                                            .getParameterValues(elem);
                                    for (int i = 0; i < values.length; i++)
                                    {
                                        url += (elem + "=" + values[i] + "&");
                                    }
                                }
                                if (url.indexOf("?") >= 0)
                                {
                                    url = url.substring(0,
                                            url.length() - 1);
                                }

                                logger.info("过滤前完整的url：" + url);

                                // This normalized form is used for the exemption test, both cache
                                // keys and the count lookup.
                                String sortUrl = UrlParamUtil.paramProcess(url);

                                logger.info("过滤后处理的url：" + sortUrl);

                                if (global.getProps().get(
                                        "EXCEPTION_ARROWURL") != null
                                        && !global.getProps().get(
                                                "EXCEPTION_ARROWURL").equals(""))
                                {

                                    String arrowUrls = (String) global
                                            .getProps().get(
                                                    "EXCEPTION_ARROWURL");

                                    // Plain substring test on the configured string: with
                                    // "/a.do,/b.do", "/a.do" is exempt, and so is any normalized
                                    // URL found inside it, such as "/a".
                                    if (arrowUrls.indexOf(sortUrl) != -1)
                                    {
                                        return true;
                                    }
                                }

                                // getSession creates a session when none exists, so every counted
                                // request has an id.
                                String sessionId = request.getSession().getId();

                                logger.info("sessionId：" + sessionId);

                                // The same log object is stored under two keys: one built from
                                // session id, PREFIX and URL, and one from the URL alone.
                                CacheFactory.getUrlExceptionLogCache().putData(
                                        sessionId + UrlExceptionLogCache.PREFIX + sortUrl, log);

                                CacheFactory.getUrlExceptionLogCache().putData(
                                        sortUrl, log);

                                Map map = (Map) CacheFactory
                                        .getUrlExceptionLogCache().getData();

                                int accessCount = 0;

                                // The access number comes from the map entry keyed by sessionId +
                                // sortUrl; with no such entry, accessCount stays 0.
                                UrlExceptionLog temp = (UrlExceptionLog) map
                                        .get(sessionId + sortUrl);

                                logger.info("key get：" + sessionId + sortUrl);

                                if (temp != null)
                                {
                                    accessCount = temp.getAccessNumber();

                                    logger.info("accessCount："
                                            + accessCount);
                                }

                                int session_count = UrlExceptionLogCacheHandler.SESSION_COUNT;

                                logger
                                        .info("session_count："
                                                + session_count);

                                // A SESSION_COUNT of zero or less switches the limit off, so
                                // neither synchronization nor a redirect happens.
                                if (session_count > 0)
                                {
                                    // temp is non-null here, because a positive limit can only be
                                    // reached from a found entry. With SESSION_COUNT 5, a stored
                                    // access number of 5 triggers synchronization and a possible
                                    // redirect; a number of 4 returns true.
                                    if (accessCount >= session_count)
                                    {
                                        CacheHandler handler = CacheHandlerFactory
                                                .getUrlExceptionLogCacheHandler();

                                        logger.info("---------- 信息同步 -----------");

                                        ((UrlExceptionLogCacheHandler) handler)
                                                .synchronizedDimCache(temp);

                                        // Without RECORD_PLUG "1" the entry is still synchronized,
                                        // but the request returns true.
                                        if (global.getProps().get("RECORD_PLUG")
                                                .equals("1"))
                                        {
                                            if (global.getDirectUrl() != null
                                                    && !global.getDirectUrl()
                                                            .equalsIgnoreCase(""))
                                            {
                                                try
                                                {
                                                    response
                                                            .sendRedirect(global
                                                                    .getDirectUrl());
                                                }
                                                catch (IOException e)
                                                {
                                                    logger
                                                            .error("sendRedirect error："
                                                                    + e
                                                                            .getMessage());
                                                }
                                            }

                                            // This is logged even when no direct URL is set or the
                                            // redirect failed; false is returned in every such
                                            // case.
                                            logger.info("sendRedirect："
                                                    + global.getDirectUrl());

                                            return false;

                                        }
                                    }

                                }
                                return true;
                            }
                        }
                    }
                    return true;
                }
                else
                {
                    return true;
                }
            }
            else
            {
                return true;
            }


        }
        catch (Exception e)
        {
            // Any exception during counting is logged at info level and the method returns true.
            logger.info("ExpAccFilter operat error!", e);
            return true;
        }
    }

}
