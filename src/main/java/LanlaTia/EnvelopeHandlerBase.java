package LanlaTia;

/**
 * Reads and writes the envelope segments of one EDI standard. Subclasses fill segmentIds and
 * supply the format's details.
 */
abstract class EnvelopeHandlerBase {
    // Interchange, group, transaction header; their trailers.
    protected String[] segmentIds;
    private String version = "";

    /**
     * Clears only the version; segmentIds stay as they were set.
     */
    public void reset() {
        this.version = "";
    }

    public String getVersion() { return this.version; }

    public void setVersion(String version) { this.version = version; }

    /**
     * Returns the position of the first segmentIds entry that matches, or -1. Empty entries never
     * match. segmentIds must be set before this is called.
     */
    public int getEnvelopeIndex(String segmentId) {
        for (int i = 0; i < this.segmentIds.length; i++) {
            if (!this.segmentIds[i].isEmpty() && SegmentMatcher.matches(segmentId, this.segmentIds[i])) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A negative count appends nothing instead of making repeat throw. For example, -2 appends
     * nothing, and 3 with '0' appends "000".
     */
    protected static void pad(int count, char c, StringBuilder builder) {
        builder.append(String.valueOf(c).repeat(Math.max(count, 0)));
    }

    public abstract int getStandard();

    public abstract void initDelimiters(DelimiterSettings delims);

    public abstract String getSenderId(EdiSegment segment);

    public abstract String getReceiverId(EdiSegment segment);

    public abstract String getControlNumber(EdiSegment segment);

    public abstract String getDate(EdiSegment segment);

    public abstract String getMessageType(EdiSegment segment);

    public abstract void processSegment(EdiSegment segment);

    public abstract boolean isDelimited();

    public abstract boolean hasFunctionalGroups();

    public abstract boolean hasSegmentTerminator();

    public abstract boolean usesReleaseCharacter();

    public abstract boolean usesRepetitionSeparator();

    public abstract boolean validatesControlNumbers();

    public abstract int getSegmentIdLength();

    public abstract EdiSegment readSegment(ReaderSource rdr, String dateFormat) throws EdiException;

    public abstract SegmentDefinitions getSegmentDefinition(String segID);

    public abstract String getSegmentSuffix();

    public abstract void writeInterchangeHeader(EdiSegment segment);

    public abstract void writeGroupHeader(EdiSegment segment);

    public abstract void writeTransactionHeader(EdiWriter writer, String file, EdiSegment segment);

    public abstract void writeTransactionTrailer(EdiWriter writer, EdiSegment header, EdiSegment trailer, int count);

    public abstract void writeInterchangeTrailer(EdiSegment header, EdiSegment trailer, int count);

    public abstract void writeGroupTrailer(EdiSegment segment);
}
