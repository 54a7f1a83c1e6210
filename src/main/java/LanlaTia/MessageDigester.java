package LanlaTia;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class MessageDigester {
    private MessageDigest digest;
    private byte[] result;

    public static int getDigestLength(String algorithm) throws CryptoException {
        return create(algorithm).getDigestLength();
    }

    public void setAlgorithm(String algorithm) throws CryptoException {
        digest = create(algorithm);
        result = null;
    }

    public void reset() {
        digest.reset();
        result = null;
    }

    /** Adds data; with last true the digest is finished and kept for doFinal. */
    public void update(byte[] data, boolean last) {
        digest.update(data);
        if (last) {
            result = digest.digest();
        }
    }

    public byte[] doFinal() {
        byte[] value = result != null ? result : digest.digest();
        result = null;
        return value;
    }

    public byte[] digest(byte[] data) {
        return digest.digest(data);
    }

    private static MessageDigest create(String algorithm) throws CryptoException {
        String name = algorithm.toUpperCase();
        if (name.matches("SHA\\d+")) {
            name = name.equals("SHA1") ? "SHA-1" : "SHA-" + name.substring(3);
        }
        try {
            return MessageDigest.getInstance(name);
        } catch (NoSuchAlgorithmException e) {
            throw new CryptoException(505, "Unsupported hash algorithm: " + algorithm);
        }
    }
}
