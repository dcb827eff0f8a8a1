/*
 * Process-wide singleton that creates a random 16-digit seed once and RSA-encrypts it, or any
 * given string, with a public key embedded in the code, returning lowercase hex. It also
 * AES-processes data keyed from the first 8 digits of that seed. Because getInstance always hands
 * back the same instance, the encrypted seed and the AES key stay consistent with each other.
 * getEncryptedSeed caches its hex so repeated calls return the same string.
 */
package com.tencent.smtt.support;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

import com.tencent.smtt.sdk.support.AesCipherUtil;

public class RsaCryptoHelper {

    /**
     * Built lazily by getInstance, which is synchronized so concurrent first calls create only one
     * instance.
     */
    private static RsaCryptoHelper instance;

    private static final char[] HEX_CHARS = "0123456789abcdef".toCharArray();
    /**
     * randomPrefix followed by a second 8-digit number, always 16 digit characters.
     */
    private String randomSeed;
    private String cachedEncryptedSeed;
    private String randomPrefix;

    private RsaCryptoHelper(){
        // nextInt(89999999) yields 0 to 89999998, so adding 10000000 gives 10000000 to 99999998,
        // always exactly 8 digits. For example, 0 becomes "10000000".
        int randomSeedPart1 = new SecureRandom().nextInt(89999999)+10000000;
        int randomSeedPart2 = new SecureRandom().nextInt(89999999)+10000000;
        randomPrefix = String.valueOf(randomSeedPart1);
        randomSeed = randomPrefix + String.valueOf(randomSeedPart2);
    }

    public static synchronized RsaCryptoHelper getInstance() {
        if (instance == null) {
            instance = new RsaCryptoHelper();
        }
        return instance;
    }


    private String toHex(byte[] array) {
        char[] hexChars = new char[array.length * 2];

        for (int j = 0; j < array.length ; j++) {
            // Masking turns a negative byte into 0 to 255, and the high and low nibbles each pick
            // one hex character. For example, byte -1 becomes 255, which becomes "ff".
            int v = array[j] & 0xFF;
            hexChars[j * 2] = HEX_CHARS[v >>> 4];
            hexChars[j * 2 + 1] = HEX_CHARS[v & 0x0F];
        }

        return new String(hexChars);
    }

    public String encrypt(String str) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException{
        // Converted with the platform default charset.
        byte[] encrypted = str.getBytes();
        Cipher c = null;
        try{
            // If no installed provider offers this transformation, BouncyCastle is registered and
            // the lookup retried once. A second failure is only printed.
            c = Cipher.getInstance("RSA/ECB/NoPadding");
        } catch(Exception ee){ // retry after registering the BouncyCastle provider
            try {
                addBouncyCastleProvider();
                c = Cipher.getInstance("RSA/ECB/NoPadding");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        byte[] pubKeyBytes = "MCwwDQYJKoZIhvcNAQEBBQADGwAwGAIRAMRB/Q0hTCD+XtnQhpQJefUCAwEAAQ==".getBytes();
        // The embedded key is Base64-decoded as an X.509 SubjectPublicKeyInfo and parsed by the
        // RSA KeyFactory.
        X509EncodedKeySpec keySpec2 = new X509EncodedKeySpec(Base64.decode(pubKeyBytes,Base64.DEFAULT));
        KeyFactory rsa = KeyFactory.getInstance("RSA");
        PublicKey publicKey = rsa.generatePublic(keySpec2);
        // Mode 1 is Cipher.ENCRYPT_MODE.
        c.init(1, publicKey);
        byte[] enc = c.doFinal(encrypted);
        return this.toHex(enc);
    }

    public byte[] aesEncrypt(byte[] input){
        // Passes the bytes of the 8-digit prefix as the first argument to AesCipherUtil.process,
        // along with the input and the encrypt mode.
        return AesCipherUtil.process(this.randomPrefix.getBytes(), input, Cipher.ENCRYPT_MODE);
    }

    public void addBouncyCastleProvider() throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        // The class is loaded and initialized through the system class loader.
        // Security.addProvider then appends the new instance at lowest priority, and does nothing
        // if a provider of that name is already installed.
        Class<?> bouncyCastleProvider = Class.forName("com.android.org.bouncycastle.jce.provider.BouncyCastleProvider", true, ClassLoader.getSystemClassLoader());
        Security.addProvider((Provider)bouncyCastleProvider.newInstance());
    }

    public String getEncryptedSeed() throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed is encrypted only on the first call, and later calls reuse the stored hex.
        if(cachedEncryptedSeed == null){
            byte[] encrypted = randomSeed.getBytes();
            Cipher c = null;
            try {
                c = Cipher.getInstance("RSA/ECB/NoPadding");
            } catch (Exception ee) { // retry after registering the BouncyCastle provider
                try {
                    this.addBouncyCastleProvider();
                    c = Cipher.getInstance("RSA/ECB/NoPadding");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            byte[] pubKeyBytes = "MCwwDQYJKoZIhvcNAQEBBQADGwAwGAIRAMRB/Q0hTCD+XtnQhpQJefUCAwEAAQ==".getBytes();
            // Flag 0 is Base64.DEFAULT, the same decoding used in encrypt.
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(Base64.decode(pubKeyBytes, 0));
            KeyFactory rsa = KeyFactory.getInstance("RSA");
            PublicKey publicKey = rsa.generatePublic(keySpec);
            c.init(1, publicKey);
            byte[] enc = c.doFinal(encrypted);
            this.cachedEncryptedSeed = this.toHex(enc);
        }
        return this.cachedEncryptedSeed;
    }

}
