// Stand-in for the TapTap SDK v3 language setting (com.tds.common.localize.TapLanguage).
package com.tds.common.localize;

public enum TapLanguage {
    AUTO
}
