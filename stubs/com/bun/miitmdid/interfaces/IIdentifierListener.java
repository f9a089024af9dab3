// Stand-in for MSA's com.bun.miitmdid.interfaces.IIdentifierListener (the OAID service, not served
// by any registry here): the listener SdkHelper implements.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
