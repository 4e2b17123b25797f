/*
 * Static helpers for indicator data. They read and delete the period ranges stored per indicator,
 * enable or disable the schedules linked to indicators through the mapping entity, and push
 * indicator records to a remote endpoint. The push runs in batches through the integration service
 * and retries each batch. Each push is authenticated with headers built once per push by
 * getPostHeader. That method feeds the same timestamp and nonce into getSignCode, which builds the
 * string to sign; genFinalSign then turns it into an HMAC signature encoded with hex and Base64.
 */
package kd.bd.gbs.servicehelper.indicat;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import kd.bd.gbs.core.common.args.AccountInfoArgs;
import kd.bd.gbs.core.common.args.IndicatBizArgs;
import kd.bd.gbs.core.indicat.utils.IndicatorUtils;
import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dc.api.model.Account;
import kd.bos.dc.utils.AccountUtils;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.openapi.common.constant.ApiErrorCode;
import kd.bos.openapi.common.exception.OpenApiException;
import kd.bos.openapi.common.util.EncryptUtil;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.license.LicenseServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.servicehelper.schedule.ScheduleServiceHelper;
import kd.sdk.annotation.SdkInternal;

import org.apache.commons.lang3.RandomUtils;

@SdkInternal
public class IndicatBizServiceHelper {

    private static final Log log = LogFactory.getLog(IndicatBizServiceHelper.class);

    /**
     * Number of records sent per remote call. With 2500 records, Lists.partition yields three
     * batches of 1000, 1000 and 500.
     */
    private static int BATCH_SIZE = 1000;

    /**
     * Passed as the "url" entry of the dispatch parameters.
     */
    private static String PUSH_URL = "utrindex";
    /**
     * 重试间隔，单位ms,每次增一个间隔
     */
    private static final long DELAY_MS = 10000L;
    /**
     * 环境标识
     */
    public static final String PROJECT_VALUE = "cosmic";
    /**
     * 命名空间标识
     */
    public static final String STORE_VALUE = "utrindex";

    /**
     *
     * 查询指标自定义周期列表
     *
     * @param indicatNumArray 数值主键
     * @return 指标自定义周期列表
     */
    @SdkInternal
    public static Map<String, String[]> getIndicatPeriodRange(String[] indicatNumArray) {
        // An empty array returns null rather than an empty map, so callers must handle both.
        if(indicatNumArray.length < 1) {
            return null;
        }
        QFilter numberFilter  = new QFilter("indicatornum", "in", indicatNumArray);
        Map<String, List<String>> indicatorRangeMap = new HashMap<>(16);
        DataSet indicatDataSet = null;
        try {
            indicatDataSet =  QueryServiceHelper.queryDataSet("IndicatBizServiceHelper-queryIndicat",
                    "gbs_indicatorrange", "indicatornum,period",
                    numberFilter.toArray(), "indicatornum,period");
            // Grouping on both columns removes duplicate (indicator, period) pairs, so each period
            // appears at most once per indicator.
            indicatDataSet = indicatDataSet.groupBy(new String[]{ "indicatornum", "period" }).finish();
            for (Row row : indicatDataSet) {
                String indicatorNum = row.getString("indicatornum");
                String periodValue = row.getString("period");
                List<String> periodList = indicatorRangeMap.get(indicatorNum);
                // An indicator's list is created on its first row; indicators with no stored range
                // never appear as keys in the result.
                periodList = periodList == null ? new ArrayList<>(16) : periodList;
                periodList.add(periodValue);
                indicatorRangeMap.put(indicatorNum, periodList);
            }
        }finally {
            // Closed in finally so the dataset is released even if iteration throws.
            if(indicatDataSet != null) indicatDataSet.close();
        }
        Map<String, String[]> returnMap = new HashMap<>(indicatorRangeMap.size());
        indicatorRangeMap.forEach((key, periodList) -> {
                 String[] array = periodList.toArray(new String[0]);
                 returnMap.put(key, array);
        });
        return returnMap;
    }

