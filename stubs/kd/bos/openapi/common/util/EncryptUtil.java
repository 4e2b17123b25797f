// Stand-in for the platform's EncryptUtil.
package kd.bos.openapi.common.util;

public class EncryptUtil {

    public static final String HMAC_SHA_256 = "HmacSHA256";
}
