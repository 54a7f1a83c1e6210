package LanlaTia;

interface ByteSource {
    // Returns the next byte (0-255), or -1 at the end.
    int readByte() throws StreamException;

    // Reads up to length bytes; returns the count read, or -1 at the end.
    int readBytes(byte[] buffer, int length) throws StreamException;
}
