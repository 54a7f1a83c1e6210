package LanlaTia;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class X12EnvelopeHandlerTest {
    /**
     * Builds a segment whose id is the first three characters and whose element 0 holds the whole
     * line, as a fixed-width record arrives unsplit. A line shorter than three characters throws
     * here.
     */
    static EdiSegment record(String line) {
        EdiSegment segment = new EdiSegment(line.substring(0, 3));
        segment.setValue(0, line);
        return segment;
    }

    @Test
    void fixedWidthTransactionHeaderIsSplitAndWrittenBack() {
        X12EnvelopeHandler handler = new X12EnvelopeHandler();
        EdiWriter writer = new EdiWriter(handler);
        String[] lines = {"IXSSENDER    RECEIVER  ", "TXS01" + "x".repeat(23) + "00042", "LINWIDGET   0003",
            "TXE000000000300001", "IXE00001"};
        EdiSegment header = null;
        for (String line : lines) {
            EdiSegment segment = record(line);
            writer.write(segment, "ORD");
            if (segment.getId().equals("TXS")) {
                header = segment;
            }
        }
        // Writing the header has split this very segment into three elements: message type,
        // version and control number.
        assertEquals(3, header.getElementCount());
        assertEquals("ORD", handler.getMessageType(header));
        assertEquals("01", header.getValue(1));
        assertEquals("00042", handler.getControlNumber(header));
        assertEquals(String.join("\r\n", lines[0], "TXSORD0100042", lines[2], lines[3], lines[4]) + "\r\n",
            writer.getText());

        EdiSegment split = new EdiSegment("TXS");
        split.setValue(0, "INV");
        split.setValue(1, "02");
        split.setValue(2, "7");
        EdiWriter again = new EdiWriter(handler);
        again.write(split, "ignored");
        // An already split header is written as it stands, and the "ignored" type is not used. The
        // control number "7" is left-aligned and padded with spaces to five characters.
        assertEquals("TXSINV027    \r\n", again.getText());
        handler.processSegment(split);
        assertEquals("02", handler.getVersion());
    }
}
