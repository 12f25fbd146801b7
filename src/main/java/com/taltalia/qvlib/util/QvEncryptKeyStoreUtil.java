/*
 * Keeps one locally generated AES key, protects it with an RSA key pair in the Android KeyStore,
 * and uses it to encrypt and decrypt strings. initKeyStore must run first. It loads the KeyStore,
 * creates the "key2" pair if absent, migrates any AES key stored under the older "key" pair, then
 * decrypts the stored AES key and builds the shared encrypt, decrypt and log ciphers from it.
 * QvSpHelper holds the AES key only in RSA-encrypted form, while the plain bytes stay in static
 * fields for the life of the process. The encode and decode methods reuse those Cipher objects and
 * re-initialise one after any failure. RsaEncrypt instead works on its own, with a public key
 * embedded in the code rather than the KeyStore pair.
 */
package com.taltalia.qvlib.util;

import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.text.TextUtils;

import com.taltalia.qvlib.base.QvBaseApp;
import com.taltalia.qvlib.common.QvLibConfig;
import com.taltalia.qvlib.helper.QvSpHelper;
import app.common.BytesCodec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

import app.common.HexCodec;

/**
 * All state is static, so the class acts as one process-wide instance that is usable only after
 * initKeyStore has run.
 */
public class QvEncryptKeyStoreUtil {
    public static final String CHARSET = "utf-8";
    private static final String KEY_ALGORITHM = "AES";
    /**
     * Not final because initKeyStore(String, String, IvParameterSpec) replaces it. The value in
     * force when initAesKey runs decides whether the ciphers get the IV, which happens only when
     * it contains "CBC".
     */
    private static String CIPHER_ALGORITHM = "AES/ECB/PKCS7Padding";
    private static final String SHA1PRNG = "SHA1PRNG";
    private static final String KEY_STONE_NAME = "key";
    private static final String KEY_STONE_NAME_NEW = "key2";
    /**
     * Fixed at class load. On API 28 and above, keys are looked up from keyStore on every call;
     * below it, the entry cached in privateKeyEntry is used.
     */
    private static boolean isSupportP = Build.VERSION.SDK_INT >= 28;
    private static KeyStore keyStore;
    /**
     * Filled only below API 28, by initKeyStore, for the "key2" alias; while it is null there, the
     * RSA methods return their input unchanged.
     */
    private static KeyStore.PrivateKeyEntry privateKeyEntry;
    /**
     * The encode and decode ciphers are shared by the synchronized methods, while
     * aesEncodeCipherLog is a separate instance built with the same key and mode.
     */
    private static Cipher aesEncodeCipher;
    private static Cipher aesDecodeCipher;
    private static Cipher aesEncodeCipherLog;
    private static IvParameterSpec ivParameterSpec;
    private static SecretKeySpec secretKeySpec;
    /**
     * Raw AES key bytes recovered in initAesKey and returned by get(); with AES_TYPE 128 they are
     * 16 bytes.
     */
    private static byte[] temp;
    private static final int AES_TYPE = 128;
    private static final String AES = "AES";

    /**
     * Encrypts the UTF-8 bytes of str with RSA and PKCS1 padding under the X.509 public key built
     * from the embedded string, then returns the result through BytesCodec.encode. Any failure,
     * including a null str, is thrown to the caller.
     */
    public static String RsaEncrypt(String str) throws Exception {
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        X509EncodedKeySpec pubKeySpec = new X509EncodedKeySpec(BytesCodec.decode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCaEp8bdq/s2BAQv7nK41a8E9ALeirPAKa2en8X60qtQRWFeiDYWhURRlyxoU8VHGuZSvAvT/CHfnE8jKsMJkVrkcjV1ayT34iTW8RAXjoGKXWCv4cevGlUB0D2rskgeSkOJMZVksCyNAO12apDfcg0xbFlLb+Su3n0zYKLsNt2EwIDAQAB"));
        RSAPublicKey pubKey = (RSAPublicKey) keyFactory.generatePublic(pubKeySpec);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, pubKey);
        return BytesCodec.encode(cipher.doFinal(str.getBytes(CHARSET)));
    }

