package kd.bd.gbs.mservice.upgradeNotification;

/**
 * @Description 版本消息通知升级服务
 */
public class UpgradeNotificationMserviceImpl {
}
