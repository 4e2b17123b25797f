// Stand-in for the platform's AccountUtils: the accounts of this data center, by id.
package kd.bos.dc.utils;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dc.api.model.Account;

public class AccountUtils {

    /**
     * 账套：主键对应的账套
     */
    public static final Map<String, Account> ACCOUNTS = new HashMap<>();

    public static Account getAccountById(String accountId) {
        return ACCOUNTS.get(accountId);
    }
}
