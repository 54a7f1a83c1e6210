package LanlaTia;

abstract class SymmetricCipher {
    public static final int MODE_CBC = 1;
    public static final int MODE_ECB = 2;
    public static final int MODE_OFB = 3;
    public static final int MODE_CFB = 4;
    public static final int PADDING_NONE = 0;
    public static final int PADDING_PKCS7 = 1;

    protected KeySizes[] legalKeySizes;
    protected KeySizes[] legalBlockSizes;
    protected int blockSize;
    protected int feedbackSize;
    protected int keySize;
    protected int mode;
    protected int padding;
    private byte[] key;
    private byte[] iv;

    public void setKey(byte[] key) throws CryptoException {
        boolean legal = false;
        for (KeySizes sizes : legalKeySizes) {
            legal |= sizes.contains(key.length * 8);
        }
        if (!legal) {
            throw new CryptoException(501, "Invalid key size: " + key.length * 8 + " bits");
        }
        this.key = key.clone();
        this.keySize = key.length * 8;
    }

    public void setIV(byte[] iv) throws CryptoException {
        if (iv.length * 8 != blockSize) {
            throw new CryptoException(502, "Invalid IV size: " + iv.length * 8 + " bits");
        }
        this.iv = iv.clone();
    }

    /** An encryptor with the current key and IV, generating those not set yet. */
    public CryptoTransform createEncryptor() throws CryptoException {
        ensureKey();
        return createEncryptor(key, iv);
    }

    public CryptoTransform createDecryptor() throws CryptoException {
        ensureKey();
        return createDecryptor(key, iv);
    }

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
