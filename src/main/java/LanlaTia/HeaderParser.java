package LanlaTia;

class HeaderParser {
    /**
     * Only stores the given bytes on the header as its encoding.
     */
    public static void parse(PayloadHeader header, byte[] subjectPublicKeyInfo) throws CryptoException {
        header.setEncoded(subjectPublicKeyInfo);
    }
}
