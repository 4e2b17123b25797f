/*
 * Reads the old gateway settings fresh from system properties on each call; an id without a secret
 * still gives a config whose secret is null.
 */
package kd.bd.gbs.core.indicat.utils;

/**
 * @Description 指标工具类
 */
public class IndicatorUtils {

    /**
     * 读取旧网关应用配置（系统属性 gbs.oldgateway.appid、gbs.oldgateway.appsecret）
     *
     * @return 应用配置，未配置应用标识时为null
     */
    public static AppConfig getAppConfig() {
        String appId = System.getProperty("gbs.oldgateway.appid");
        if(appId == null) {
            return null;
        }
        return new AppConfig(appId, System.getProperty("gbs.oldgateway.appsecret"));
    }
}
