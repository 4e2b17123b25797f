/*
 * Plain holder of an account's id, name and number as strings; the helper test expects each pushed
 * batch to carry them as the JSON string accountInfo.
 */
package kd.bd.gbs.core.common.args;

/**
 * @Description 账套信息参数
 */
public class AccountInfoArgs {

    /**
     * 账套主键
     */
    private String accountId;

    /**
     * 账套名称
     */
    private String accountName;

    /**
     * 账套编码
     */
    private String accountNumber;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }
}
