package LanlaTia;

// Writes an interchange segment by segment, letting the envelope handler fill and lay out the envelope segments.
// A segment kept as one fixed-width record holds the whole line, id included, in its single element.
class EdiWriter {
    private final EnvelopeHandlerBase handler;
    private final StringBuilder out = new StringBuilder();
    private EdiSegment current;
    private EdiSegment interchangeHeader;
    private EdiSegment transactionHeader;
    private int segmentCount;
    private int transactionCount;

    public EdiWriter(EnvelopeHandlerBase handler) {
        this.handler = handler;
    }

    // Writes the segment; file names the transaction a transaction header opens.
    public void write(EdiSegment segment, String file) {
        this.current = segment;
        this.segmentCount++;
        switch (this.handler.getEnvelopeIndex(segment.getId())) {
            case 0 -> {
                this.interchangeHeader = segment;
                this.transactionCount = 0;
                this.handler.writeInterchangeHeader(segment);
            }
            case 1 -> this.handler.writeGroupHeader(segment);
            case 2 -> {
                this.transactionHeader = segment;
                this.transactionCount++;
                this.segmentCount = 1;
                this.handler.writeTransactionHeader(this, file, segment);
                return;
            }
            case 3 -> this.handler.writeTransactionTrailer(this, this.transactionHeader, segment, this.segmentCount);
            case 4 -> this.handler.writeGroupTrailer(segment);
            case 5 -> this.handler.writeInterchangeTrailer(this.interchangeHeader, segment, this.transactionCount);
            default -> { }
        }
        this.writeSegment(segment.getDefinition());
    }

    // Writes the current segment: its id and each element padded to its defined length when the definition
    // lays out all its elements, else its elements as they are.
    void writeSegment(SegmentDefinitions definition) {
        EdiSegment segment = this.current;
        int count = segment.getElementCount();
        boolean laidOut = definition != null && count > 0 && count == definition.getElementCount();
        if (laidOut) {
            this.out.append(segment.getId());
        }
        for (int i = 0; i < count; i++) {
            String data = segment.getElement(i).getData();
            this.out.append(data);
            if (laidOut) {
                EnvelopeHandlerBase.pad(definition.getElement(i).getLength() - data.length(), ' ', this.out);
            }
        }
        this.out.append(this.handler.getSegmentSuffix()).append("\r\n");
    }

    public String getText() {
        return this.out.toString();
    }
}
