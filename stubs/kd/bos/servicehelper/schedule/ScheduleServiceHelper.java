// Stand-in for the platform's ScheduleServiceHelper: sets "enable" on rows of sch_schedule in the in-memory store.
package kd.bos.servicehelper.schedule;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class ScheduleServiceHelper {

    public static boolean enableSchedule(List<String> scheduleIds) {
        return setEnable(scheduleIds, true);
    }

    public static boolean disableSchedule(List<String> scheduleIds) {
        return setEnable(scheduleIds, false);
    }

    private static boolean setEnable(List<String> scheduleIds, boolean enable) {
        List<DynamicObject> schedules = QueryServiceHelper.rows("sch_schedule", new QFilter("id", "in", scheduleIds).toArray());
        schedules.forEach(schedule -> schedule.put("enable", enable));
        return schedules.size() == scheduleIds.size();
    }
}
