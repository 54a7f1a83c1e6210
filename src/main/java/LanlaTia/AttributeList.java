package LanlaTia;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

class AttributeList {
    private final List<Attribute> attributes = new ArrayList<>();

    public Attribute get(int tag, boolean create) {
        for (Attribute attribute : attributes) {
            if (attribute.tag == tag) {
                return attribute;
            }
        }
        if (!create) {
            return null;
        }
        Attribute attribute = new Attribute(tag);
        attributes.add(attribute);
        return attribute;
    }

    public void read(BinaryBuffer reader) {
        attributes.clear();
        for (int count = reader.readShort(); count > 0; count--) {
            Attribute attribute = new Attribute(reader.readShort());
            attribute.value = reader.readBytes(reader.readShort());
            attributes.add(attribute);
        }
    }

    public byte[] toBytes() {
        BinaryBuffer writer = new BinaryBuffer();
        writer.writeShort(attributes.size());
        for (Attribute attribute : attributes) {
            writer.writeShort(attribute.tag);
            writer.writeShort(attribute.value.length);
            writer.writeBytes(attribute.value);
        }
        return writer.toByteArray();
    }

    static class Attribute {
        final int tag;
        byte[] value = CoreGlobals.EMPTY_BYTES;

        Attribute(int tag) {
            this.tag = tag;
        }

        public void setInt(int number) {
            value = ByteBuffer.allocate(4).putInt(number).array();
        }
    }
}
