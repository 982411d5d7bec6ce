/*
 * Stageless stream type named "stream"; it equals only itself and hashes to the fixed hash of
 * "stream".
 */
package types;

import pipeline.Stage;

final class UntypedStreamType extends StreamType {
    UntypedStreamType(Stage stage) {
        super(stage);
    }

    @Override
    public boolean equals(Object obj) {
        return obj == this;
    }

    @Override
    public String typeName() {
        return "stream";
    }

    @Override
    public int hashCode() {
        return "stream".hashCode();
    }
}
