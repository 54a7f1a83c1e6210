package LanlaTia;

public interface ComponentHost {
    /**
     * Receives output when writeToProgressEvent is set; only the first length bytes of data are
     * meant.
     */
    void onProgress(byte[] data, int length);
}
