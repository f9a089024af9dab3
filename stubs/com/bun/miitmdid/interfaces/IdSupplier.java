// Stand-in for MSA's com.bun.miitmdid.interfaces.IdSupplier (the OAID service, not served by any
// registry here): what SdkHelper reads the OAID from.
package com.bun.miitmdid.interfaces;

/**
 * Offers only getOAID, where the MSA interface also has isSupported, getVAID and getAAID.
 */
public interface IdSupplier {
    String getOAID();
}
