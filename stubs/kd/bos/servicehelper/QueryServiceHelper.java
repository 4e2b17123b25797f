// Stand-in for the platform's QueryServiceHelper: holds the in-memory store that the other stand-ins share.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {

    /**
     * 内存数据：实体名对应的行
     */
    public static final Map<String, List<DynamicObject>> STORE = new HashMap<>();

    public static List<DynamicObject> rows(String entity, QFilter[] filters) {
        List<DynamicObject> rows = new ArrayList<>();
        for(DynamicObject row : STORE.getOrDefault(entity, Collections.emptyList())) {
            if(Arrays.stream(filters).allMatch(filter -> filter.match(row))) {
                rows.add(row);
            }
        }
        return rows;
    }

    public static DynamicObjectCollection query(String entity, String fields, QFilter[] filters) {
        DynamicObjectCollection result = new DynamicObjectCollection();
        for(DynamicObject row : rows(entity, filters)) {
            DynamicObject picked = new DynamicObject();
            for(String field : fields.split(",")) {
                Object value = row.get(field);
                // 引用对象取其主键
                picked.put(field, value instanceof DynamicObject ? ((DynamicObject) value).get("id") : value);
            }
            result.add(picked);
        }
        return result;
    }

    public static DataSet queryDataSet(String algoKey, String entity, String fields, QFilter[] filters, String orderBy) {
        List<Row> rows = new ArrayList<>(query(entity, fields, filters));
        // Each part is taken as a bare field name in this stub, so a "desc" suffix is not read,
        // unlike the platform's orderBy.
        List<String> orderFields = Arrays.asList(orderBy.split(","));
        // 稳定排序：先按最后的字段排，最后按第一个字段排
        Collections.reverse(orderFields);
        for(String field : orderFields) {
            rows.sort(Comparator.comparing((Row row) -> row.getString(field), Comparator.nullsFirst(Comparator.naturalOrder())));
        }
        return new DataSet(rows);
    }
}
