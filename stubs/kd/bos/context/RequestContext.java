// Stand-in for the platform's RequestContext: the signed-in account, set where the platform signs in.
package kd.bos.context;

public class RequestContext {

    /**
     * This stub has one context for all threads; the platform's RequestContext.get() gives the
     * current thread's context.
     */
    private static final RequestContext current = new RequestContext();

    private String accountId;

    public static RequestContext get() {
        return current;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }
}
