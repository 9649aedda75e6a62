/*
 * Wraps another InputStream and forwards every call to it, including equals, hashCode and
 * toString, so the wrapper behaves and compares as its source. The name and position given to the
 * constructor are stored with it, but no method shown here reads them. Closing the wrapper closes
 * the source.
 */
package app.stream;

import java.io.IOException;
import java.io.InputStream;

public final class NamedInputStream extends InputStream {
    private final String name;
    private final int position;
    private final InputStream source;

    public NamedInputStream(String name, int position, InputStream source) {
        this.name = name;
        this.position = position;
        this.source = source;
    }

    public final int available() throws IOException {
        return this.source.available();
    }

    public final void close() throws IOException {
        this.source.close();
    }

    public final boolean equals(Object obj) {
        // Equality is delegated, so a wrapper is not equal to itself unless its source compares
        // equal to the wrapper.
        return this.source.equals(obj);
    }

    public final int hashCode() {
        return this.source.hashCode();
    }

    public final void mark(int readLimit) {
        this.source.mark(readLimit);
    }

    public final boolean markSupported() {
        return this.source.markSupported();
    }

    public final int read() throws IOException {
        return this.source.read();
    }

    public final int read(byte[] buffer) throws IOException {
        return this.source.read(buffer);
    }

    public final int read(byte[] buffer, int offset, int length) throws IOException {
        return this.source.read(buffer, offset, length);
    }

    public final void reset() throws IOException {
        this.source.reset();
    }

    public final long skip(long byteCount) throws IOException {
        return this.source.skip(byteCount);
    }

    public final String toString() {
        return this.source.toString();
    }
}
