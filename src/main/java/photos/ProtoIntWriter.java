/*
 * Gives the int and the writer to the encoder, then writes the string to that same writer, in that
 * order; IOExceptions propagate.
 */
package photos;

import java.io.IOException;

import codec.ValueEncoder;
import codec.ValueWriter;

public final class ProtoIntWriter {

    public static void writeInt(int i, ValueEncoder encoder, ValueWriter writer, String str) throws IOException {
        encoder.write(writer, i);
        writer.writeString(str);
    }
}
