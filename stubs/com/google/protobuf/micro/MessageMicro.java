/* Stand-in for protobuf-micro (not served here): base of the generated com.yz.protobuf messages. */
package com.google.protobuf.micro;

import java.io.IOException;

public abstract class MessageMicro {
    public abstract void writeTo(CodedOutputStreamMicro output) throws IOException;

    public abstract int getSerializedSize();

    public abstract MessageMicro mergeFrom(CodedInputStreamMicro input) throws IOException;

    /** Merges a whole encoded message; any read failure means the bytes are malformed. */
    public MessageMicro mergeFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        try {
            CodedInputStreamMicro input = CodedInputStreamMicro.newInstance(data);
            mergeFrom(input);
            input.checkLastTagWas(0);
            return this;
        } catch (IOException e) {
            throw new InvalidProtocolBufferMicroException(e.getMessage());
        }
    }

    /** Skips a field this message does not know; false on an end-group tag. */
    protected boolean parseUnknownField(CodedInputStreamMicro input, int tag) throws IOException {
        return input.skipField(tag);
    }
}
