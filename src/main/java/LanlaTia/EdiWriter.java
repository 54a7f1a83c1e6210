package LanlaTia;

class EdiWriter {
    private final EnvelopeHandlerBase handler;
    private final StringBuilder out = new StringBuilder();
    private EdiSegment current, interchangeHeader, transactionHeader;
    private int segmentCount, transactionCount;

    public EdiWriter(EnvelopeHandlerBase handler) {
        this.handler = handler;
    }

    /**
     * Envelope indexes 0 to 5 run from interchange header to interchange trailer. Any other index
     * is written as a plain segment.
     */
    public void write(EdiSegment segment, String file) {
        this.current = segment;
        this.segmentCount++;
        switch (this.handler.getEnvelopeIndex(segment.getId())) {
            case 0 -> {
                this.interchangeHeader = segment;
                // Transactions are counted per interchange.
                this.transactionCount = 0;
                this.handler.writeInterchangeHeader(segment);
            }
            case 1 -> this.handler.writeGroupHeader(segment);
            case 2 -> {
                this.transactionHeader = segment;
                this.transactionCount++;
                // The count restarts at 1 for the header, so the trailer receives a count that
                // includes both header and trailer.
                this.segmentCount = 1;
                this.handler.writeTransactionHeader(this, file, segment);
                // The handler gets this writer for the header, and writeSegment is not called for
                // it here.
                return;
            }
            case 3 -> this.handler.writeTransactionTrailer(this, this.transactionHeader, segment, this.segmentCount);
            case 4 -> this.handler.writeGroupTrailer(segment);
            case 5 -> this.handler.writeInterchangeTrailer(this.interchangeHeader, segment, this.transactionCount);
            default -> { }
        }
        this.writeSegment(segment.getDefinition());
    }

    // Pads each element when the definition lays out all of them.
    void writeSegment(SegmentDefinitions definition) {
        EdiSegment segment = this.current;
        int count = segment.getElementCount();
        // Only when the element count matches the definition is the segment id written and each
        // element padded with spaces to its defined length. Otherwise the raw data is joined
        // without the id.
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
        // Every segment ends with the handler suffix and CRLF.
        this.out.append(this.handler.getSegmentSuffix()).append("\r\n");
    }

    public String getText() { return this.out.toString(); }
}
