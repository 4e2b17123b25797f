/*
 * Tests IndicatBizServiceHelper on the in-memory stubs. Before each test the store is refilled,
 * account 100 is made current, the old gateway id and secret are set, and the integration server
 * gets that secret and an empty body list. Schedule tests read the two schedule objects' enable
 * flags, range tests read the store, and push tests read the server's kept bodies.
 */
package kd.bd.gbs.servicehelper.indicat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import com.alibaba.fastjson.JSONObject;
import kd.bd.gbs.core.common.args.IndicatBizArgs;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.TypesContainer;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dc.api.model.Account;
import kd.bos.dc.utils.AccountUtils;
import kd.isc.iscb.IscApicService;
import org.junit.Before;
import org.junit.Test;

import static kd.bos.servicehelper.QueryServiceHelper.STORE;
import static org.junit.Assert.*;

public class IndicatBizServiceHelperTest {

    /**
     * JUnit 4 builds a new test object for each test, so both schedules start disabled every time.
     */
    private final DynamicObject schedule1 = row("id", "sch1", "enable", false);

    private final DynamicObject schedule2 = row("id", "sch2", "enable", false);

    private final IscApicService server = TypesContainer.getOrRegisterSingletonInstance("kd.isc.iscb.IscApicService");

    @Before
    public void fillStore() {
        // These are ArrayList copies because the delete stub removes rows in place, and a bare
        // Arrays.asList list is fixed-size.
        STORE.put("sch_schedule", new ArrayList<>(Arrays.asList(schedule1, schedule2)));
        STORE.put("gbs_indicatormapping", new ArrayList<>(Arrays.asList(
                row("id", 11L, "indicatornum", "IND01", "indicatorsche", schedule1),
                row("id", 12L, "indicatornum", "IND02", "indicatorsche", schedule2))));
        // IND01 has 2026-01 twice, on ids 2 and 3, so the range test can show that duplicates
        // collapse.
        STORE.put("gbs_indicatorrange", new ArrayList<>(Arrays.asList(
                row("id", 1L, "indicatornum", "IND01", "period", "2026-02"),
                row("id", 2L, "indicatornum", "IND01", "period", "2026-01"),
                row("id", 3L, "indicatornum", "IND01", "period", "2026-01"),
                row("id", 4L, "indicatornum", "IND02", "period", "2026-01"),
                row("id", 5L, "indicatornum", "IND02", "period", "2026-02"))));
        AccountUtils.ACCOUNTS.put("100", new Account("100", "Test account", "T01"));
        RequestContext.get().setAccountId("100");
        System.setProperty("gbs.oldgateway.appid", "test-app");
        System.setProperty("gbs.oldgateway.appsecret", "test-secret");
        server.setAppSecret("test-secret");
        // The server is one object for the whole run, so bodies kept from earlier tests are
        // dropped here.
        server.getBodies().clear();
    }

    @Test
    public void getIndicatPeriodRangeGivesEachPeriodOnce() {
        Map<String, String[]> ranges = IndicatBizServiceHelper.getIndicatPeriodRange(new String[]{ "IND01" });
        assertEquals(Collections.singleton("IND01"), ranges.keySet());
        // Rows 2026-02, 2026-01, 2026-01 must come back once each and in ascending order.
        assertArrayEquals(new String[]{ "2026-01", "2026-02" }, ranges.get("IND01"));
    }

    @Test
    public void enableScheduleEnablesEveryRangedIndicatorsSchedule() throws Exception {
        assertTrue(IndicatBizServiceHelper.enableSchedule());
        assertEquals(true, schedule1.get("enable"));
        assertEquals(true, schedule2.get("enable"));
    }

    @Test
    public void enableScheduleOfSetEnablesOnlyTheirSchedules() throws Exception {
        assertTrue(IndicatBizServiceHelper.enableSchedule(Collections.singleton("IND02")));
        assertEquals(false, schedule1.get("enable"));
        assertEquals(true, schedule2.get("enable"));
    }

    @Test
    public void disableScheduleLeavesTheOtherIndicatorsScheduleEnabled() {
        // Both start enabled so the test can see that only IND01's schedule is turned off.
        schedule1.put("enable", true);
        schedule2.put("enable", true);
        assertTrue(IndicatBizServiceHelper.disableSchedule(new String[]{ "IND01" }));
        assertEquals(false, schedule1.get("enable"));
        assertEquals(true, schedule2.get("enable"));
    }