    /**
     *
     * 启用任务调度
     *
     * @return 启用任务调度能否成功(true：成功，false：失败)
     */
    @SdkInternal
    public static boolean enableSchedule() throws Exception {
        // Matches only range rows with a non-empty indicator number; if none exist, no schedule is
        // touched and false is returned.
        QFilter rangeQFilter = new QFilter( "indicatornum", "!=", "");
        DynamicObjectCollection indicatRanges = QueryServiceHelper
                .query("gbs_indicatorrange", "indicatornum", rangeQFilter.toArray());
        if(indicatRanges.isEmpty()) {
            return false;
        }
        // The set removes duplicates, since one indicator can own several period rows.
        Set<String> indicatNumSet = new HashSet<>(indicatRanges.size());
        indicatRanges.forEach(indicatRange -> indicatNumSet.add(indicatRange.getString("indicatornum")));
        return  enableSchedule(indicatNumSet);
    }

    /**
     *
     * 启用任务调度
     *
     * @param indicatNumSet 数值主键集合
     * @return 启用任务调度能否成功(true：成功，false：失败)
     */
    @SdkInternal
    public static boolean enableSchedule(Set<String> indicatNumSet) throws Exception {
        QFilter mappingQFilter = new QFilter("indicatornum", "in", indicatNumSet);
        DynamicObjectCollection indicatMappingDyms = QueryServiceHelper
                .query("gbs_indicatormapping", "indicatorsche", mappingQFilter.toArray());
        // Several indicators can map to the same schedule; the set makes sure each schedule id is
        // passed only once.
        Set<String> scheduleIdSet = new HashSet<>(16);
        indicatMappingDyms.forEach(mappingDym -> scheduleIdSet.add(mappingDym.getString("indicatorsche")));
        return ScheduleServiceHelper.enableSchedule(new ArrayList<>(scheduleIdSet));
    }

    /**
     *
     * 停用任务调度
     *
     * @param indicatNumArray 指标数值标识
     * @return 停用任务调度能否成功(true：成功，false：失败)
     */
    @SdkInternal
    public static boolean disableSchedule(String[] indicatNumArray) {
        if(indicatNumArray.length < 1) {
            return false;
        }
        QFilter numberFilter  = new QFilter("indicatornum", "in", indicatNumArray);
        Map<Object, DynamicObject> indicatMappingDyms =
                BusinessDataServiceHelper.loadFromCache("gbs_indicatormapping", numberFilter.toArray());
        Set<String> scheduleIdSet = new HashSet<>(16);
        for(DynamicObject mappingDym: indicatMappingDyms.values()) {
            // The mapping's schedule field is a reference object, so the id is read from it.
            DynamicObject scheduleDym = mappingDym.getDynamicObject("indicatorsche");
            scheduleIdSet.add(scheduleDym.getString("id"));
        }
        return ScheduleServiceHelper.disableSchedule(new ArrayList<>(scheduleIdSet));
    }

    /**
     *
     * 清理指标对应的周期范围
     *
     * @param indicatPeriodMap 指标对应的周期范围
     * @return 指标对应的周期范围是否清理成功（true：成功，false：失败）
     */
    @SdkInternal
    public static boolean cleanIndicatPeriodRange(Map<String, String[]> indicatPeriodMap) {
        if(indicatPeriodMap.isEmpty()) {
            return false;
        }
        DynamicObjectCollection  indicatPeriodRanges = QueryServiceHelper.query("gbs_indicatorrange",
                "id,indicatornum,period",
                new QFilter("indicatornum", "in", indicatPeriodMap.keySet()).toArray());
        Set<Long> rangeIdSet = new HashSet<>(16);
        for(DynamicObject indicatPeriodRange: indicatPeriodRanges) {
            Long id = indicatPeriodRange.getLong("id");
            String indicatNum = indicatPeriodRange.getString("indicatornum");
            String indicatPeriod = indicatPeriodRange.getString("period");
            // A key whose value is null makes every range row of that indicator deletable.
            // Otherwise only the listed periods go: with {"A": ["M1"]}, rows A/M1 are deleted and
            // A/M2 is kept.
            String[] periodArr = indicatPeriodMap.get(indicatNum);
            if(periodArr == null) {
                rangeIdSet.add(id);
                continue;
            }
            if(Arrays.asList(periodArr).contains(indicatPeriod)) {
                rangeIdSet.add(id);
            }
        }
        // All matched rows are deleted in one operation; the boolean reports only that operation's
        // overall success.
        OperationResult result = OperationServiceHelper.executeOperate("delete", "gbs_indicatorrange",
                rangeIdSet.toArray(new Object[0]), OperateOption.create());
        return result.isSuccess();
    }


