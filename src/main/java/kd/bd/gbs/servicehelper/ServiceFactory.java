/*
 * Resolves a service name to a shared implementation: a static table maps each name to a fully
 * qualified class name, and the type container returns that class's singleton, registering it on
 * first use.
 */
package kd.bd.gbs.servicehelper;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.TypesContainer;
import kd.bos.dataentity.resource.ResManager;

/**
 * @Description 服务实现工厂
 */
public class ServiceFactory {

    /**
     * 服务实现缓存
     */
    private static Map<String,String> serviceMap = new HashMap<>();

    static {
        serviceMap.put("IndicatUpdateService","kd.bd.gbs.mservice.upgrade.IndicatUpdateService");
        //后台任务执行异常消息发送
        serviceMap.put("BgTaskExceptionService","kd.bd.gbs.mservice.bgtask.BgTaskExceptionServiceImpl");
        //版本消息通知升级服务
        serviceMap.put("UpgradeNotificationMservice","kd.bd.gbs.mservice.upgradeNotification.UpgradeNotificationMserviceImpl");
    }

    public static Object getService(String serviceName){
        String className = serviceMap.get(serviceName);
        // An unregistered name throws a localized RuntimeException that includes the requested
        // name, so callers never receive null.
        if(className == null) {
            throw new RuntimeException(ResManager.loadKDString("%1$s对应的服务实现未找到。", "ServiceFactory_0", "bd-gbs-servicehelper", new Object[]{serviceName}));
        }
        return TypesContainer.getOrRegisterSingletonInstance(className);
    }
}
