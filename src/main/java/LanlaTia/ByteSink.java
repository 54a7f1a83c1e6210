package LanlaTia;

interface ByteSink {
    /**
     * Writes the first length bytes of buffer and reports failure as StreamException.
     */
    void write(byte[] buffer, int length) throws StreamException;

    void flushBuffer() throws StreamException;

    void finish(boolean finishOutput) throws StreamException;
}