    /**
     *
     * 推送指标数据
     *
     * @param indicatBizArgList 推送的指标数据
     * @return 推送成功是否成功（true：成功，false：失败）
     */
    @SdkInternal
    public static boolean pushIndicatData(List<IndicatBizArgs> indicatBizArgList) {
        // An empty list sends nothing and reports failure.
        if (indicatBizArgList.isEmpty()) {
            return false;
        }
        List<List<IndicatBizArgs>> partitionValues = Lists.partition(indicatBizArgList, BATCH_SIZE);
        int pagesSize = partitionValues.size();
        // Product number and account details are read once and repeated in every batch body.
        Object productSn = LicenseServiceHelper.getProductInfo().get("productNo");
        Account account = AccountUtils.getAccountById(RequestContext.get().getAccountId());
        AccountInfoArgs accountInfoArgs = new AccountInfoArgs();
        accountInfoArgs.setAccountId(account.getAccountId());
        accountInfoArgs.setAccountName(account.getAccountName());
        accountInfoArgs.setAccountNumber(account.getAccountNumber());
        Map<String, String> businessHeaders = null;
        try {
            // Header building can fail, for example when app config is missing and requireNonNull
            // throws; any such failure is logged and turns into a false return before anything is
            // sent.
            businessHeaders = getPostHeader();
        } catch (Exception e) {
            log.info("IndicatBizServiceHelper-pushIndicatData-getPostHeaderErr:" + e.getMessage());
            log.error(e);
        }
        if(businessHeaders == null) {
            return false;
        }
        // One parameter map serves every batch; only its "body" entry is replaced per batch. The
        // headers, with their single timestamp and nonce, are reused for all batches.
        Map<String, Object> paramMap = new HashMap<>(16);
        paramMap.put("headers", businessHeaders);
        paramMap.put("url", PUSH_URL);
        log.info("IndicatBizServiceHelper-pushIndicatData-headers:" + businessHeaders);
        boolean isSuccess = true;
        int batchIndex = 1;
        for (List<IndicatBizArgs> partitionValue : partitionValues) {
            // pageSize is the total batch count and pageIndex is 1-based. With three batches the
            // bodies carry 1/3, 2/3 and 3/3, each with a fresh random batchNum.
            JSONObject data = new JSONObject()
                    .fluentPut("productSn", productSn)
                    .fluentPut("accountInfo", JSONObject.toJSON(accountInfoArgs))
                    .fluentPut("pageSize", pagesSize)
                    .fluentPut("pageIndex", batchIndex)
                    .fluentPut("batchNum", UUID.randomUUID().toString())
                    .fluentPut("indicatDataSet", JSONObject.toJSON(partitionValue));
            paramMap.put("body", data);
            log.info("IndicatBizServiceHelper-pushIndicatData-body:" + data);
            Object resultData = null;
            // 调用失败时重试，每次等待时间递增
            for (int i = 0; i < 4; i++) {
                try {
                    resultData = DispatchServiceHelper.invokeBizService("isc", "iscb", "IscApicService",
                            "invokeScriptApi2", new Object[]{"MCAPI_KD_PROXY", paramMap,null });
                } catch (Exception e) {
                    log.error(e);
                    try {
                        Thread.sleep( DELAY_MS * (i + 1));
                    } catch (InterruptedException e1) {
                        // Restores the interrupt flag and stops retrying; resultData is still
                        // null, so the batch counts as failed.
                        Thread.currentThread().interrupt();
                        break;
                    }
                    continue;
                }
                break;
            }
            log.info("IndicatBizServiceHelper-pushIndicatData-resultData:" + resultData);
            // A batch that fails all four attempts, or whose wait is interrupted, ends the push;
            // batches already sent are not undone.
            if(resultData == null) {
                isSuccess = false;
                break;
            }
            // Strips one leading "(" and one trailing ")" so a wrapped response such as
            // ({"errcode":0}) parses as JSON.
            resultData = resultData.toString().replaceAll("^\\(|\\)$", "");
            JSONObject businessResult = JSONObject.parseObject(resultData.toString());
            int errcode = businessResult.getIntValue("errcode");
            // Only errcode 1 is treated as failure; a missing errcode reads as 0 and the push goes
            // on to the next batch.
            if(errcode == 1) {
                isSuccess = false;
                break;
            }
            batchIndex ++;
        }
        return isSuccess;
    }

