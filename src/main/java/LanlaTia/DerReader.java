package LanlaTia;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1String;

class DerReader {
    private final byte[] data;
    private ASN1Primitive value;
    private final List<DerReader> items = new ArrayList<>();

    public DerReader(byte[] data) {
        this.data = data;
    }

    private DerReader(ASN1Primitive value) {
        this.data = null;
        this.value = value;
    }

    /**
     * Only a top-level SEQUENCE yields items, one per element; other values leave items empty.
     * Calling this again clears earlier items.
     */
    public void parse() throws IOException {
        value = ASN1Primitive.fromByteArray(data);
        items.clear();
        if (value instanceof ASN1Sequence) {
            for (ASN1Encodable element : (ASN1Sequence) value) {
                items.add(new DerReader(element.toASN1Primitive()));
            }
        }
    }

    public int itemCount() { return items.size(); }

    public DerReader getItem(int index) { return items.get(index); }

    public int asInt() {
        // intValueExact throws ArithmeticException when the integer does not fit in an int.
        return ASN1Integer.getInstance(value).intValueExact();
    }

    public String asString() {
        if (value instanceof ASN1String) {
            return ((ASN1String) value).getString();
        }
        if (value instanceof ASN1OctetString) {
            return new String(((ASN1OctetString) value).getOctets(), StandardCharsets.UTF_8);
        }
        // Anything else must be an INTEGER and is rendered in decimal; otherwise getInstance
        // throws.
        return ASN1Integer.getInstance(value).getValue().toString();
    }
}
