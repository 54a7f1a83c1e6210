/*
 * Envelope handler for a fixed-width, undelimited format whose interchanges are framed by IXS/IXE
 * and transactions by TXS/TXE, with three-character segment IDs. The constructor builds the four
 * segment definitions; only TXS has fixed-size elements (3, 2 and 5 characters), while TXE has two
 * unnamed optional ones. While reading, processSegment tracks the transaction version from TXS and
 * splits segments that arrive as one undivided element into their defined widths. While writing,
 * the write hooks attach the matching definitions, and writeTransactionHeader derives version and
 * date from raw header text.
 */
package LanlaTia;

/**
 * Envelope handler for interchanges framed by IXS/IXE and transactions framed by TXS/TXE segments
 */
class X12EnvelopeHandler extends EnvelopeHandlerBase {

    /**
     * Interchange Header and trailer segments.
     */
    private SegmentDefinitions interchangeHeader, interchangeTrailer;

    /**
     * Transaction Header and trailer segments.
     */
    private SegmentDefinitions transactionHeader, transactionTrailer;


    public X12EnvelopeHandler() {
        interchangeHeader 		= new SegmentDefinitions();
        transactionHeader 		= new SegmentDefinitions();
        transactionTrailer 		= new SegmentDefinitions();
        interchangeTrailer 		= new SegmentDefinitions();
        // The definition objects must exist before these calls, which set IDs and fill the
        // definitions in.
        initSegmentIds();
        initSegmentDefinitions();
    }

    @Override
    public void reset() {
        super.reset();
    }

    @Override
    public int getStandard() {
        return 4;
    }

    @Override
    public void initDelimiters(DelimiterSettings delims) {
        // clear all delimiters
        delims.setSegmentTerminator((char) 0);
        delims.setElementSeparator((char) 0);
        delims.setComponentSeparator((char) 0);
        delims.setRepetitionSeparator((char) 0);
        delims.setReleaseCharacter((char) 0);
    }

    @Override
    public String getSenderId(EdiSegment segment) {
        return "";
    }

    @Override
    public String getReceiverId(EdiSegment segment) {
        return "";
    }

    @Override
    public String getControlNumber(EdiSegment segment) {
        // Element 2 of a TXS definition is CtrlNum, and element 0 (read by getMessageType) is
        // Type.
        return segment.getValue(2);
    }

    @Override
    public String getDate(EdiSegment segment) {
        return "";
    }

    @Override
    public String getMessageType(EdiSegment segment) {
        return segment.getElement(0).getValue();
    }

    @Override
    public void processSegment(EdiSegment segment) {
        if ("TXS".equals(segment.getId())) {
            // The version comes from the TXS Version element and is cleared again by TXE.
            setVersion(segment.getElement(1).getValue());
            return;
        }
        if (SegmentMatcher.matches(segment.getId(), "TXE")) {
            setVersion("");
            return;
        }
        if (!("IXS".equals(segment.getId())) && !("TXE".equals(segment.getId()))) {
            SegmentDefinitions definition = segment.getDefinition();
            // Splitting happens only when the segment holds exactly one element and its definition
            // has more. Widths 3, 2 and 5 on "ABC0112345XY" give "ABC", "01" and "12345"; the
            // leftover "XY" is dropped. "ABC01" gives "ABC", "01" and five spaces.
            if ((definition != null) && (segment.getElementCount() == 1) && (definition.getElementCount() > 1)) {
                // split the single fixed-width element into the defined elements
                String data = segment.getElement(0).getData();
                for (int i = 0; i < definition.getElementCount(); i++) {
                    ElementDefinition elemDef = definition.getElement(i);

                    // Element 0 is overwritten in place. Each later pass has exactly i elements,
                    // so one new element with its definition is appended.
                    if (segment.getElementCount() == i) {
                        EdiElement newElem = new EdiElement();
                        newElem.setDefinition(elemDef);
                        segment.addElement(newElem);
                    }
                    EdiElement elem = segment.getElement(i);
                    int l = elemDef.getLength();
                    String value;

                    // When the data is exactly l long, the else branch pads zero characters and
                    // empties data.
                    if (data.length() > l) {
                        value = data.substring(0, l);
                        data = data.substring(l);
                    } else {
                        StringBuilder builder = new StringBuilder(data);
                        pad(l - data.length(), ' ', builder);

                        value = builder.toString();
                        data = "";
                    }
                    elem.setData(value);
                }
            }
        }
    }

    @Override
    public boolean isDelimited() {
        return false;
    }

    @Override
    public boolean hasFunctionalGroups() {
        return false;
    }

