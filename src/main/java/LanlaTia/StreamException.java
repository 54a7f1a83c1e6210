package LanlaTia;

import java.io.IOException;

/**
 * An IOException that also carries a numeric error code for callers.
 */
class StreamException extends IOException {
    private final int code;

    public StreamException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() { return this.code; }
}
