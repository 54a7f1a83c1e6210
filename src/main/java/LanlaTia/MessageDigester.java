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

    /**
     * With last set, the digest is finished here and kept for doFinal; MessageDigest resets itself
     * on digest().
     */
    public void update(byte[] data, boolean last) {
        digest.update(data);
        if (last) {
            result = digest.digest();
        }
    }

    public byte[] doFinal() {
        // Returns the result finished by update or finishes now, and clears it so each result is
        // returned once.
        byte[] value = result != null ? result : digest.digest();
        result = null;
        return value;
    }

    /**
     * Hashes any buffered input together with data in one step, then resets.
     */
    public byte[] digest(byte[] data) {
        return digest.digest(data);
    }

    private static MessageDigest create(String algorithm) throws CryptoException {
        // Upper-cases and adds the dash, so sha256 becomes SHA-256 while SHA-256 and MD5 stay as
        // they are.
        String name = algorithm.toUpperCase().replaceFirst("^SHA(\\d+)$", "SHA-$1");
        try {
            return MessageDigest.getInstance(name);
        } catch (NoSuchAlgorithmException e) {
            throw new CryptoException(505, "Unsupported hash algorithm: " + algorithm);
        }
    }
}
