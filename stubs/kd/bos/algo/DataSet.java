// Stand-in for the platform's DataSet: rows held in memory.
package kd.bos.algo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;

public class DataSet implements Iterable<Row> {

    private final List<Row> rows;

    public DataSet(List<Row> rows) {
        this.rows = rows;
    }

    public DataSet groupBy(String[] fields) {
        Set<Row> groups = new LinkedHashSet<>();
        for(Row row : rows) {
            DynamicObject group = new DynamicObject();
            for(String field : fields) {
                group.put(field, row.getString(field));
            }
            groups.add(group);
        }
        return new DataSet(new ArrayList<>(groups));
    }

    public DataSet finish() {
        return this;
    }

    @Override
    public Iterator<Row> iterator() {
        return rows.iterator();
    }

    public void close() {
        rows.clear();
    }
}
