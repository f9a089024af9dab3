/*
 * Checks the round trips of AES and DES and how each handles a wrong key. It also checks one known
 * MD5 digest.
 */
package com.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.utils.encrypt.AES;
import com.utils.encrypt.DES;
import com.utils.encrypt.MD5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the encryption jobs rest on: round trips, wrong keys, a known digest. */
@RunWith(RobolectricTestRunner.class)
public class EncryptTest {

    @Test
    public void aesAndDesRoundTripAndRefuseWrongKey() {
        // Non-ASCII text and JSON characters check that the round trip keeps UTF-8 text intact.
        String text = "玩家存档 {\"coins\":42}";
        String aes = AES.encrypt("seed-1", text);
        assertNotEquals(text, aes);
        assertEquals(text, AES.decrypt("seed-1", aes));
        // AES with the wrong key gives the empty string. DES below gives some other text instead,
        // so only inequality is asserted there. The argument order also differs: AES takes the key
        // first, DES takes the text first.
        assertEquals("", AES.decrypt("seed-2", aes));

        String des = DES.encryptDES(text, "key-1");
        assertNotEquals(text, des);
        assertEquals(text, DES.decryptDES(des, "key-1"));
        assertNotEquals(text, DES.decryptDES(des, "key-2"));
    }

    @Test
    public void md5GivesLowercaseHexOfKnownValue() {
        // The well-known MD5 of "abc", which also checks that the hex is lowercase and
        // zero-padded.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.encode("abc"));
    }
}