    /**
     * Migrates an old AES key, saved by initKeyStore(String, String, IvParameterSpec) and expected
     * to be encrypted with the "key" pair. It decrypts that value, re-encrypts it with the "key2"
     * pair, saves it as the current key and clears the old entry so later starts skip this. An
     * empty or "0" old value means nothing to migrate.
     */
    private static void checkNewKey() {
        String oldString = QvSpHelper.getInstance().getOldLocalAesKey();
        if (TextUtils.isEmpty(oldString) || oldString.equals("0")) {
            return;
        }
        LogUtil.i("checkNewKey start");
        if (keyStore == null) {
            LogUtil.e("keyStore is null");
            return;
        }
        KeyStore.PrivateKeyEntry oldPrivateKeyEntry = null;
        // Below API 28 the old private key comes through its entry. On 28 and above it is taken
        // from keyStore.getKey further down, so no entry check is made there.
        if (!isSupportP) {
            try {
                oldPrivateKeyEntry = (KeyStore.PrivateKeyEntry) keyStore.getEntry(KEY_STONE_NAME, null);
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
            if (oldPrivateKeyEntry == null) {
                LogUtil.e("oldPrivateKeyEntry is null");
                return;
            }
        }
        String decryptStr = null;
        try {
            Cipher oldPrivateCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            if (isSupportP) {
                oldPrivateCipher.init(Cipher.DECRYPT_MODE, keyStore.getKey(KEY_STONE_NAME, null));
            } else {
                oldPrivateCipher.init(Cipher.DECRYPT_MODE, oldPrivateKeyEntry.getPrivateKey());
            }
            // Reading until -1 drains the stream, so the whole RSA block is decrypted before the
            // bytes are copied into an array and turned into text.
            CipherInputStream cipherInputStream = new CipherInputStream(
                    new ByteArrayInputStream(BytesCodec.decode(oldString)), oldPrivateCipher);
            ArrayList<Byte> values = new ArrayList<>();
            int oneByte;
            while ((oneByte = cipherInputStream.read()) != -1) {
                values.add((byte) oneByte);
            }
            byte[] oldBytes = new byte[values.size()];
            for (int k = 0; k < oldBytes.length; k++) {
                oldBytes[k] = values.get(k);
            }
            decryptStr = new String(oldBytes, 0, oldBytes.length, CHARSET);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        // Any failure above leaves decryptStr null, which keeps the old value stored, so the
        // migration is tried again at the next initKeyStore.
        if (decryptStr == null) {
            LogUtil.e("decryptStr is null");
            return;
        }
        // re-encrypt the old AES key with the new key pair
        String newString = encryptWithRsa(decryptStr);
        // The new value is saved before the old one is cleared, so a stop between the two steps
        // only causes the migration to repeat.
        QvSpHelper.getInstance().setLocalAesKey(newString);
        QvSpHelper.getInstance().setOldLocalAesKey("");
        LogUtil.i("checkNewKey end");
    }

    /**
     * Generates a 128-bit AES key (16 raw bytes) from a SHA1PRNG source chosen by API level. Level
     * 28 and above uses the default providers, 24 to 27 uses the CryptoProvider registration, and
     * 23 and below uses the provider named "Crypto". Returns null if any step throws.
     */
    private static byte[] createAesKey() {
        byte[] raw = null;
        try {
            KeyGenerator kg = KeyGenerator.getInstance(KEY_ALGORITHM);
            SecureRandom sr = null;
            int sysVersion = Build.VERSION.SDK_INT;
            if (sysVersion >= 28) {
                sr = SecureRandom.getInstance(SHA1PRNG);
            } else if (sysVersion > 23) {
                sr = SecureRandom.getInstance(SHA1PRNG, new QvEncryptKeyStoreUtil.CryptoProvider());
            } else {
                sr = SecureRandom.getInstance(SHA1PRNG, "Crypto");
            }

            kg.init(AES_TYPE, sr);
            SecretKey sKey = kg.generateKey();
            raw = sKey.getEncoded();
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        return raw;
    }

    /**
     * Generates an RSA pair in AndroidKeyStore under the alias only when the alias is absent, so
     * the pair, and everything encrypted with it, survives restarts and repeated calls. The
     * certificate runs from now for 30 years. keyStore must be loaded first; if it is null, the
     * exception is caught and logged like any other failure.
     */
    private static void createNewKeys(String keyStoneName) {
        if ("".equals(keyStoneName)) {
            return;
        }
        try {
            if (!keyStore.containsAlias(keyStoneName)) {
                LogUtil.i("create key store");
                Calendar start = Calendar.getInstance();
                Calendar end = Calendar.getInstance();
                end.add(Calendar.YEAR, 30);
                KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(QvBaseApp.getInstance())
                        .setAlias(keyStoneName)
                        .setSubject(new X500Principal("CN=Sample Name, O=Android Authority"))
                        .setSerialNumber(BigInteger.ONE)
                        .setStartDate(start.getTime())
                        .setEndDate(end.getTime())
                        .build();
                KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
                kpg.initialize(spec);
                kpg.generateKeyPair();
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * Decrypts hex text from encodeWithAes. Each AES block is 16 bytes, or 32 hex characters, so a
     * length not divisible by 32 cannot be ciphertext and is returned as is. For example, "hello"
     * pads to one block and encrypts to 32 characters. On any failure the input comes back and the
     * cipher is re-initialised.
     */
    public static synchronized String decodeWithAes(String source) throws NullPointerException {
        if (TextUtils.isEmpty(source)) {
            return "";
        }
        if (source.length() % 32 != 0) {
            LogUtil.i("string size error : " + source.length());
            return source;
        }
        // Kept so the caller gets back exactly what it passed when decryption throws.
        String temp = source;
        try {
            byte[] result = HexCodec.hexToBytes(source);
            // Synchronized keeps threads from interleaving on this shared cipher; after a
            // successful doFinal the cipher is ready for the next message.
            byte[] desecrate = aesDecodeCipher.doFinal(result);
            source = new String(desecrate, CHARSET);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
            resetCipher(aesDecodeCipher, false);
            source = temp;
        }
        return source;
    }

    /**
     * Same as decodeWithAes but for text from encodeWithAesEx, decoded through BytesCodec instead
     * of hex and without the length check.
     */
    public static synchronized String decodeWithAesEx(String source) throws NullPointerException {
        if (TextUtils.isEmpty(source)) {
            return "";
        }
        String temp = source;
        try {
            byte[] result = BytesCodec.decode(source);
            byte[] desecrate = aesDecodeCipher.doFinal(result);
            source = new String(desecrate, CHARSET);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
            resetCipher(aesDecodeCipher, false);
            source = temp;
        }
        return source;
    }

    /**
     * Reverses encryptWithRsa with the "key2" private key. The input is returned unchanged when it
     * is empty, when the key for this API level is not available, or when decryption throws.
     */
    public static String decryptWithRsa(String content) {
        if (TextUtils.isEmpty(content)) {
            return content;
        }
        if (!isSupportP) {
            if (privateKeyEntry == null) {
                return content;
            }
        } else {
            if (keyStore == null) {
                return content;
            }
        }
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            if (isSupportP) {
                cipher.init(Cipher.DECRYPT_MODE, keyStore.getKey(KEY_STONE_NAME_NEW, null));
            } else {
                cipher.init(Cipher.DECRYPT_MODE, privateKeyEntry.getPrivateKey());
            }
            // The input is expected to be BytesCodec text of one RSA block.
            CipherInputStream cipherInputStream = new CipherInputStream(new ByteArrayInputStream(BytesCodec.decode(content)), cipher);
            ArrayList<Byte> values = new ArrayList<>();
            int oneByte;
            while ((oneByte = cipherInputStream.read()) != -1) {
                values.add((byte) oneByte);
            }

            byte[] bytes = new byte[values.size()];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = values.get(i);
            }
            content = new String(bytes, 0, bytes.length, CHARSET);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        return content;
    }

    /**
     * Encrypts the UTF-8 bytes with the shared encode cipher and returns hex. For example, a
     * 17-byte input pads to 32 bytes, giving 64 hex characters, which decodeWithAes accepts
     * because 64 is a multiple of 32. Empty input gives "", and a failure returns the input after
     * a reset.
     */
    public static synchronized String encodeWithAes(String source) throws NullPointerException {
        if (TextUtils.isEmpty(source)) {
            return "";
        }
        String temp = source;
        try {
            byte[] contentByte = source.getBytes(CHARSET);
            contentByte = aesEncodeCipher.doFinal(contentByte);
            String strResult = HexCodec.bytesToHex(contentByte);
            return strResult;
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
            resetCipher(aesEncodeCipher, true);
            return temp;
        }
    }

    /**
     * Variant whose output is BytesCodec text, which decodeWithAesEx reads back.
     */
    public static synchronized String encodeWithAesEx(String source) throws NullPointerException {
        if (TextUtils.isEmpty(source)) {
            return "";
        }
        String temp = source;
        try {
            byte[] contentByte = source.getBytes(CHARSET);
            contentByte = aesEncodeCipher.doFinal(contentByte);
            String strResult = BytesCodec.encode(contentByte);

            return strResult;
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
            resetCipher(aesEncodeCipher, true);
            return temp;
        }
    }

    /**
     * Produces the same output form as encodeWithAesEx but through aesEncodeCipherLog, so it
     * shares no Cipher state with the synchronized methods. The key and mode are the same, so
     * decodeWithAesEx can read its output.
     */
    public static String encodeWithAesLog(String source) throws NullPointerException {
        if (TextUtils.isEmpty(source)) {
            return "";
        }
        String temp = source;
        try {
            byte[] contentByte = source.getBytes(CHARSET);
            contentByte = aesEncodeCipherLog.doFinal(contentByte);
            String strResult = BytesCodec.encode(contentByte);
            return strResult;
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
            resetCipher(aesEncodeCipherLog, true);
            return temp;
        }
    }

    /**
     * Encrypts with the "key2" public key, taken from the KeyStore certificate on 28 and above or
     * from the cached entry below that, and returns BytesCodec text. If the key is missing or
     * encryption throws, content comes back unchanged.
     */
    public static String encryptWithRsa(String content) {
        if (TextUtils.isEmpty(content)) {
            LogUtil.i("content is empty");
            return content;
        }
        if (!isSupportP) {
            if (privateKeyEntry == null) {
                LogUtil.i("encrypt null");
                return content;
            }
        } else {
            if (keyStore == null) {
                LogUtil.i("encrypt null");
                return content;
            }
        }
        byte[] bytesEncode = null;
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            if (isSupportP) {
                cipher.init(Cipher.ENCRYPT_MODE, keyStore.getCertificate(KEY_STONE_NAME_NEW).getPublicKey());
            } else {
                cipher.init(Cipher.ENCRYPT_MODE, privateKeyEntry.getCertificate().getPublicKey());
            }

            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            CipherOutputStream cipherOutputStream = new CipherOutputStream(outputStream, cipher);
            cipherOutputStream.write(content.getBytes("UTF-8"));
            // Closing the stream runs doFinal, and for RSA the encrypted block only appears then,
            // so outputStream must be read after close.
            cipherOutputStream.close();
            bytesEncode = outputStream.toByteArray();
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
            return content;
        }
        return BytesCodec.encode(bytesEncode);
    }

    /**
     * Returns the raw AES key bytes set by initAesKey, or null before initKeyStore has run.
     */
    public static byte[] get() {
        return temp;
    }

    /**
     * Returns the transformation in force, which initKeyStore(String, String, IvParameterSpec) may
     * have replaced.
     */
    public static String getCipherAlgorithm() {
        return CIPHER_ALGORITHM;
    }

    /**
     * Ensures a stored AES key exists, then decrypts it and builds all three ciphers. A stored
     * value of "0" or empty means there is none yet, so a new key is generated, encoded,
     * RSA-encrypted and saved. The value is then always read back from storage and decrypted, so
     * the new-key and existing-key paths end the same way.
     */
    private static void initAesKey() {
        LogUtil.i("init aes key");
        if (QvSpHelper.getInstance().getLocalAesKey().equals("0") || TextUtils.isEmpty(QvSpHelper.getInstance().getLocalAesKey())) {
            byte[] key = createAesKey();
            if (QvLibConfig.IS_SHOW_ENCRYPT_LOG) {
                LogUtil.i("set aes key");
            }
            QvSpHelper.getInstance().setLocalAesKey(encryptWithRsa(BytesCodec.encode(key)));
        }
        temp = BytesCodec.decode(decryptWithRsa(QvSpHelper.getInstance().getLocalAesKey()));
        if (QvLibConfig.IS_SHOW_ENCRYPT_LOG) {
            LogUtil.i("get aes key");
        }

        secretKeySpec = new SecretKeySpec(temp, AES);

        // The IV is used only when one was supplied and the transformation names CBC; otherwise,
        // as with the default ECB, the ciphers get the key alone. resetCipher applies the same
        // test, so a reset cipher matches one built here.
        if (ivParameterSpec == null || !CIPHER_ALGORITHM.contains("CBC")) {
            if (QvLibConfig.IS_SHOW_ENCRYPT_LOG) {
                LogUtil.i("init aes key no cbc");
            }

            try {
                aesEncodeCipher = Cipher.getInstance(CIPHER_ALGORITHM);
                aesEncodeCipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);

                aesEncodeCipherLog = Cipher.getInstance(CIPHER_ALGORITHM);
                aesEncodeCipherLog.init(Cipher.ENCRYPT_MODE, secretKeySpec);

                aesDecodeCipher = Cipher.getInstance(CIPHER_ALGORITHM);
                aesDecodeCipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
        } else {
            if (QvLibConfig.IS_SHOW_ENCRYPT_LOG) {
                LogUtil.i("init aes key cbc");
            }

            try {
                aesEncodeCipher = Cipher.getInstance(CIPHER_ALGORITHM);
                aesEncodeCipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);

                aesEncodeCipherLog = Cipher.getInstance(CIPHER_ALGORITHM);
                aesEncodeCipherLog.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);

                aesDecodeCipher = Cipher.getInstance(CIPHER_ALGORITHM);
                aesDecodeCipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }

        }
    }

    /**
     * Wraps initAesKey so that any exception thrown during setup is logged instead of escaping
     * initKeyStore.
     */
    private static void initKey() {
        try {
            initAesKey();
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * Must run before any AES method, since the ciphers stay null until initAesKey runs. The
     * "key2" pair must exist before checkNewKey re-encrypts with it. Migration must finish before
     * initAesKey reads the stored key, or an empty current key could be replaced by a freshly
     * generated one.
     */
    public static void initKeyStore() {
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        int sysVersion = Build.VERSION.SDK_INT;
        createNewKeys(KEY_STONE_NAME_NEW);
        // Below API 28 the private key entry is fetched once and cached for the RSA methods. A
        // failure here leaves privateKeyEntry null, and those methods then return their input
        // unchanged.
        if (sysVersion < 28) {
            try {
                privateKeyEntry = (KeyStore.PrivateKeyEntry) keyStore.getEntry(KEY_STONE_NAME_NEW, null);
                if (QvLibConfig.IS_SHOW_ENCRYPT_LOG) {
                    LogUtil.i("init aes key" + privateKeyEntry.toString());
                }
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
        }
        checkNewKey();
        initKey();
    }

    /**
     * Re-initialises a cipher after a failed doFinal with the current key and, under the same rule
     * as initAesKey, the IV, so the next call starts from a clean state. Does nothing if the
     * cipher or key was never set.
     */
    private static void resetCipher(Cipher cipher, boolean bEncrypt) {
        if (null == cipher || secretKeySpec == null) {
            if (QvLibConfig.IS_SHOW_ENCRYPT_LOG) {
                LogUtil.i("reset is null");
            }
            return;
        }
        if (QvLibConfig.IS_SHOW_ENCRYPT_LOG) {
            LogUtil.i("reset aes");
        }

        if (null == ivParameterSpec || !CIPHER_ALGORITHM.contains("CBC")) {
            try {
                cipher.init(bEncrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, secretKeySpec);
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
        } else {
            try {
                cipher.init(bEncrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
        }
    }

    /**
     * Provider named "Crypto" that maps SecureRandom.SHA1PRNG to the class named here;
     * createAesKey uses it only on API 24 to 27.
     */
    public static class CryptoProvider extends Provider {

        public CryptoProvider() {
            super("Crypto", 1.0, "HARMONY (SHA1 digest; SecureRandom; SHA1withDSA signature)");
            put("SecureRandom.SHA1PRNG", "org.apache.harmony.security.provider.crypto.SHA1PRNG_SecureRandomImpl");
            put("SecureRandom.SHA1PRNG ImplementedIn", "Software");
        }
    }

    /**
     * Sets the transformation and IV before initKeyStore so the ciphers are built with them. A
     * non-empty oldKey is saved for checkNewKey to migrate, while an empty one leaves any pending
     * old key in place.
     */
    public static void initKeyStore(String cipherAlgorithm, String oldKey, IvParameterSpec paramIv) {
        if (!TextUtils.isEmpty(oldKey)) {
            QvSpHelper.getInstance().setOldLocalAesKey(oldKey);
        }
        CIPHER_ALGORITHM = cipherAlgorithm;
        ivParameterSpec = paramIv;
        initKeyStore();
    }
}
