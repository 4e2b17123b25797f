/*
 * Checks ServiceFactory.getService by name: three names give instances of their classes, the same
 * object on every call, and an unknown name throws a RuntimeException whose message starts with
 * that name.
 */
package kd.bd.gbs.servicehelper;

import kd.bd.gbs.mservice.bgtask.BgTaskExceptionServiceImpl;
import kd.bd.gbs.mservice.upgrade.IndicatUpdateService;
import kd.bd.gbs.mservice.upgradeNotification.UpgradeNotificationMserviceImpl;
import org.junit.Test;

import static org.junit.Assert.*;

public class ServiceFactoryTest {

    @Test
    public void getServiceGivesOneInstanceOfEachNamedImplementation() {
        Object service = ServiceFactory.getService("IndicatUpdateService");
        assertTrue(service instanceof IndicatUpdateService);
        // assertSame demands the very same object, so the factory must keep one instance per name.
        assertSame(service, ServiceFactory.getService("IndicatUpdateService"));
        assertTrue(ServiceFactory.getService("BgTaskExceptionService") instanceof BgTaskExceptionServiceImpl);
        assertTrue(ServiceFactory.getService("UpgradeNotificationMservice") instanceof UpgradeNotificationMserviceImpl);
    }

    @Test
    public void unknownNameThrows() {
        try {
            ServiceFactory.getService("NoSuchService");
            // fail throws AssertionError, an Error, so the catch below does not swallow it.
            fail();
        } catch (RuntimeException e) {
            assertEquals("NoSuchService对应的服务实现未找到。", e.getMessage());
        }
    }
}
