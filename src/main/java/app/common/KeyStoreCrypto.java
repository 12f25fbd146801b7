/*
 * Keeps one AES key for bulk text and protects that key with an RSA key pair held in
 * AndroidKeyStore under the alias "key". initKeyStore must run first: it loads the keystore,
 * creates the pair if absent, loads the private key entry on releases before Android P, and then
 * prepares the shared AES ciphers. The AES key is stored in AppSettings only in RSA-encrypted form
 * and is recovered with rsaDecrypt on each start. The four encrypt and decrypt methods log
 * failures and return their input instead of throwing.
 */
package app.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.text.TextUtils;

import com.velvelix.mvpart.util.LogUtils;
import com.taltalia.eye.App;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.Key;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

/**
 * RSA/AES cryptography utility backed by AndroidKeyStore.
 * Provides encryption/decryption for sensitive data.
 */
public class KeyStoreCrypto {
    /**
     * Null if AndroidKeyStore could not be loaded; in that case the RSA methods on Android P and
     * later return their input.
     */
    private static KeyStore keyStore;
    /**
     * Cipher objects keep state between calls, which is why aesEncrypt and aesDecrypt are
     * synchronized.
     */
    private static Cipher encryptCipher;
    private static Cipher spareEncryptCipher;
    private static Cipher decryptCipher;

    /**
     * Fixed at class load; selects whether RSA keys are fetched from keyStore by alias (P and
     * later) or taken from privateKeyEntry.
     */
    private static boolean isApi28 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;

    private static KeyStore.PrivateKeyEntry privateKeyEntry; //用于RSA加密

    /**
     * Produces a 16-byte AES key from a 128-bit KeyGenerator, or null if any step throws. The
     * SHA1PRNG source differs by release: the default provider on P and later, the CryptoProvider
     * below on N through O, and the provider registered as "Crypto" on M and earlier.
     */
    @SuppressLint("DeletedProvider")
    private static byte[] generateAesKey() {
        byte[] encodedKey = null;
        try {
            KeyGenerator keyGen = KeyGenerator.getInstance("AES");

            SecureRandom secureRandom;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                secureRandom = SecureRandom.getInstance("SHA1PRNG");
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                secureRandom = SecureRandom.getInstance("SHA1PRNG", new CryptoProvider());
            } else {
                secureRandom = SecureRandom.getInstance("SHA1PRNG", "Crypto");
            }

            keyGen.init(128, secureRandom);
            encodedKey = keyGen.generateKey().getEncoded();
        } catch (Exception e) {
            LogUtils.error(e.getMessage());
        }

