/*
 * Gives the boolean and the writer to the encoder, then writes the string to that same writer, in
 * that order; IOExceptions propagate.
 */
package photos;

import java.io.IOException;

import codec.ValueEncoder;
import codec.ValueWriter;

public final class ProtoBooleanWriter {

    public static void writeBoolean(boolean z, ValueEncoder encoder, ValueWriter writer, String str) throws IOException {
        encoder.write(writer, z);
        writer.writeString(str);
    }
}
