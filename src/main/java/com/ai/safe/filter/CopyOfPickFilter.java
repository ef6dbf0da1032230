/*
 * Collects page URLs reported by a client-side collection script and stores them in the pick URL
 * cache. doFilter acts only on URIs containing "security.ase", needs a non-empty global parameter
 * cache and a PICK_FILTER parameter that passes ToolUtils.checkValidity, and then reads the "url"
 * and "refer" request parameters. Each is cut down to its path when it starts with "http", the
 * pair is stored as url to refer, and the method returns false; every path that stores nothing
 * returns true.
 */
package com.ai.safe.filter;

import com.ai.safe.cache.CacheFactory;
import com.ai.safe.common.Constants;
import com.ai.safe.common.ToolUtils;
import com.ai.safecore.persistence.bean.GlobalParam;

import java.util.Enumeration;
import java.util.Map;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

public final class CopyOfPickFilter
{
    private static final Logger logger = Logger.getLogger(CopyOfPickFilter.class);

    /**
     * There is no try block, so exceptions from the cast, the caches or the checks propagate to
     * the caller.
     */
    public static boolean doFilter(ServletRequest req, ServletResponse res)
    {
        HttpServletRequest request = (HttpServletRequest) req;
        String requsetUrl = request.getRequestURI();
        // Unlike the other filters, this one acts only on security.ase requests; everything else
        // returns true at once.
        if (requsetUrl.indexOf("security.ase") == -1)
        {
            return true;
        }
        Map globalList = (Map) CacheFactory.getGlobalParamCache().getData();
        if (globalList == null || globalList.size() == 0)
        {
            return true;
        }
        logger.info("开始进行Filter合法性检测");
        GlobalParam global = (GlobalParam) globalList.get(Constants.PICK_FILTER);
        // 开关的生效、失效时间及IP白名单
        if (!ToolUtils.checkValidity(global))
        {
            return true;
        }
        logger
                .info("------------------------------------ 启动URL数据采集流程 ------------------------------------");
        logger.info("Filter合法性检测通过");
        String type = request.getHeader("x-requested-with");
        logger.info(request.getRequestURI());
        if (request.getRequestURI().indexOf("security.ase") >= 0)
        {
            // A request carrying "mode" or lacking "url" is not treated as a collection submission
            // and is left alone.
            if (request.getParameter("mode") != null || request.getParameter("url") == null)
            {
                return true;
            }
            logger.info("拦截JS采集脚本提交的数据采集请求");
            String url = request.getParameter("url");
            if (url.regionMatches(true, 0, "http", 0, 4))
            {
                url = url.substring(url.indexOf("://") + 3);
                int index = url.indexOf("/");
                url = index < 0 ? "/" : url.substring(index);
            }
            String referUrl = request.getParameter("refer");
            // refer is rewritten only when present, non-empty and starting with "http"; otherwise
            // it is stored unchanged.
            if (!(referUrl == null || referUrl.equalsIgnoreCase(""))
                    && referUrl.regionMatches(true, 0, "http", 0, 4))
            {
                referUrl = referUrl.substring(referUrl.indexOf("://") + 3);
                int index = referUrl.indexOf("/");
                referUrl = index < 0 ? "/" : referUrl.substring(index);
            }
            // A missing refer is stored as "", so this call never passes a null value.
            CacheFactory.getPickUrlCache().putData(url, referUrl == null ? "" : referUrl);
            return false;
        }
        else if (type != null
                && type.equalsIgnoreCase("XMLHttpRequest"))
        {
            logger.info("拦截第三方平台ajax的数据请求");
            String subUrl = request.getRequestURI();
            StringBuilder strb = new StringBuilder(subUrl);
            Enumeration myEnum = request.getParameterNames();
            if (subUrl.indexOf("?") != -1)
            {
                subUrl = subUrl.substring(0, subUrl.indexOf("?"));
            }
            if (myEnum.hasMoreElements())
            {
                strb.append("?");
            }
            while (myEnum.hasMoreElements())
            {
                String elem = (String) myEnum.nextElement();
                String[] values = request.getParameterValues(elem);
                for (int i = 0; i < values.length; i++)
                {
                    strb.append(elem).append("=").append(values[i])
                            .append("&");
                }
            }
            subUrl = strb.toString().substring(0, strb.length() - 1);
            String referUrl = request.getHeader("Referer");
            if (referUrl.substring(0, 4).equalsIgnoreCase("http"))
            {
                referUrl = referUrl.substring(7);
                int index = referUrl.indexOf("/");
                referUrl = referUrl.substring(index);
            }
            CacheFactory.getPickUrlCache().putData(subUrl, referUrl);
            return false;
        }
        return true;
    }
}
