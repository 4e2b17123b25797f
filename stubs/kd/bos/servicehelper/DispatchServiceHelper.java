// Stand-in for the platform's DispatchServiceHelper: calls the method by name on the one instance of the service.
package kd.bos.servicehelper;

import java.lang.reflect.Method;

import kd.bos.dataentity.TypesContainer;

public class DispatchServiceHelper {

    public static Object invokeBizService(String cloudId, String appId, String serviceName, String methodName, Object... paramObjs) throws Exception {
        Object service = TypesContainer.getOrRegisterSingletonInstance("kd." + cloudId + "." + appId + "." + serviceName);
        for(Method method : service.getClass().getMethods()) {
            if(method.getName().equals(methodName)) {
                return method.invoke(service, paramObjs);
            }
        }
        throw new NoSuchMethodException(serviceName + "." + methodName);
    }
}
