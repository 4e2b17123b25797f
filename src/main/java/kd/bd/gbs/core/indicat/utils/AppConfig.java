/*
 * Immutable pair of the old gateway app id and secret, built by IndicatorUtils.getAppConfig from
 * system properties; either may be null, since the constructor checks nothing.
 */
package kd.bd.gbs.core.indicat.utils;

/**
 * @Description 旧网关应用配置
 */
public class AppConfig {

    /**
     * 旧网关应用标识
     */
    private final String oldGatewayAppId;

    /**
     * 旧网关应用密钥
     */
    private final String oldGatewayAppSecret;

    public AppConfig(String oldGatewayAppId, String oldGatewayAppSecret) {
        this.oldGatewayAppId = oldGatewayAppId;
        this.oldGatewayAppSecret = oldGatewayAppSecret;
    }

    public String getOldGatewayAppId() {
        return oldGatewayAppId;
    }

    public String getOldGatewayAppSecret() {
        return oldGatewayAppSecret;
    }
}
