package LanlaTia;

interface DataChannelListener {
    int receiveData(byte[] data, int offset, int length) throws ComponentException;

    void onWrite(byte[] data, int offset, int length, int flags, int type) throws ComponentException;

    void onBlockEnd(byte[] data);

    void onError(ComponentException error);
}
