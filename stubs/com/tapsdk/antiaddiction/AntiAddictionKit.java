// Stand-in for the TapTap SDK v3 anti-addiction core (com.tapsdk.antiaddiction.AntiAddictionKit):
// the stand-in's players are adults, whose play time has no limit.
package com.tapsdk.antiaddiction;

public class AntiAddictionKit {

    public static int currentUserRemainingTime() {
        return Integer.MAX_VALUE;
    }
}
