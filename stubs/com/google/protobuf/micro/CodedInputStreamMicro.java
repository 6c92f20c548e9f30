/* Stand-in for protobuf-micro (not served here): reads the wire format through protobuf-java's CodedInputStream. */
package com.google.protobuf.micro;

import com.google.protobuf.CodedInputStream;

import java.io.IOException;
import java.io.InputStream;

public final class CodedInputStreamMicro {
    private final CodedInputStream in;

    private CodedInputStreamMicro(CodedInputStream in) {
        this.in = in;
    }

    public static CodedInputStreamMicro newInstance(InputStream input) {
        return new CodedInputStreamMicro(CodedInputStream.newInstance(input));
    }

    public static CodedInputStreamMicro newInstance(byte[] buf) {
        return new CodedInputStreamMicro(CodedInputStream.newInstance(buf));
    }

    /** 0 at the end of the input or of the current message. */
    public int readTag() throws IOException {
        return in.readTag();
    }

    public void checkLastTagWas(int value) throws IOException {
        in.checkLastTagWas(value);
    }

    public boolean skipField(int tag) throws IOException {
        return in.skipField(tag);
    }

    public String readString() throws IOException {
        return in.readString();
    }

    public float readFloat() throws IOException {
        return in.readFloat();
    }

    public boolean readBool() throws IOException {
        return in.readBool();
    }

    public int readInt32() throws IOException {
        return in.readInt32();
    }

    /** A length prefix, then the message's fields merged into msg up to that length. */
    public void readMessage(MessageMicro msg) throws IOException {
        int oldLimit = in.pushLimit(in.readRawVarint32());
        msg.mergeFrom(this);
        in.checkLastTagWas(0);
        in.popLimit(oldLimit);
    }
}
