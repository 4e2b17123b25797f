// Stand-in for the platform's Account: one data center account.
package kd.bos.dc.api.model;

public class Account {

    private final String accountId;

    private final String accountName;

    private final String accountNumber;

    public Account(String accountId, String accountName, String accountNumber) {
        this.accountId = accountId;
        this.accountName = accountName;
        this.accountNumber = accountNumber;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getAccountNumber() {
        return accountNumber;
    }
}
