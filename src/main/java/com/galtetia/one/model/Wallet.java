package com.galtetia.one.model;

import app.core.Logger3;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class Wallet {
    /**
     * Instance fields, matched case-sensitively against account type and account status.
     */
    String RESPONSE_JSV_ACCOUNT_TYPE_MAIN = "Main";
    String RESPONSE_JSV_ACCOUNT_CASHBACK = "CashBack";
    String RESPONSE_JSV_ACCOUNT_ACTIVE = "Active";

    @SerializedName(value = "walletId")
    protected String mWalletId;

    @SerializedName(value = "accounts")
    protected List<Account> mAccounts;

    /**
     * Returns the first account whose type equals accountType and whose status is exactly
     * "Active". Returns null when there is no match or no account list. accountType must not be
     * null, because equals is called on it.
     */
    public Account getAccount(String accountType){
        Account account = null;

        if (mAccounts != null && !mAccounts.isEmpty()) {
            for (Account currentAccount : mAccounts) {
                if (accountType.equals(currentAccount.getAccountType()) && RESPONSE_JSV_ACCOUNT_ACTIVE.equals(currentAccount.getAccountStatus())) {
                    account = currentAccount;
                    break;
                }
            }
        }
        return account;
    }

    /**
     * Adds the main and cashback balances of active accounts. An account that is absent or has a
     * null balance or amount adds nothing. Each amount is read as a double before it is added.
     */
    public double getWalletTotalAmount() {

        double totalAmount = 0;

        try {
            Account mainAccount = getAccount(RESPONSE_JSV_ACCOUNT_TYPE_MAIN);
            Account cashbackAccount = getAccount(RESPONSE_JSV_ACCOUNT_CASHBACK);

            double mainAmount = 0;
            boolean mainAccountExist = false;

            if (mainAccount != null && mainAccount.getAccountBalance() != null && mainAccount.getAccountBalance().getBalance() != null
                    && mainAccount.getAccountBalance().getBalance().getAmount() != null) {
                mainAmount = mainAccount.getAccountBalance().getBalance().getAmount().doubleValue();
                mainAccountExist = true;
            }

            double cashbackAmount = 0;
            boolean cashbackAccountExist = false;

            if (cashbackAccount != null && cashbackAccount.getAccountBalance() != null && cashbackAccount.getAccountBalance().getBalance() != null
                    && cashbackAccount.getAccountBalance().getBalance().getAmount() != null) {
                cashbackAmount = cashbackAccount.getAccountBalance().getBalance().getAmount().doubleValue();
                cashbackAccountExist = true;
            }

            if (mainAccountExist) {
                totalAmount = totalAmount + mainAmount;
            }
            if (cashbackAccountExist) {
                totalAmount = totalAmount + cashbackAmount;
            }

        } catch (NullPointerException e) {
            // Reached when some other expected field is null. The sum is built only after
            // both accounts are read, so the method then returns 0.
            Logger3.log("Data Formatter", "Some field is missing");
        }
        return totalAmount;
    }
}
