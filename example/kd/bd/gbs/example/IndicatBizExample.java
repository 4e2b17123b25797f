/*
 * Runs each indicator service once against the in-memory store and prints each result. It first
 * fills the store with two disabled schedules, mappings from IND01 and IND02 to those schedules,
 * and three period ranges. It then makes account 100 current, sets the old gateway id and secret,
 * and gives the integration server that same secret. The calls share this state in order, so each
 * printed store shows the changes made by the calls before it.
 */
package kd.bd.gbs.example;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bd.gbs.core.common.args.IndicatBizArgs;
import kd.bd.gbs.servicehelper.ServiceFactory;
import kd.bd.gbs.servicehelper.indicat.IndicatBizServiceHelper;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.TypesContainer;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dc.api.model.Account;
import kd.bos.dc.utils.AccountUtils;
import kd.isc.iscb.IscApicService;

import static kd.bos.servicehelper.QueryServiceHelper.STORE;

/**
 * @Description 示例：扮演平台，填入数据、登录账套、配置应用与集成服务后，依次调用各项服务
 */
public class IndicatBizExample {

    public static void main(String[] args) throws Exception {
        DynamicObject schedule1 = row("id", "sch1", "enable", false);
        DynamicObject schedule2 = row("id", "sch2", "enable", false);
        // The mapping rows below hold these same schedule objects, so a flag changed through an
        // indicator shows up in every later print of sch_schedule.
        STORE.put("sch_schedule", new ArrayList<>(Arrays.asList(schedule1, schedule2)));
        STORE.put("gbs_indicatormapping", new ArrayList<>(Arrays.asList(
                row("id", 11L, "indicatornum", "IND01", "indicatorsche", schedule1),
                row("id", 12L, "indicatornum", "IND02", "indicatorsche", schedule2))));
        STORE.put("gbs_indicatorrange", new ArrayList<>(Arrays.asList(
                row("id", 1L, "indicatornum", "IND01", "period", "2026-02"),
                row("id", 2L, "indicatornum", "IND01", "period", "2026-01"),
                row("id", 3L, "indicatornum", "IND02", "period", "2026-01"))));
        // The account is registered before it is made current; the helper test expects each pushed
        // batch to carry this account's id, name and number.
        AccountUtils.ACCOUNTS.put("100", new Account("100", "Example account", "EX01"));
        RequestContext.get().setAccountId("100");
        System.setProperty("gbs.oldgateway.appid", "example-app");
        System.setProperty("gbs.oldgateway.appsecret", "example-secret");
        // TypesContainer keeps one instance per class name, so any lookup of this name gets this
        // object and the bodies it has kept.
        IscApicService server = TypesContainer.getOrRegisterSingletonInstance("kd.isc.iscb.IscApicService");
        // The server accepts only requests signed with this secret, so it must match
        // gbs.oldgateway.appsecret or the push is refused.
        server.setAppSecret("example-secret");

        Map<String, String[]> ranges = IndicatBizServiceHelper.getIndicatPeriodRange(new String[]{ "IND01", "IND02" });
        ranges.forEach((num, periods) -> System.out.println("getIndicatPeriodRange: " + num + " " + Arrays.toString(periods)));
        System.out.println("enableSchedule(): " + IndicatBizServiceHelper.enableSchedule() + " " + STORE.get("sch_schedule"));
        System.out.println("disableSchedule([IND01]): " + IndicatBizServiceHelper.disableSchedule(new String[]{ "IND01" }) + " " + STORE.get("sch_schedule"));
        System.out.println("enableSchedule({IND01}): " + IndicatBizServiceHelper.enableSchedule(Collections.singleton("IND01")) + " " + STORE.get("sch_schedule"));
        Map<String, String[]> clean = new HashMap<>();
        clean.put("IND01", new String[]{ "2026-01" });
        System.out.println("cleanIndicatPeriodRange(IND01 [2026-01]): " + IndicatBizServiceHelper.cleanIndicatPeriodRange(clean) + " " + STORE.get("gbs_indicatorrange"));

        List<IndicatBizArgs> data = new ArrayList<>();
        for(int i = 1; i <= 3; i++) {
            IndicatBizArgs arg = new IndicatBizArgs();
            arg.setIndicatorNum("IND01");
            arg.setPeriod("2026-0" + i);
            arg.setValue(String.valueOf(i * 100));
            data.add(arg);
        }
        // Three items fit in one batch of up to a thousand, so the server should keep one body.
        System.out.println("pushIndicatData: " + IndicatBizServiceHelper.pushIndicatData(data) + ", server kept " + server.getBodies());

        for(String name : new String[]{ "IndicatUpdateService", "BgTaskExceptionService", "UpgradeNotificationMservice" }) {
            System.out.println("getService(" + name + "): " + ServiceFactory.getService(name).getClass().getName());
        }
    }

    /**
     * Takes name, value pairs: row("id", "sch1", "enable", false) gives {id=sch1, enable=false};
     * an odd count throws ArrayIndexOutOfBoundsException and a non-String name throws
     * ClassCastException.
     */
    private static DynamicObject row(Object... fieldValues) {
        DynamicObject row = new DynamicObject();
        for(int i = 0; i < fieldValues.length; i += 2) {
            row.put((String) fieldValues[i], fieldValues[i + 1]);
        }
        return row;
    }
}