    /**
     * The nonce and timestamp put in the headers are the exact values signed. X-Api-SignHeaders
     * names these two as the signed headers.
     */
    private static Map<String, String> getPostHeader() throws Exception {
        Map<String, String> map = new HashMap<>();
        map.put("X-Api-ClientID", Objects.requireNonNull(IndicatorUtils.getAppConfig()).getOldGatewayAppId());
        map.put("X-Api-Auth-Version", "2.0");
        Long timeStamp = new Date().getTime();
        map.put("X-Api-TimeStamp", String.valueOf(timeStamp));
        map.put("X-Api-SignHeaders", "X-Api-TimeStamp,X-Api-Nonce");
        // Nonce is drawn from 0 inclusive to Integer.MAX_VALUE exclusive.
        int randomNum = RandomUtils.insecure().randomInt(0, Integer.MAX_VALUE);
        map.put("X-Api-Nonce", String.valueOf(randomNum));
        map.put("X-Api-Signature", getSignCode(timeStamp , randomNum));
        return map;
    }


    private static String getSignCode(Long timeStamp , int random) throws Exception {
        // The string to sign is built as newline-terminated parts in this order: method,
        // URL-encoded path, encoded query "project=…&store=…", nonce line, timestamp line.
        // Changing the order, case or separators changes the signature.
        StringBuilder signBuilder = new StringBuilder();
        signBuilder.append("POST");
        signBuilder.append("\n");
        try {
            signBuilder.append(URLEncoder.encode("/laddercs/ladderlog", "UTF-8"));
            signBuilder.append("\n");
            signBuilder.append(URLEncoder.encode("project", "UTF-8"));
            signBuilder.append("=");
            signBuilder.append(URLEncoder.encode(PROJECT_VALUE, "UTF-8"));
            signBuilder.append("&");
            signBuilder.append(URLEncoder.encode("store", "UTF-8"));
            signBuilder.append("=");
            signBuilder.append(URLEncoder.encode(STORE_VALUE, "UTF-8"));
            signBuilder.append("\n");
            signBuilder.append("x-api-nonce:");
            signBuilder.append(random);
            signBuilder.append("\n");
            signBuilder.append("x-api-timestamp:");
            signBuilder.append(timeStamp);
            signBuilder.append("\n");
            // The secret comes from the same app config that supplied the client id header.
            String secret = IndicatorUtils.getAppConfig().getOldGatewayAppSecret();
            return genFinalSign(signBuilder.toString(), secret);
        } catch (UnsupportedEncodingException e) {
            log.error("UploadStatDataTask 生成签名时，转码失败" , e);
            return signBuilder.toString();
        }
    }

    private static String genFinalSign(String sign, String key) {
        // The algorithm constant is used for both the key spec and the Mac instance, so they
        // always match.
        SecretKeySpec signKey = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), EncryptUtil.HMAC_SHA_256);
        Mac mac = null;
        try {
            mac = Mac.getInstance(EncryptUtil.HMAC_SHA_256);
            mac.init(signKey);
            byte[] rawHmac = mac.doFinal(sign.getBytes(StandardCharsets.UTF_8));
            // The raw 32-byte HMAC becomes 64 lowercase hex characters. That hex text, not the raw
            // bytes, is then Base64-encoded, giving an 88-character signature.
            return Base64.getEncoder().encodeToString(hex(rawHmac).getBytes());
        } catch (Exception e) {
            // Any signing failure is rethrown as an OpenApiException with the SIGN_ERROR code. In
            // pushIndicatData this is caught and the push returns false.
            throw new OpenApiException(e, ApiErrorCode.SIGN_ERROR, "An error occurred during genSHA256:" + e.getMessage(), new Object[0]);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder result = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 255 makes the byte unsigned, so -1 becomes "ff" instead of a
            // sign-extended value.
            String hex = Integer.toHexString(b & 255);
            // Bytes below 16 give a single digit, for example 10 becomes "a", padded here to "0a",
            // so every byte yields exactly two characters.
            if (hex.length() % 2 == 1) {
                hex = "0" + hex;
            }
            result.append(hex);
        }
        return result.toString();
    }



}
