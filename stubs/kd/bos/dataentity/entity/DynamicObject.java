// Stand-in for the platform's DynamicObject: one row, its field values by name.
package kd.bos.dataentity.entity;

import java.util.HashMap;

import kd.bos.algo.Row;

public class DynamicObject extends HashMap<String, Object> implements Row {

    @Override
    public String getString(String field) {
        Object value = get(field);
        return value == null ? null : String.valueOf(value);
    }

    public long getLong(String field) {
        return ((Number) get(field)).longValue();
    }

    public DynamicObject getDynamicObject(String field) {
        return (DynamicObject) get(field);
    }
}
