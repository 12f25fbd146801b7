/*
 * Robolectric test of QvEncryptKeyStoreUtil: AES and RSA strings are encoded and decoded back,
 * then initKeyStore is run again and the stored AES key and an earlier cipher text are checked.
 */
package com.taltalia.qvlib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.taltalia.qvlib.QvTestApp;
import com.taltalia.qvlib.helper.QvSpHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = QvTestApp.class)
public class QvEncryptKeyStoreUtilTest {

    @Test
    public void aesAndRsaRoundTripWithTheKeyKeptAcrossStarts() {
        // Sets up the keys that each call below uses.
        QvEncryptKeyStoreUtil.initKeyStore();
        String aes = QvEncryptKeyStoreUtil.encodeWithAes("admin:123456");
        String rsa = QvEncryptKeyStoreUtil.encryptWithRsa("device-password");
        // Cipher text differs from the input, so the round trips below do not just pass plain text
        // through.
        assertNotEquals("admin:123456", aes);
        assertNotEquals("device-password", rsa);
        assertEquals("admin:123456", QvEncryptKeyStoreUtil.decodeWithAes(aes));
        assertEquals("device-password", QvEncryptKeyStoreUtil.decryptWithRsa(rsa));

        // The AES key is stored RSA-encrypted in the config preferences; the next start reads it
        // back instead of making a new one, so earlier cipher text still decodes.
        String storedKey = QvSpHelper.getInstance().getLocalAesKey();
        QvEncryptKeyStoreUtil.initKeyStore();
        assertEquals(storedKey, QvSpHelper.getInstance().getLocalAesKey());
        assertEquals("admin:123456", QvEncryptKeyStoreUtil.decodeWithAes(aes));
    }
}
