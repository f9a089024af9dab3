// Stand-in for the TapTap SDK v3 login error (com.taptap.sdk.AccountGlobalError).
package com.taptap.sdk;

public class AccountGlobalError {

    private final String message;

    AccountGlobalError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