    @Test
    public void cleanDeletesAllRangesForNullAndOnlyListedPeriodsOtherwise() {
        Map<String, String[]> periods = new HashMap<>();
        periods.put("IND01", null);
        periods.put("IND02", new String[]{ "2026-02" });
        assertTrue(IndicatBizServiceHelper.cleanIndicatPeriodRange(periods));
        // IND01 with null removes ids 1, 2 and 3; IND02 with 2026-02 removes id 5; only id 4
        // remains.
        assertEquals(Collections.singletonList(4L), Arrays.asList(STORE.get("gbs_indicatorrange").stream().map(row -> row.get("id")).toArray()));
    }

    @Test
    public void emptyInputGivesNullOrFalse() throws Exception {
        assertNull(IndicatBizServiceHelper.getIndicatPeriodRange(new String[0]));
        assertFalse(IndicatBizServiceHelper.disableSchedule(new String[0]));
        assertFalse(IndicatBizServiceHelper.cleanIndicatPeriodRange(new HashMap<>()));
        // With no range rows, no indicator has a range, so enableSchedule() returns false and
        // changes no schedule.
        STORE.remove("gbs_indicatorrange");
        assertFalse(IndicatBizServiceHelper.enableSchedule());
        assertEquals(false, schedule1.get("enable"));
    }

    @Test
    public void pushIndicatDataSendsSignedBatchesOfAThousand() {
        // 2500 items go out as batches of 1000, 1000 and 500; pageSize holds the batch count, 3,
        // not the number of items in a batch.
        assertTrue(IndicatBizServiceHelper.pushIndicatData(data(2500)));
        assertEquals(3, server.getBodies().size());
        for(int i = 0; i < 3; i++) {
            JSONObject body = server.getBodies().get(i);
            assertEquals(3, body.getIntValue("pageSize"));
            assertEquals(i + 1, body.getIntValue("pageIndex"));
            assertEquals("{\"accountId\":\"100\",\"accountName\":\"Test account\",\"accountNumber\":\"T01\"}", body.getString("accountInfo"));
            assertEquals(i < 2 ? 1000 : 500, body.getJSONArray("indicatDataSet").size());
        }
    }

    @Test
    public void pushWithoutDataOrAppIdSendsNothing() {
        assertFalse(IndicatBizServiceHelper.pushIndicatData(new ArrayList<>()));
        // fillStore sets the property again before the next test, so it need not be restored here.
        System.clearProperty("gbs.oldgateway.appid");
        assertFalse(IndicatBizServiceHelper.pushIndicatData(data(1)));
        assertTrue(server.getBodies().isEmpty());
    }

    @Test
    public void pushStopsAfterTheFirstBatchThatTheServerRefuses() {
        List<String> sent = new ArrayList<>();
        // Collects the helper's log lines that contain "-body:", each one counted as a batch the
        // push tried to send.
        Handler handler = new Handler() {
            public void publish(LogRecord record) {
                if(record.getMessage().contains("-body:")) sent.add(record.getMessage());
            }
            public void flush() {}
            public void close() {}
        };
        Logger logger = Logger.getLogger(IndicatBizServiceHelper.class.getName());
        logger.addHandler(handler);
        // This secret differs from gbs.oldgateway.appsecret, so every signature fails and the
        // server answers with errcode 1.
        server.setAppSecret("other-secret");
        assertFalse(IndicatBizServiceHelper.pushIndicatData(data(2500)));
        logger.removeHandler(handler);
        // One logged body out of three batches: the push gave up after the first refusal.
        assertEquals(1, sent.size());
        assertTrue(server.getBodies().isEmpty());
    }

    /**
     * The timeout fails the test if the push sleeps through its retries instead of stopping.
     */
    @Test(timeout = 5000)
    public void interruptedPushStopsInsteadOfRetrying() {
        // An empty secret makes the server's HMAC key throw, so the push waits to retry.
        server.setAppSecret("");
        // With the flag already set, Thread.sleep or Object.wait throws InterruptedException at
        // once.
        Thread.currentThread().interrupt();
        assertFalse(IndicatBizServiceHelper.pushIndicatData(data(1)));
        // Thread.interrupted reads and clears the flag: the assert shows the push left it set, and
        // clearing it keeps the flag out of later tests on this thread.
        assertTrue(Thread.interrupted());
    }

    private static List<IndicatBizArgs> data(int count) {
        List<IndicatBizArgs> data = new ArrayList<>();
        for(int i = 0; i < count; i++) {
            IndicatBizArgs arg = new IndicatBizArgs();
            arg.setIndicatorNum("IND01");
            arg.setValue(String.valueOf(i));
            data.add(arg);
        }
        return data;
    }

    private static DynamicObject row(Object... fieldValues) {
        DynamicObject row = new DynamicObject();
        for(int i = 0; i < fieldValues.length; i += 2) {
            row.put((String) fieldValues[i], fieldValues[i + 1]);
        }
        return row;
    }
}
