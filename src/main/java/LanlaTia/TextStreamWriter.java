/*
 * Component that stores writer settings (user name, base path and the MergeExtractedData option)
 * and passes written bytes to writeOutput. Changing the source or the input stream closes any open
 * output handle.
 */
package LanlaTia;

import java.io.InputStream;

public class TextStreamWriter extends ComponentBase implements DataWriter {
    private int offset = 0;
    private boolean busy = false;
    /**
     * Value of the MergeExtractedData option.
     */
    private boolean mergeExtractedData = false;

    private String userName = "";
    private String basePath = "";
    private InputStream source = null;
    private OutputHandle streamHandle = null;
    private byte[] bytes = TextStreamWriter.DEFAULT_BUFFER;
    private int position = 0;

    public TextStreamWriter(Object hostObject, Object parent) {
        super(parent);
        if (hostObject instanceof ComponentHost) {
            host = (ComponentHost) hostObject;
        }
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    @Override
    protected String getOption(ConfigOption option) throws ComponentException {
        // Each option answers a query with its current value as "true" or "false"; otherwise it
        // takes the option's boolean and returns "". Unknown names go to the base class.
        if (option.is("writetoprogressevent")) {
            if (option.isQuery()) {
                return isWriteToProgressEvent() + "";
            }
            setWriteToProgressEvent(option.getBoolean());
            return "";

        } else if (option.is("MergeExtractedData")) {
            if (option.isQuery()) {
                return mergeExtractedData + "";
            }
            mergeExtractedData = option.getBoolean();
            return "";
        } else {
            return super.getOption(option);
        }
    }

    public void setUserName(String value) throws ComponentException {
        // State 2 is reported through fail with code 125 before the name is stored.
        if (state == 2) {
            fail(125, "Component is busy.");
        }
        userName = prepareValue(value);
    }

    @Override
    public void setSource(String value) throws ComponentException {
        super.setSource(value);
        closeStream();
    }

    @Override
    public void setStream(InputStream stream) {
        inputStream = stream;
        closeStream();
    }

    public void setBasePath(String value) throws ComponentException {
        basePath = prepareValue(value);
        // A non-empty path gets pathSeparator appended unless it already ends in '/' or '\'; for
        // example, "out" becomes "out" plus the separator, and "" stays "".
        if (!value.equals("") && !endsWithSeparator(value)) {
            basePath = basePath + pathSeparator;
        }
    }

    @Override
    protected void closeStream() {
        if (streamHandle != null) {
            try {
                streamHandle.close();
            } catch (Exception e) {
                throw new ComponentException(e);
            } finally {
                // Cleared in finally, so a failed close, which is rethrown as a
                // ComponentException, is not retried on the next call.
                streamHandle = null;
            }
        }
    }

    @Override
    public void writeBytes(byte[] bytes, int start, int length) {
        // Copies just the slice so writeOutput gets an array exactly length long; for example,
        // start 4 and length 3 pass bytes 4 to 6.
        writeOutput(java.util.Arrays.copyOfRange(bytes, start, start + length), length, outputTarget, outputMode);
    }

    private boolean endsWithSeparator(String path) {
        if (path.length() == 0) {
            return false;
        }
        char last = path.charAt(path.length() - 1);
        return last == '/' || last == '\\';
    }
}
