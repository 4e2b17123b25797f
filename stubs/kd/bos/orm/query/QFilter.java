// Stand-in for the platform's QFilter: matches rows for the operators "in" and "!=".
package kd.bos.orm.query;

import java.util.Arrays;
import java.util.Collection;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {

    private final String property;

    private final String cp;

    private final Object value;

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter[] toArray() {
        return new QFilter[]{ this };
    }

    public boolean match(DynamicObject row) {
        Object rowValue = row.get(property);
        if(rowValue == null) {
            return false;
        }
        if("!=".equals(cp)) {
            return !rowValue.equals(value);
        }
        if(!"in".equals(cp)) {
            // Other operators throw in this stub, unlike the platform's QFilter, which also takes
            // "=", ">" and more.
            throw new UnsupportedOperationException(cp);
        }
        Collection<?> values = value instanceof Collection ? (Collection<?>) value : Arrays.asList((Object[]) value);
        return values.contains(rowValue);
    }
}
