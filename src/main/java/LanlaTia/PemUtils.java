package LanlaTia;

import java.util.Base64;

class PemUtils {
    /** The label's PEM block, or bare base64. */
    public static byte[] decodeBase64Block(String text, String label) throws CryptoException {
        String begin = "-----BEGIN " + label + "-----", end = "-----END " + label + "-----";
        int from = text.indexOf(begin);
        // The end marker is searched only after the begin marker.
        int to = from < 0 ? -1 : text.indexOf(end, from);
        if (to > from) {
            text = text.substring(from + begin.length(), to);
        } else if (text.contains("-----")) {
            // Text with PEM dashes but no matching block is rejected rather than read as bare
            // base64.
            throw new CryptoException(206, "No " + label + " block found.");
        }
        try {
            // The MIME decoder skips the line breaks inside PEM bodies.
            return Base64.getMimeDecoder().decode(text.trim());
        } catch (IllegalArgumentException e) {
            throw new CryptoException(206, "Invalid base64 in " + label + " block: " + e.getMessage());
        }
    }

    public static void loadKey(PkcsKey key, String pem) throws CryptoException {
        key.setEncoded(decodeBase64Block(pem, "PUBLIC KEY"));
    }
}
