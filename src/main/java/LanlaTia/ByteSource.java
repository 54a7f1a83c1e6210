package LanlaTia;

interface ByteSource {
    int readByte() throws StreamException;

    /**
     * Both reads report failure as StreamException rather than IOException.
     */
    int readBytes(byte[] buffer, int length) throws StreamException;
}
