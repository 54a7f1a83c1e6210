package LanlaTia;

import java.util.Arrays;
import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.DataLengthException;
import org.bouncycastle.crypto.DefaultBufferedBlockCipher;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.IDEAEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.modes.CFBBlockCipher;
import org.bouncycastle.crypto.modes.OFBBlockCipher;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

/** IDEA (128-bit key, 64-bit block) through BouncyCastle; the decryptor runs the same with encrypt false. */
class BlockCipher64Encryptor implements CryptoTransform {
    private final BufferedBlockCipher cipher;

    public BlockCipher64Encryptor(byte[] key, byte[] iv, int mode, int padding, int blockBytes, int feedbackBits) throws CryptoException {
        this(true, key, iv, mode, padding, blockBytes, feedbackBits);
    }

    protected BlockCipher64Encryptor(boolean encrypt, byte[] key, byte[] iv, int mode, int padding, int blockBytes, int feedbackBits)
            throws CryptoException {
        BlockCipher engine = new IDEAEngine();
        BlockCipher chained;
        switch (mode) {
            case SymmetricCipher.MODE_ECB: chained = engine; break;
            case SymmetricCipher.MODE_CBC: chained = CBCBlockCipher.newInstance(engine); break;
            case SymmetricCipher.MODE_OFB: chained = new OFBBlockCipher(engine, feedbackBits); break;
            case SymmetricCipher.MODE_CFB: chained = CFBBlockCipher.newInstance(engine, feedbackBits); break;
            default: throw new CryptoException(503, "Unsupported cipher mode: " + mode);
        }
        cipher = padding == SymmetricCipher.PADDING_PKCS7
                ? new PaddedBufferedBlockCipher(chained, new PKCS7Padding()) : new DefaultBufferedBlockCipher(chained);
        CipherParameters params = new KeyParameter(key);
        if (mode != SymmetricCipher.MODE_ECB) {
            if (iv == null || iv.length != blockBytes) {
                throw new CryptoException(502, "The IV must be " + blockBytes + " bytes");
            }
            params = new ParametersWithIV(params, iv);
        }
        try {
            cipher.init(encrypt, params);
        } catch (IllegalArgumentException e) {
            throw new CryptoException(501, e.getMessage());
        }
    }

    @Override
    public byte[] transformFinal(byte[] input, int offset, int length) throws CryptoException {
        byte[] output = new byte[cipher.getOutputSize(length)];
        try {
            int count = cipher.processBytes(input, offset, length, output, 0);
            count += cipher.doFinal(output, count);
            return Arrays.copyOf(output, count);
        } catch (InvalidCipherTextException | DataLengthException e) {
            throw new CryptoException(504, "Cipher failure: " + e.getMessage());
        }
    }
}
