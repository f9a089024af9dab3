/*
 * Drives the keychain through DGFramework.callNative as the game's script would. keychainSet takes
 * a JSON object with key and value, while keychainGet and keychainRemove take the bare key.
 */
package com.utils;

import static org.junit.Assert.assertEquals;

import com.DGFramework;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testutil.Host;

/** Keychain set / get / remove / clear as the game's JavaScript reaches them. */
@RunWith(RobolectricTestRunner.class)
public class KeychainTest {

    @Test
    public void setGetRemoveAndClear() {
        Host.start(false);
        DGFramework.callNative("keychainSet", "{\"key\":\"save\",\"value\":\"slot-1\"}");
        DGFramework.callNative("keychainSet", "{\"key\":\"name\",\"value\":\"玩家\"}");
        assertEquals("slot-1", DGFramework.callNative("keychainGet", "save"));

        DGFramework.callNative("keychainRemove", "save");
        // A key that is missing reads back as "", not null. Removing one key leaves the others in
        // place.
        assertEquals("", DGFramework.callNative("keychainGet", "save"));
        assertEquals("玩家", DGFramework.callNative("keychainGet", "name"));

        // keychainClear removes every key.
        DGFramework.callNative("keychainClear", "");
        assertEquals("", DGFramework.callNative("keychainGet", "name"));
    }
}
