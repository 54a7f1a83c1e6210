package LanlaTia;

import java.util.Arrays;
import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.DataLengthException;
import org.bouncycastle.crypto.DefaultBufferedBlockCipher;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.IDEAEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.modes.CBCModeCipher;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

/** IDEA-CBC through BouncyCastle. */
class BlockCipher64Encryptor implements CryptoTransform {
    private final BufferedBlockCipher cipher;

    public BlockCipher64Encryptor(byte[] key, byte[] iv, int mode, int padding, int blockBytes, int feedbackBits) throws CryptoException {
        this(true, key, iv, mode, padding, blockBytes, feedbackBits);
    }

    protected BlockCipher64Encryptor(boolean encrypt, byte[] key, byte[] iv, int mode, int padding, int blockBytes, int feedbackBits)
            throws CryptoException {
        if (mode != SymmetricCipher.MODE_CBC) {
            throw new CryptoException(503, "Unsupported cipher mode: " + mode);
        }
        if (iv == null || iv.length != blockBytes) {
            throw new CryptoException(502, "The IV must be " + blockBytes + " bytes");
        }
        CBCModeCipher chained = CBCBlockCipher.newInstance(new IDEAEngine());
        cipher = padding == SymmetricCipher.PADDING_PKCS7
                ? new PaddedBufferedBlockCipher(chained, new PKCS7Padding()) : new DefaultBufferedBlockCipher(chained);
        try {
            cipher.init(encrypt, new ParametersWithIV(new KeyParameter(key), iv));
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
