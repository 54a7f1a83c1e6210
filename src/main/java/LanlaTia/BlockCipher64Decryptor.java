package LanlaTia;

class BlockCipher64Decryptor extends BlockCipher64Encryptor {
    public BlockCipher64Decryptor(byte[] key, byte[] iv, int mode, int padding, int blockBytes, int feedbackBits) throws CryptoException {
        super(false, key, iv, mode, padding, blockBytes, feedbackBits);
    }
}
