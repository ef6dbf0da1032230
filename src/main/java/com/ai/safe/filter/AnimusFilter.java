/*
 * Screens each request's URL for suspicious content and records the hits. doFilter rebuilds the
 * full URL from the URI and every parameter, lowercases it, and compares two normalizations from
 * UrlParamUtil, sortUrl and animusUrlProcess. When they differ it writes an AnimusLog to the
 * animus log cache and, if the ANIMUS_FILTER global parameter carries a direct URL, redirects
 * there. The check runs only when SwitchControl.SAFE_ANIMUS_SWITCH is on and
 * ToolUtils.checkUserLegal accepts the parameter and the session user. It returns false only for a
 * flagged request and true on every other path, including any exception.
 */
package com.ai.safe.filter;

import com.ai.safe.cache.CacheFactory;
import com.ai.safe.common.Constants;
import com.ai.safe.common.SwitchControl;
import com.ai.safe.common.ToolUtils;
import com.ai.safe.common.UrlParamUtil;
import com.ai.safe.core.AbsUserInfo;
import com.ai.safe.core.handler.UserInfoHandler;
import com.ai.safecore.persistence.bean.AnimusLog;
import com.ai.safecore.persistence.bean.GlobalParam;
import com.ai.safecore.persistence.bean.UserInfo;

import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public final class AnimusFilter
{
    private static final Logger logger = Logger.getLogger(AnimusFilter.class);

    /**
     * The casts at the top assume an HTTP request; a ClassCastException from any other request
     * type is caught below and turned into true.
     */
    public static boolean doFilter(ServletRequest req, ServletResponse res)
    {
        try
        {
            HttpServletRequest request = (HttpServletRequest) req;
            HttpServletResponse reponse = (HttpServletResponse) res;
            String requsetUrl = request.getRequestURI();
            // Requests to the security.ase endpoint are never screened; the match is anywhere in
            // the URI, so "/x/security.ase/y" is skipped too.
            if (requsetUrl.indexOf("security.ase") != -1)
            {
                return true;
            }
            Map globalList = (Map) CacheFactory.getGlobalParamCache().getData();
            if (globalList != null && globalList.size() != 0)
            {
                GlobalParam global = (GlobalParam) globalList.get(Constants.ANIMUS_FILTER);
                UserInfo userInfo = UserInfoHandler.getUserHandlerInstance()
                        .getUserInfo(request.getSession());
                if (SwitchControl.SAFE_ANIMUS_SWITCH
                        && ToolUtils.checkUserLegal(global, userInfo))
                {
                    logger
                            .info("------------------------------------ 启动恶意URL检查流程 ------------------------------------");
                    Enumeration myEnum = request.getParameterNames();
                    String url = request.getRequestURI();
                    // "?" is added only when there is at least one parameter, so a request without
                    // parameters keeps the bare URI and the trim below is skipped.
                    if (myEnum.hasMoreElements())
                    {
                        url += "?";
                    }
                    while (myEnum.hasMoreElements())
                    {
                        String elem = (String) myEnum.nextElement();
                        String[] values = request.getParameterValues(elem);
                        // Each value of a multi-valued parameter becomes its own pair: /a.do with
                        // p=1 and q=2,3 gives "/a.do?p=1&q=2&q=3&" before trimming. Pair order
                        // follows the container's parameter enumeration.
                        for (int i = 0; i < values.length; i++)
                        {
                            url += (elem + "=" + values[i] + "&");
                        }
                    }
                    // Removes the trailing "&" left by the loop; getRequestURI carries no query
                    // string, so a "?" here means at least one pair was appended.
                    if (url.indexOf("?") >= 0)
                    {
                        url = url.substring(0, url.length() - 1);
                    }
                    logger.info("恶意URL过滤前的url：" + url);
                    // Lowercasing first makes the comparison case-insensitive; sortUrl and
                    // processUrl are both derived from this same string.
                    url = url.toLowerCase();
                    String sortUrl = UrlParamUtil.sortUrl(url);
                    String processUrl = UrlParamUtil.animusUrlProcess(url);
                    logger.info("恶意URL过滤完后的url：" + url);
                    // A difference between the two normalized forms is what marks the URL as
                    // malicious; equal forms return true.
                    if (!processUrl.equals(sortUrl))
                    {
                        logger
                                .info("------------------------------------ 发现恶意url,开始记录 ------------------------------------");
                        AnimusLog al = new AnimusLog();
                        // The client address is the x-forwarded-for header as sent, falling back
                        // to the socket peer address when the header is absent or empty.
                        String ip = request.getHeader("x-forwarded-for");
                        if (ip == null || ip.length() == 0)
                        {
                            ip = request.getRemoteAddr();
                        }
                        al.setIpAddress(ip);
                        al.setStaticsDate(new Date());
                        al.setSysType(Constants.SAFE_SYSTEM_ID);
                        al.setUrlParent(sortUrl);
                        AbsUserInfo userHandle = UserInfoHandler
                                .getUserHandlerInstance();
                        // Stores the user's getNo value, or an empty string when the session has
                        // no user.
                        al
                                .setUserName(userHandle.getUserInfo(request
                                        .getSession()) == null ? ""
                                        : userHandle.getUserInfo(
                                                request.getSession()).getNo());
                        // The entry is handed to the cache before any redirect is tried, so it is
                        // recorded even if the redirect fails.
                        CacheFactory.getAnimusLogCache().putData(al);
                        // An IOException from sendRedirect is only logged and control falls
                        // through to return false, so a flagged request returns false whether or
                        // not the redirect succeeded.
                        if (global.getDirectUrl() != null
                                && !global.getDirectUrl().equalsIgnoreCase(""))
                        {
                            try
                            {
                                reponse.sendRedirect(global.getDirectUrl());
                                return false;
                            }
                            catch (IOException e)
                            {
                                logger.error("sendRedirect error："
                                        + e.getMessage());
                            }
                        }
                        return false;
                    }
                    else
                    {
                        return true;
                    }

                }
                return true;
            }
            else
            {
                return true;
            }
        }
        catch (Exception e)
        {
            logger.info("AnimusFilter operat error!", e);
            return true;
        }

    }

}
