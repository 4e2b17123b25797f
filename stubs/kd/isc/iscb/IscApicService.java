// Stand-in for the integration service (cloud isc, app iscb) that takes the pushed indicator batches.
package kd.isc.iscb;

import com.alibaba.fastjson.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import kd.bos.openapi.common.util.EncryptUtil;

public class IscApicService {

    /**
     * 本服务的应用密钥，未设置时拒绝所有请求
     */
    private String appSecret;

    /**
     * 已接收的请求体
     */
    private final List<JSONObject> bodies = new ArrayList<>();

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public List<JSONObject> getBodies() {
        return bodies;
    }

    @SuppressWarnings("unchecked")
    public String invokeScriptApi2(String apiNumber, Map<String, Object> params, Object context) throws Exception {
        Map<String, String> headers = (Map<String, String>) params.get("headers");
        String signText = "POST\n" + URLEncoder.encode("/laddercs/ladderlog", "UTF-8") + "\nproject=cosmic&store=utrindex\n"
                + "x-api-nonce:" + headers.get("X-Api-Nonce") + "\nx-api-timestamp:" + headers.get("X-Api-TimeStamp") + "\n";
        if(appSecret == null || !sign(signText).equals(headers.get("X-Api-Signature"))) {
            return new JSONObject().fluentPut("errcode", 1).fluentPut("errmsg", "signature mismatch").toJSONString();
        }
        bodies.add((JSONObject) params.get("body"));
        return new JSONObject().fluentPut("errcode", 0).toJSONString();
    }

    private String sign(String text) throws Exception {
        Mac mac = Mac.getInstance(EncryptUtil.HMAC_SHA_256);
        mac.init(new SecretKeySpec(appSecret.getBytes(StandardCharsets.UTF_8), EncryptUtil.HMAC_SHA_256));
        StringBuilder hex = new StringBuilder();
        for(byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return Base64.getEncoder().encodeToString(hex.toString().getBytes(StandardCharsets.UTF_8));
    }
}