        return encodedKey;
    }

    /**
     * Registers the SHA1PRNG SecureRandom service under the provider name "Crypto", mapped to the
     * named implementation class.
     */
    public static class CryptoProvider extends Provider {
        public CryptoProvider() {
            super("Crypto", 1.0, "HARMONY (SHA1 digest; SecureRandom; SHA1withDSA signature)");
            this.put("SecureRandom.SHA1PRNG", "org.apache.harmony.security.provider.crypto.SHA1PRNG_SecureRandomImpl");
            this.put("SecureRandom.SHA1PRNG ImplementedIn", "Software");
        }
    }

    private static void createRsaKeyPair(String alias) {
        if (!"".equals(alias)) {
            try {
                // An existing pair is kept, so the AES key wrapped with it on an earlier start can
                // still be unwrapped.
                if (!keyStore.containsAlias(alias)) {
                    Calendar start = Calendar.getInstance();
                    Calendar end = Calendar.getInstance();
                    // Field 1 is Calendar.YEAR, so the certificate is valid for 99 years from now.
                    end.add(1, 99);

                    KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
                    KeyPairGeneratorSpec keyPairGeneratorSpec = (new KeyPairGeneratorSpec.Builder(App.getInstance2())).setAlias(alias).setSubject(new X500Principal("CN=Sample Name, O=Android Authority")).setSerialNumber(BigInteger.ONE).setStartDate(start.getTime()).setEndDate(end.getTime()).build();
                    generator.initialize(keyPairGeneratorSpec);
                    generator.generateKeyPair();
                }
            } catch (Exception e) {
                LogUtils.error(e.getMessage());
            }

        }
    }

    public static synchronized String aesDecrypt(String text) throws NullPointerException {
        if (TextUtils.isEmpty(text)) {
            return "";
        } else if (text.length() % 32 != 0) {
            LogUtils.warn("string size error : " + text.length());
            return text;
        } else {
            try {
                byte[] decryptedBytes = HexCodec.hexToBytes(text);
                byte[] decrypted = decryptCipher.doFinal(decryptedBytes);
                return new String(decrypted, "utf-8");
            } catch (Exception e) {
                LogUtils.error(e.getMessage());
                return text;
            }
        }
    }

    public static String rsaDecrypt(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        } else if (!isApi28 && privateKeyEntry == null) {
            return text;
        } else if (isApi28 && keyStore == null) {
            return text;
        } else {
            try {
                Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                if (isApi28) {
                    Key prvKey = keyStore.getKey("key", null);
                    cipher.init(Cipher.DECRYPT_MODE, prvKey);
                } else {
                    cipher.init(Cipher.DECRYPT_MODE, privateKeyEntry.getPrivateKey());
                }

                // Bytes are read one at a time and collected, then copied to an array and decoded
                // as UTF-8; on any exception text is not reassigned, so the input is returned.
                CipherInputStream cipherInputStream = new CipherInputStream(new ByteArrayInputStream(BytesCodec.decode(text)), cipher);
                ArrayList values = new ArrayList();

                int nextByte;
                while ((nextByte = cipherInputStream.read()) != -1) {
                    values.add((byte) nextByte);
                }

                byte[] bytes = new byte[values.size()];

                for (int i = 0; i < bytes.length; ++i) {
                    bytes[i] = (Byte) values.get(i);
                }

                text = new String(bytes, 0, bytes.length, "utf-8");
            } catch (Exception e) {
                LogUtils.error(e.getMessage());
            }

            return text;
        }
    }

    public static synchronized String aesEncrypt(String text) throws NullPointerException {
        if (TextUtils.isEmpty(text)) {
            return "";
        } else {
            try {
                byte[] plainBytes = text.getBytes("utf-8");
                // The ciphertext is hex-encoded, the form aesDecrypt expects.
                byte[] encrypted = encryptCipher.doFinal(plainBytes);
                return HexCodec.bytesToHex(encrypted);
            } catch (Exception e) {
                LogUtils.error(e.getMessage());
                return text;
            }
        }
    }

    /**
     * RSA 加密串长度有限制，只用于加密密钥等少量信息；大量文本使用 AES 加密。
     */
    public static String rsaEncrypt(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        } else if (!isApi28 && privateKeyEntry == null) {
            return text;
        } else if (isApi28 && keyStore == null) {
            return text;
        } else {
            byte[] vals;
            try {
                Cipher inputCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                if (isApi28) {
                    // Encrypts with the public key of the certificate for alias "key"; only the
                    // matching private key, read in rsaDecrypt, can undo this.
                    Certificate prvKey = keyStore.getCertificate("key");
                    PublicKey pubKey = prvKey.getPublicKey();
                    inputCipher.init(Cipher.ENCRYPT_MODE, pubKey);
                } else {
                    inputCipher.init(Cipher.ENCRYPT_MODE, privateKeyEntry.getCertificate().getPublicKey());
                }

                ByteArrayOutputStream cipherOutputStream = new ByteArrayOutputStream();
                CipherOutputStream cipherStream = new CipherOutputStream(cipherOutputStream, inputCipher);
                cipherStream.write(text.getBytes("UTF-8"));
                // Closing the cipher stream finishes the cipher and writes the final block;
                // reading the buffer before close would give incomplete output.
                cipherStream.close();
                vals = cipherOutputStream.toByteArray();
            } catch (Exception e) {
                LogUtils.error(e.getMessage());
                return text;
            }

            return BytesCodec.encode(vals);
        }
    }

    private static void initAesCiphers(Context context) {
        // A stored key of "0" or empty means none exists yet: a new AES key is encoded with
        // BytesCodec, RSA-encrypted and saved.
        if (AppSettings.getInstance(context).getCryptoKey().equals("0") || TextUtils.isEmpty(AppSettings.getInstance().getCryptoKey())) {
            byte[] aesKey = generateAesKey();
            String cryptoKey = rsaEncrypt(BytesCodec.encode(aesKey));
            AppSettings.getInstance(context).setCryptoKey(cryptoKey);
        }

        // The key is always read back through rsaDecrypt, even right after generation, so a fresh
        // key and a stored one follow the same path.
        String s = rsaDecrypt(AppSettings.getInstance(App.getInstance2()).getCryptoKey());
        byte[] aesKey = BytesCodec.decode(s);
        SecretKeySpec secretKeySpec = new SecretKeySpec(aesKey, "AES");
        try {
            // The three ciphers share one key spec and use ECB with PKCS7 padding, so equal
            // plaintexts give equal hex output.
            encryptCipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
            encryptCipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
            spareEncryptCipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
            spareEncryptCipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
            decryptCipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
            decryptCipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
        } catch (Exception e) {
            LogUtils.error(e.getMessage());
        }

    }
    private static void loadKeyEntry(Context context, String alias) {
        try {
            // Below P the private key entry is cached here; from P on the RSA methods fetch keys
            // from keyStore on each call.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                KeyStore.Entry entry = keyStore.getEntry(alias, null);
                privateKeyEntry = (KeyStore.PrivateKeyEntry) entry;
            }
            // Runs inside the same try, so an exception from getEntry leaves the AES ciphers
            // uninitialized.
            initAesCiphers(context);
        } catch (Exception e) {
            LogUtils.error(e.getMessage());
        }
    }

    public static void initKeyStore(Context context) {
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
        } catch (Exception e) {
            LogUtils.error(e.getMessage());
        }

        // Key pair creation must come before loading, since loadKeyEntry reads the alias and
        // initAesCiphers needs RSA to wrap or unwrap the AES key.
        createRsaKeyPair("key");
        loadKeyEntry(context, "key");
    }
}
