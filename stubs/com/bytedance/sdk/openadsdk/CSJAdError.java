// Stand-in for the error object the CSJ (Toutiao) ad SDK hands to a failed splash load; the project
// reads getCode()/getMessage() by reflection. Also the stand-in's one rule for failing a load.
package com.bytedance.sdk.openadsdk;

public class CSJAdError {

    private final int mCode;
    private final String mMessage;

    CSJAdError(int code, String message) {
        mCode = code;
        mMessage = message;
    }

    /** A slot without an id (the config names none) cannot be served. */
    static CSJAdError check(AdSlot slot) {
        // A missing or empty code id is the only way a load fails here, always with code 20001.
        // Any other slot is served.
        return slot.codeId == null || slot.codeId.isEmpty() ? new CSJAdError(20001, "no slot id") : null;
    }

    public int getCode() { return mCode; }
    public String getMessage() { return mMessage; }
}
