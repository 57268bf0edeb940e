/*
 * Computes a salted MD5 digest: the constructor feeds SALT in before any data, update appends
 * bytes, and digest finishes the hash once and caches it for verify.
 */
package com.valnezo.digest;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public class Md5Digest {

    private final MessageDigest digester;
    // Salt mixed into every digest (placeholder value)
    private static final byte[] SALT = {(byte) 0x00, (byte) 0x00, (byte) 0x00};
    private boolean digested = false;
    private byte[] digestValue = null;

    public Md5Digest() throws NoSuchAlgorithmException {
        digester = MessageDigest.getInstance("md5");
        digester.reset();
        // Because the salt goes in first, the writer and the reader must each start from a fresh
        // Md5Digest to get matching digests.
        digester.update(SALT);
    }

    public void update(byte[] bytes) {
        if (digester != null) {
            digester.update(bytes, 0, bytes.length);
        }
    }

    /**
     * The hash is finished only on the first call, and later calls return the cached array. Bytes
     * passed to update afterwards do not change the result.
     */
    public byte[] digest() {
        if (!digested && digester != null) {
            digestValue = digester.digest();
        }
        digested = true;
        return digestValue;
    }

    public boolean verify(byte[] expected) {
        if (!digested) {
            digest();
        }
        return Arrays.equals(expected, digestValue);
    }
}
