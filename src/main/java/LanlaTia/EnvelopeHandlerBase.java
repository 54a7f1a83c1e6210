package LanlaTia;

// The envelope rules of an EDI standard: its envelope segments, delimiters and how headers and trailers are written.
abstract class EnvelopeHandlerBase {
    // Ids of the interchange header, group header, transaction header, transaction trailer, group trailer
    // and interchange trailer; empty where the standard has no such segment.
    protected String[] segmentIds;
    private String version = "";

    public void reset() {
        this.version = "";
    }

    public String getVersion() {
        return this.version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    // The position of the segment id in segmentIds, or -1 for a segment inside a transaction.
    public int getEnvelopeIndex(String segmentId) {
        for (int i = 0; i < this.segmentIds.length; i++) {
            if (!this.segmentIds[i].isEmpty() && SegmentMatcher.matches(segmentId, this.segmentIds[i])) {
                return i;
            }
        }
        return -1;
    }

    protected static void pad(int count, char c, StringBuilder builder) {
        for (int i = 0; i < count; i++) {
            builder.append(c);
        }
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

    // Sets the header's values for the transaction in file and writes it through its definition.
    public abstract void writeTransactionHeader(EdiWriter writer, String file, EdiSegment segment);

    public abstract void writeTransactionTrailer(EdiWriter writer, EdiSegment header, EdiSegment trailer, int count);

    public abstract void writeInterchangeTrailer(EdiSegment header, EdiSegment trailer, int count);

    public abstract void writeGroupTrailer(EdiSegment segment);
}
