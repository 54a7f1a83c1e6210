package LanlaTia;

import java.util.Arrays;

abstract class SymmetricCipher {
    public static final int MODE_CBC = 1, PADDING_PKCS7 = 1;

    protected KeySizes[] legalKeySizes, legalBlockSizes;
    protected int blockSize, feedbackSize, keySize, mode, padding;
    private byte[] key, iv;

    public void setKey(byte[] key) throws CryptoException {
        // Sizes are checked in bits against every legal range, so a 16-byte key is checked as 128
        // bits.
        if (Arrays.stream(legalKeySizes).noneMatch(sizes -> sizes.contains(key.length * 8))) {
            throw new CryptoException(501, "Invalid key size: " + key.length * 8 + " bits");
        }
        // The key is cloned, so later changes to the caller's array do not alter it.
        this.key = key.clone();
        this.keySize = key.length * 8;
    }

    public void setIV(byte[] iv) throws CryptoException {
        // The IV must be exactly one block long.
        if (iv.length * 8 != blockSize) {
            throw new CryptoException(502, "Invalid IV size: " + iv.length * 8 + " bits");
        }
        this.iv = iv.clone();
    }

    public CryptoTransform createEncryptor() throws CryptoException {
        ensureKey();
        return createEncryptor(key, iv);
    }

    public CryptoTransform createDecryptor() throws CryptoException {
        ensureKey();
        return createDecryptor(key, iv);
    }

    /**
     * A missing key or IV is generated on first use; a later setKey or setIV replaces it.
     */
    private void ensureKey() throws CryptoException {
        if (key == null) {
            generateEncryptionKey();
        }
        if (iv == null) {
            generateIV();
        }
    }

    public abstract void generateEncryptionKey() throws CryptoException;

    public abstract void generateIV() throws CryptoException;

    public abstract CryptoTransform createEncryptor(byte[] key, byte[] defaultIV) throws CryptoException;

    public abstract CryptoTransform createDecryptor(byte[] key, byte[] defaultIV) throws CryptoException;
}
