// Stand-in for the platform's OperationServiceHelper: the "delete" operation on the in-memory store.
package kd.bos.servicehelper.operation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.servicehelper.QueryServiceHelper;

public class OperationServiceHelper {

    public static OperationResult executeOperate(String operationKey, String entity, Object[] ids, OperateOption option) {
        // Only delete works in this stub; the platform runs any operation the entity defines, such
        // as save.
        if(!"delete".equals(operationKey)) {
            throw new UnsupportedOperationException(operationKey);
        }
        List<Object> idList = Arrays.asList(ids);
        List<DynamicObject> rows = QueryServiceHelper.STORE.getOrDefault(entity, new ArrayList<>());
        int before = rows.size();
        rows.removeIf(row -> idList.contains(row.get("id")));
        return new OperationResult(before - rows.size() == ids.length);
    }
}