    @Override
    public boolean hasSegmentTerminator() {
        return false;
    }

    @Override
    public boolean usesReleaseCharacter() {
        return false;
    }

    @Override
    public boolean usesRepetitionSeparator() {
        return false;
    }

    @Override
    public boolean validatesControlNumbers() {
        return false;
    }

    @Override
    public int getSegmentIdLength() {
        return 3;
    }

    @Override
    public EdiSegment readSegment(ReaderSource rdr, String dateFormat)
            throws EdiException {

        return null;
    }

    @Override
    public SegmentDefinitions getSegmentDefinition(String segID) {
        if ("IXS".equals(segID)) {
            return interchangeHeader;
        } else if ("TXS".equals(segID)) {
            return transactionHeader;
        } else if ("TXE".equals(segID)) {
            return transactionTrailer;
        } else if ("IXE".equals(segID)) {
            return interchangeTrailer;
        }
        // The empty entries in segmentIds never match, so they also return null here.
        return null;
    }

    @Override
    public String getSegmentSuffix() {
        return "";
    }

    @Override
    public void writeInterchangeHeader(EdiSegment segment) {
        segment.setDefinition(interchangeHeader);
    }

    @Override
    public void writeGroupHeader(EdiSegment segment) {
        // Nothing to do
    }

    @Override
    public void writeTransactionHeader(EdiWriter writer, String file, EdiSegment segment) {
        if (segment.getElementCount() == 1) {
            EdiElement elem = segment.getElement(0);

            String date = "";
            String data = elem.getData();
            int off = 0;
            // Leading CR/LF are skipped. After the 3-character ID, the next two characters give
            // the version: "\r\nTXS07…" yields "07". The date is the five characters starting 28
            // past the ID start, taken when the text is at least 33 characters long.
            while ((off < data.length()) && ((data.charAt(off) == '\r') || (data.charAt(off) == '\n'))) {
                off++;
            }
            //assume the segment ID is correct, so don't copy from segment
            if ((off >= 0) && (data.length() >= off + 3 + 2)) {
                setVersion(data.substring(off + 3, off + 3 + 2));
                if (data.length() >= off + 33) {
                    date = data.substring(off + 28, off + 28 + 5);
                }
            }

            // If the raw text was too short, getVersion returns whatever version was set earlier,
            // and the date stays empty.
            segment.setValue(0, file);
            segment.setValue(1, getVersion());
            segment.setValue(2, date);

        } else {
            segment.setDefinition(transactionHeader);
        }
        // The transaction header definition is written in both branches.
        transactionHeader.write(writer);
    }

    @Override
    public void writeTransactionTrailer(EdiWriter writer, EdiSegment header, EdiSegment trailer, int count) {
        trailer.setDefinition(transactionTrailer);
    }

    @Override
    public void writeInterchangeTrailer(EdiSegment header, EdiSegment trailer, int count) {
        trailer.setDefinition(interchangeTrailer);
    }

    @Override
    public void writeGroupTrailer(EdiSegment segment) {
        // nothing to do
    }

    private void initSegmentIds() {
        // Empty strings fill the positions that have no segment ID in this format.
        segmentIds = new String[]{
                "IXS", "", "TXS", "TXE", "", "IXE"
        };
    }

    private void initSegmentDefinitions() {
        // Clearing first keeps elements from being appended twice if the definitions are rebuilt.
        interchangeHeader.clear();
        transactionHeader.clear();
        transactionTrailer.clear();
        interchangeTrailer.clear();

        defineSegment("IXS", interchangeHeader);
        defineSegment("TXS", transactionHeader);
        defineSegment("TXE", transactionTrailer);
        defineSegment("IXE", interchangeTrailer);
    }

    private void defineSegment(String segID, SegmentDefinitions segment) {
        segment.setId(segID);
        segment.setName(segID);
        if ("TXS".equals(segID)) {
            // Each TXS element has equal bounds (3/3, 2/2 and 5/5), so it has a single fixed size;
            // these are the widths processSegment splits by.
            segment.addElement("Type", 4, 3, 3, true, "Message Type");
            segment.addElement("Version", 4, 2, 2, true, "Version Number");
            segment.addElement("CtrlNum", 4, 5, 5, true, "Control Number");
        } else if ("TXE".equals(segID)) {
            // TXE elements are unnamed and optional, with bounds 1–10 and 1–5.
            segment.addElement("", 4, 1, 10, false, "Number of Included Segments");
            segment.addElement("", 4, 1, 5, false, "Number of Included Functional Groups");
        }
    }

}
