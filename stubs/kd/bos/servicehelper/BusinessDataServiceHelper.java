// Stand-in for the platform's BusinessDataServiceHelper: whole rows of the in-memory store.
package kd.bos.servicehelper;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {

    public static Map<Object, DynamicObject> loadFromCache(String entity, QFilter[] filters) {
        Map<Object, DynamicObject> rows = new LinkedHashMap<>();
        QueryServiceHelper.rows(entity, filters).forEach(row -> rows.put(row.get("id"), row));
        return rows;
    }
}
