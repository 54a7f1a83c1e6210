package LanlaTia;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;

public class ComponentBase {
    public static final int OUTPUT_OVERWRITE = 0, OUTPUT_APPEND = 1;
    protected static final byte[] DEFAULT_BUFFER = new byte[0];
    protected final String pathSeparator = File.separator;
    protected ComponentHost host;
    protected int state;
    protected String source = "";
    protected InputStream inputStream;
    protected Object outputTarget;
    protected int outputMode;
    private boolean writeToProgressEvent;

    public ComponentBase(Object parent) {
        // Any other parent is ignored; host stays null and progress output is then dropped.
        if (parent instanceof ComponentHost) {
            host = (ComponentHost) parent;
        }
    }

    protected String accessProperty(PropertyAccess property) throws ComponentException {
        // Every property is unknown here with code 201 until a subclass overrides this.
        throw new ComponentException(201, "Unknown property: " + property.getName());
    }

    protected String getOption(ConfigOption option) throws ComponentException {
        return accessProperty(option);
    }

    public boolean isWriteToProgressEvent() { return writeToProgressEvent; }

    public void setWriteToProgressEvent(boolean value) { writeToProgressEvent = value; }

    /** Target: an OutputStream or a file path. */
    public void setOutput(Object target, int mode) {
        outputTarget = target;
        outputMode = mode;
    }

    public void setSource(String value) throws ComponentException {
        // The source cannot change while state is 2, the busy state.
        if (state == 2) {
            fail(125, "Component is busy.");
        }
        // Null is stored as an empty string, so source is never null.
        source = prepareValue(value);
    }

    public void setStream(InputStream stream) {
        // The old stream is closed first. If that close fails the exception escapes and the new
        // stream is not taken, though the old one is already dropped.
        closeStream();
        inputStream = stream;
    }

    protected void closeStream() {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                throw new ComponentException(e);
            } finally {
                inputStream = null;
            }
        }
    }

    public void shutdown() {
        closeStream();
        // Back to state 0, so setSource works again.
        state = 0;
    }

    protected void fail(int code, String message) throws ComponentException {
        throw new ComponentException(code, message);
    }

    protected String prepareValue(String value) {
        return value == null ? "" : value;
    }

    protected void writeOutput(byte[] data, int length, Object target, int mode) throws ComponentException {
        try {
            // Progress mode wins over any target; with no host the data is discarded.
            if (writeToProgressEvent) {
                if (host != null) {
                    host.onProgress(data, length);
                }
            } else if (target instanceof OutputStream) {
                ((OutputStream) target).write(data, 0, length);
            } else if (target != null) {
                // Only the first length bytes are written; CREATE makes a missing file, and the
                // mode picks append or truncate.
                Files.write(Path.of(target.toString()), Arrays.copyOf(data, length), StandardOpenOption.CREATE,
                        StandardOpenOption.WRITE, mode == OUTPUT_APPEND ? StandardOpenOption.APPEND : StandardOpenOption.TRUNCATE_EXISTING);
                // After one file write the field switches to append, so later writes passing
                // outputMode add to the file instead of truncating it.
                outputMode = OUTPUT_APPEND;
            }
        } catch (IOException e) {
            throw new ComponentException(e);
        }
    }
}
