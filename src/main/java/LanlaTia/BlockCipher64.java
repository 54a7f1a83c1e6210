/*
 * Sets up a symmetric cipher with a 128-bit key and a 64-bit default block, CBC mode and PKCS7
 * padding. It fills in random keys and IVs and passes the current mode, padding and sizes to
 * separate encryptor and decryptor transforms.
 */
package LanlaTia;

public class BlockCipher64 extends SymmetricCipher
{
    public BlockCipher64() {
        this.legalKeySizes = new KeySizes[] {
            new KeySizes(128, 128, 0)
        };
        this.legalBlockSizes = new KeySizes[] {
            new KeySizes(64, 2147483615, 32)
        };
        this.blockSize = 64;
        this.feedbackSize = 64;
        this.keySize = 128;
        this.mode = MODE_CBC;
        this.padding = PADDING_PKCS7;
    }

    @Override
    public void generateEncryptionKey() throws CryptoException {
        // With the 128-bit key size this draws 16 random bytes; the IV below likewise takes 64 / 8
        // = 8 bytes.
        this.setKey(CryptoRandom.nextBytes(this.keySize / 8));
    }

    @Override
    public void generateIV() throws CryptoException {
        this.setIV(CryptoRandom.nextBytes(this.blockSize / 8));
    }

    @Override
    public CryptoTransform createEncryptor(byte[] key, byte[] defaultIV) throws CryptoException {
        // Block size is passed in bytes (64 / 8 = 8), while feedback size stays in bits.
        return new BlockCipher64Encryptor(key, defaultIV, this.mode, this.padding, this.blockSize / 8, this.feedbackSize);
    }

    @Override
    public CryptoTransform createDecryptor(byte[] key, byte[] defaultIV) throws CryptoException {
        return new BlockCipher64Decryptor(key, defaultIV, this.mode, this.padding, this.blockSize / 8, this.feedbackSize);
    }
}
