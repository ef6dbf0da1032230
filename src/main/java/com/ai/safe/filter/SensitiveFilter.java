/*
 * Handles sensitive-data calls sent to security.ase. With the sensitive switch on, mode 2 returns
 * the sensitive parameter list as JSON and mode 3 records a reported URL in the sensitive log
 * cache. Other URIs, an empty global parameter cache, a disabled switch and any exception return
 * true so the request continues; a missing mode, modes 2 and 3 and unknown modes return false,
 * which ends processing in SecurityFilter.
 */
package com.ai.safe.filter;

import com.ai.safe.cache.CacheFactory;
import com.ai.safe.common.Constants;
import com.ai.safe.common.SwitchControl;
import com.ai.safecore.persistence.bean.GlobalParam;
import com.ai.safecore.persistence.bean.SensitiveLog;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public final class SensitiveFilter {
    private static final Logger logger = Logger.getLogger(SensitiveFilter.class);

    public static boolean doFilter(ServletRequest req, ServletResponse res) {
        try {
            HttpServletRequest request = (HttpServletRequest) req;
            HttpServletResponse response = (HttpServletResponse) res;
            String requsetUrl = request.getRequestURI();
            if (requsetUrl.indexOf("security.ase") == -1) {
                return true;
            }

            // An empty or missing global parameter cache lets the request through unchecked.
            Map globalList = (Map) CacheFactory.getGlobalParamCache().getData();
            if (globalList == null || globalList.size() == 0) {
                return true;
            }

            /** 启动开关 **/
            if (SwitchControl.SAFE_SENSITIVE_SWITCH) {
                logger.info("------------------------------------ 启动敏感数据流程 ------------------------------------");
                String mode = request.getParameter("mode");
                if (mode == null) {
                    return false;
                }

                // A non-numeric mode throws here and is caught below, returning true.
                switch (Integer.parseInt(mode)) {
                case 2: {
                    List list = (List) CacheFactory.getSensitiveParamCache().getData();
                    try {
                        // The JSON list is the whole reply; returning false keeps SecurityFilter
                        // from running its later checks.
                        response.getWriter().print(GlobalParam.beans2Json(list));
                        return false;
                    } catch (Exception e) {
                        logger.error("Sensitive Filter: Sensitive Dim Param Connection Error!");
                        return false;
                    }
                }
                case 3: {
                    String url = request.getParameter("url");
                    if (url.indexOf("security.ase") != -1) {
                        return true;
                    }
                    String type = request.getParameter("type");

                    if (url.substring(0, 4).equalsIgnoreCase("http")) {
                        url = url.substring(url.indexOf("://") + 3);
                        int index = url.indexOf("/");
                        url = url.substring(index);
                    }

                    logger.info("-------------------- " + url + " --------------------");
                    logger.info("------------------------------------ 发现敏感数据 ------------------------------------");
                    if (url != null) {
                        SensitiveLog log = new SensitiveLog();
                        log.setOriginalUrl(url);
                        log.setSystem(Constants.SAFE_SYSTEM_ID);
                        log.setRemark(type);
                        log.setStaticsDate(new Date());
                        // The log gets the stripped path, this system's id, the reported type as
                        // remark and the current time.
                        CacheFactory.getSensitiveLogCache().putData(log);
                    }
                    return false;
                }
                default:
                    return false;
                }

            } else {
                return true;
            }
        } catch (Exception e) {
            logger.info("SensitiveFilter operat error!");
            return true;
        }
    }

}
