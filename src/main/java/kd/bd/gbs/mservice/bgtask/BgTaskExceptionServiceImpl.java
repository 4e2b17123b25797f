package kd.bd.gbs.mservice.bgtask;

/**
 * @Description 后台任务执行异常消息发送
 */
public class BgTaskExceptionServiceImpl {
}
