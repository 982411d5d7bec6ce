/*
 * Named, sized slice of a byte buffer that reads as a number.
 */
package wire;

import java.nio.ByteBuffer;

public interface Field {
    Number read(ByteBuffer buffer);

    String getName();

    int getOffset();

    int getSize();
}
