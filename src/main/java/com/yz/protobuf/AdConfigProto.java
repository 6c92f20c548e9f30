/*
 * Holds the protobuf-micro message AdConfig, whose only content is a list of AdPlacement messages
 * under field number 1. writeTo emits each element as its own length-delimited field-1 record, and
 * getSerializedSize adds up their sizes and caches the total. mergeFrom reads tags until end of
 * input, appending one placement per field-1 record and skipping unknown fields. getCachedSize
 * computes the size only when no cached value exists.
 */
package com.yz.protobuf;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;

public final class AdConfigProto {
    private AdConfigProto() {}
    /**
     * The ad config: repeated AdPlacement entries under field 1. Writing and parsing keep list
     * order.
     */
    public static final class AdConfig extends MessageMicro {
        public static final int ADPLACEMENT_FIELD_NUMBER = 1;

        /**
         * Starts as the shared immutable empty list, and addAdPlacement swaps in an ArrayList on
         * the first add. Because of this, setAdPlacement on a message with no entries throws
         * instead of adding. getAdPlacementList hands out this same list, not a copy.
         */
        private java.util.List<com.yz.protobuf.AdPlacementProto.AdPlacement> adPlacement_ =
            java.util.Collections.emptyList();
        public java.util.List<com.yz.protobuf.AdPlacementProto.AdPlacement> getAdPlacementList() {
            return adPlacement_;
        }
        public int getAdPlacementCount() { return adPlacement_.size(); }
        public com.yz.protobuf.AdPlacementProto.AdPlacement getAdPlacement(int index) {
            return adPlacement_.get(index);
        }
        public AdConfig setAdPlacement(int index, com.yz.protobuf.AdPlacementProto.AdPlacement value) {
            if (value == null) {
                throw new NullPointerException();
            }
            adPlacement_.set(index, value);
            return this;
        }
        public AdConfig addAdPlacement(com.yz.protobuf.AdPlacementProto.AdPlacement value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // The isEmpty check also replaces a list that was emptied through the returned
            // reference; nothing is lost, since it held no entries.
            if (adPlacement_.isEmpty()) {
                adPlacement_ = new java.util.ArrayList<com.yz.protobuf.AdPlacementProto.AdPlacement>();
            }
            adPlacement_.add(value);
            return this;
        }
        public AdConfig clearAdPlacement() {
            // Goes back to the immutable empty list rather than clearing the old one, so a list
            // obtained earlier from getAdPlacementList keeps its entries.
            adPlacement_ = java.util.Collections.emptyList();
            return this;
        }

        public final AdConfig clear() {
            clearAdPlacement();
            // Resetting to -1 makes the next getCachedSize recompute. The setters and adders do
            // not reset it, so after changes getSerializedSize must run again before the cached
            // value is current.
            cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            for (com.yz.protobuf.AdPlacementProto.AdPlacement element : getAdPlacementList()) {
                output.writeMessage(1, element);
            }
        }

        /**
         * -1 means the size has not been computed since creation or the last clear.
         */
        private int cachedSize = -1;
        public int getCachedSize() {
            if (cachedSize < 0) {
                getSerializedSize();
            }
            return cachedSize;
        }

        public int getSerializedSize() {
            int size = 0;
            for (com.yz.protobuf.AdPlacementProto.AdPlacement element : getAdPlacementList()) {
                size += CodedOutputStreamMicro.computeMessageSize(1, element);
            }
            cachedSize = size;
            return size;
        }

        public AdConfig mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                // A tag is the field number shifted left three bits, ORed with the wire type:
                // field 1 with wire type 2 (length-delimited) gives 1<<3|2 = 10. A tag of 0 means
                // the input is exhausted.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        // Unknown fields are skipped so that data with newer fields still parses.
                        // When parseUnknownField reports false, parsing stops and returns what has
                        // been read so far.
                        if (!parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 10: {
                        // Each record builds a fresh AdPlacement and appends it. Merging into a
                        // message that already has entries therefore adds after them, and
                        // duplicates are kept.
                        com.yz.protobuf.AdPlacementProto.AdPlacement value = new com.yz.protobuf.AdPlacementProto.AdPlacement();
                        input.readMessage(value);
                        addAdPlacement(value);
                        break;
                    }
                }
            }
        }

        public static AdConfig parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
            // mergeFrom(byte[]) is inherited and typed as MessageMicro, hence the cast; malformed
            // bytes surface as InvalidProtocolBufferMicroException.
            return (AdConfig) new AdConfig().mergeFrom(data);
        }

        public static AdConfig parseFrom(CodedInputStreamMicro input) throws IOException {
            return new AdConfig().mergeFrom(input);
        }

        /**
         * No field is required, so any parsed or built message counts as complete.
         */
        public final boolean isInitialized() {
            return true;
        }
    }
}
