/*
 * Servlet filter that runs each request through a fixed series of static checks before passing it
 * on, and manages the shared timers and log caches over the filter's lifetime. init sets the
 * properties bundle name, records the host address and starts the timer schedules; destroy cancels
 * them and saves the caches. doFilter loads user information for the session and answers a refresh
 * URI itself. When the master switch is on, PageFilter and PluginFilter must pass, static file
 * types go straight through, and other requests need six further checks before the chain continues
 * and ScriptFilter appends its script.
 */
package com.ai.safe.filter;

import com.ai.safe.cache.handler.CacheHandlerFactory;
import com.ai.safe.common.PropertiesUtil;
import com.ai.safe.common.SwitchControl;
import com.ai.safe.core.handler.UserInfoHandler;
import com.ai.safe.timer.TimerScheduleHandler;
import com.ai.safecore.persistence.bean.UserInfo;

import java.io.IOException;
import java.net.InetAddress;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

public class SecurityFilter implements Filter {

    private static final Logger logger = Logger.getLogger(SecurityFilter.class);

    /**
     * Host address of this server, set once in init; stays empty if the lookup fails.
     */
    public static String CURRENT_IP = "";

    /**
     * Used with matches(), so the whole extension must equal one of js, css, jpg, gif, png or ico;
     * the check is case-sensitive, so CSS is not matched.
     */
    Pattern formatUrl = Pattern.compile("^js|css|jpg|gif|png|ico$");

    /**
     * 判断是否为告警页面请求
     * 
     * @param req
     */
    @SuppressWarnings("unused")
    private boolean checkUrl(HttpServletRequest req) {
        if (req.getRequestURI().indexOf("AnimusAlarm.html") >= 0 || req.getRequestURI().indexOf("ExpAccAlarm.html") >= 0
                || req.getRequestURI().indexOf("MultaccAlarm.html") >= 0 || req.getRequestURI().indexOf("PrivilegeAlarm.html") >= 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 校验用户和城市是否在控制范围内
     * 
     * @param user
     */
    @SuppressWarnings("unused")
    private boolean checkUserCity(UserInfo user) {
        String users = SwitchControl.CONTROL_USERS;
        if (users == null || users.equalsIgnoreCase("")) {
            users = "";
        }
        String citys = SwitchControl.CONTROL_CITYS;
        if (citys == null || citys.equalsIgnoreCase("")) {
            citys = "";
        }
        if (user != null) {
            if (!users.equalsIgnoreCase("") && citys.equalsIgnoreCase("")) {
                if (users.indexOf(user.getNo()) >= 0) {
                    return true;
                }
            } else if (users.equalsIgnoreCase("") && !citys.equalsIgnoreCase("")) {
                if (citys.indexOf(user.getAge()) >= 0) {
                    return true;
                }
            } else if (!users.equalsIgnoreCase("") && !citys.equalsIgnoreCase("")) {
                if (users.indexOf(user.getNo()) >= 0 && citys.indexOf(user.getAge()) >= 0) {
                    return true;
                }
            } else if (users.equalsIgnoreCase("") && citys.equalsIgnoreCase("")) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }

        return false;
    }

    @Override
    public void destroy() {
        try {
            // Timers are cancelled before the caches are saved; all steps share one try, so a save
            // that throws skips every save after it.
            TimerScheduleHandler.cancelAllSchedule();
            TimerScheduleHandler.connectError = true;
            CacheHandlerFactory.getPickUrlCacheHandler().save();
            CacheHandlerFactory.getAnimusLogCacheHandler().save();
            CacheHandlerFactory.getSensitiveLogCacheHandler().save();
            CacheHandlerFactory.getUrlExceptionLogCacheHandler().save();
            CacheHandlerFactory.getSecurityLogCacheHandler().save();
        } catch (Exception e) {
            logger.info("Filter destroy error!");
        }
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        HttpServletRequest req = (HttpServletRequest) request;

        // User information is loaded for the session before any other step.
        UserInfoHandler.getUserHandlerInstance().getUserInfo(req.getSession());

        //定位拦截到的URL
        logger.info("--------- 拦截URL为 ： --------- " + req.getRequestURL());
        String url = req.getRequestURI();
        // Compared with the full request URI, which includes the context path, so this matches
        // only when the application runs at the root context; it reloads global parameters and
        // restarts the timers instead of passing the request on.
        if (url != null && url.equals("/aseRefresh.ase")) {
            try {
                CacheHandlerFactory.getGlobalParamCacheHandler().flush();
                TimerScheduleHandler.initTimerSchedule();
                response.getWriter().write("update sucess");
            } catch (Exception e) {
                response.getWriter().write("ase web or app stop");
            }
        } else {
            /** 启动开关 **/
            if (SwitchControl.SAFE_TOTLE_SWITCH) {

                boolean cotrolFlag = true;
                if (cotrolFlag) {
                    /** 校验类型 **/
                    String validateUrlFormat = req.getRequestURI().substring(req.getRequestURI().lastIndexOf(".") + 1);
                    // && short-circuits, so PluginFilter runs only if PageFilter returns true; if
                    // either returns false the chain is not continued.
                    if (PageFilter.doFilter(request, response) && PluginFilter.doFilter(request, response)) {
                        Matcher matcherUrl = formatUrl.matcher(validateUrlFormat);
                        // 普通类型的文件放行
                        if (matcherUrl.matches()) {
                            chain.doFilter(request, response);
                        } else if (PickFilter.doFilter(request, response) && SensitiveFilter.doFilter(request, response)
                                && AnimusFilter.doFilter(request, response) && ExpAccFilter.doFilter(request, response)
                                && MultaccFilter.doFilter(request, response) && PrivilegeFilter.doFilter(request, response)) {
                            // Requests whose URI contains security.ase are not passed down the
                            // chain, though ScriptFilter still runs for them.
                            if (req.getRequestURI().indexOf("security.ase") < 0) {
                                chain.doFilter(request, response);
                            }

                            /**添加控制代码**/
                            ScriptFilter.doFilter(request, response);
                        }
                    }
                } else {
                    chain.doFilter(request, response);
                }

            } else {
                chain.doFilter(request, response);
            }
        }
    }

    @Override
    public void init(FilterConfig config) throws ServletException {
        String INIT_BUNDLE_NAME = config.getInitParameter("INIT_BUNDLE_NAME");
        // The init parameter replaces the bundle name only when it is present and non-empty.
        if (INIT_BUNDLE_NAME != null && !INIT_BUNDLE_NAME.equalsIgnoreCase("")) {
            PropertiesUtil.INIT_BUNDLE_NAME = INIT_BUNDLE_NAME;
        }
        try {
            CURRENT_IP = InetAddress.getLocalHost().getHostAddress();
        } catch (Exception e) {
            logger.error("get local address error!");
        }

        try {
            // A failure to start the timers is only logged and does not stop the filter from being
            // put into service.
            TimerScheduleHandler.initTimerSchedule();

        } catch (Exception e) {
            logger.info("TimerScheduleHandler init error!");
        }
    }
}
