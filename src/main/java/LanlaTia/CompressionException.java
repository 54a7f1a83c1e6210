package LanlaTia;

import java.io.IOException;

/**
 * An IOException, so it passes through stream code that declares only IOException.
 */
public class CompressionException extends IOException {
    public CompressionException(String message) {
        super(message);
    }
}
