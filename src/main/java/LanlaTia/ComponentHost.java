package LanlaTia;

// Receives a component's output when it is written to progress events instead of a file or stream.
public interface ComponentHost {
    void onProgress(byte[] data, int length);
}
