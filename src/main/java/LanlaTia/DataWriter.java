package LanlaTia;

interface DataWriter {
    void writeBytes(byte[] bytes, int start, int length);
}
