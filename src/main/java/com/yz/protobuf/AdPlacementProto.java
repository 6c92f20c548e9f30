/*
 * Defines two protobuf-micro messages: AdPlacement, one ad place's settings, and Extras, carried
 * in AdPlacement as field 8. Each single-valued field pairs its value with a has-flag. set turns
 * the flag on, clear turns it off and restores the default, and only fields whose flag is on are
 * written or counted in the size, so an explicit 0 is sent while an unset field is not. mergeFrom
 * reads tags until end of input, dispatches on each tag and skips unknown ones. getSerializedSize
 * computes the byte count and caches it for getCachedSize.
 */
package com.yz.protobuf;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;

public final class AdPlacementProto {
    private AdPlacementProto() {}
    /**
     * One ad place's config: fields 1 to 4 and 6 to 8 optional, adKey (5) repeated in list order.
     * Getters return the default (0 or false) when unset; getExtras returns null until extras is
     * set or read.
     */
    public static final class AdPlacement extends MessageMicro {
        /**
         * These numbers are the wire identity, but writeTo, getSerializedSize and mergeFrom
         * hard-code the same numbers instead of reading these constants. Changing a constant alone
         * therefore changes nothing on the wire.
         */
        public static final int PLACE_FIELD_NUMBER = 1;
        public static final int MODE_FIELD_NUMBER = 2;
        public static final int ENABLE_FIELD_NUMBER = 3;
        public static final int ADTYPE_FIELD_NUMBER = 4;
        public static final int ADKEY_FIELD_NUMBER = 5;
        public static final int FBCACHEFLAG_FIELD_NUMBER = 6;
        public static final int TESTTYPE_FIELD_NUMBER = 7;
        public static final int EXTRAS_FIELD_NUMBER = 8;

        /**
         * The flag separates "set to 0" from "never set". setPlace(0) makes hasPlace true and
         * writeTo emits field 1, while an unset place is omitted; both read back as 0 from
         * getPlace.
         */
        private boolean hasPlace;
        private int place_ = 0;
        public int getPlace() { return place_; }
        public boolean hasPlace() { return hasPlace; }
        public AdPlacement setPlace(int value) {
            hasPlace = true;
            place_ = value;
            return this;
        }
        public AdPlacement clearPlace() {
            hasPlace = false;
            place_ = 0;
            return this;
        }

        private boolean hasMode;
        private int mode_ = 0;
        public int getMode() { return mode_; }
        public boolean hasMode() { return hasMode; }
        public AdPlacement setMode(int value) {
            hasMode = true;
            mode_ = value;
            return this;
        }
        public AdPlacement clearMode() {
            hasMode = false;
            mode_ = 0;
            return this;
        }

        private boolean hasEnable;
        /**
         * setEnable(false) still sets hasEnable, so field 3 is written with false; only
         * clearEnable or never setting it leaves the field out.
         */
        private boolean enable_ = false;
        public boolean getEnable() { return enable_; }
        public boolean hasEnable() { return hasEnable; }
        public AdPlacement setEnable(boolean value) {
            hasEnable = true;
            enable_ = value;
            return this;
        }
        public AdPlacement clearEnable() {
            hasEnable = false;
            enable_ = false;
            return this;
        }

        private boolean hasAdType;
        private int adType_ = 0;
        public int getAdType() { return adType_; }
        public boolean hasAdType() { return hasAdType; }
        public AdPlacement setAdType(int value) {
            hasAdType = true;
            adType_ = value;
            return this;
        }
        public AdPlacement clearAdType() {
            hasAdType = false;
            adType_ = 0;
            return this;
        }

        /**
         * Same empty-list scheme as AdConfig's placements: immutable until the first addAdKey, and
         * getAdKeyList returns this list itself.
         */
        private java.util.List<com.yz.protobuf.AdKeyProto.AdKey> adKey_ =
            java.util.Collections.emptyList();
        public java.util.List<com.yz.protobuf.AdKeyProto.AdKey> getAdKeyList() {
            return adKey_;
        }
        public int getAdKeyCount() { return adKey_.size(); }
        public com.yz.protobuf.AdKeyProto.AdKey getAdKey(int index) {
            return adKey_.get(index);
        }
        /**
         * Only replaces an existing index; on a placement with no keys it throws, because the
         * backing list is still the immutable empty one.
         */
        public AdPlacement setAdKey(int index, com.yz.protobuf.AdKeyProto.AdKey value) {
            if (value == null) {
                throw new NullPointerException();
            }
            adKey_.set(index, value);
            return this;
        }
        public AdPlacement addAdKey(com.yz.protobuf.AdKeyProto.AdKey value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // The first add replaces the immutable empty list with an ArrayList; later adds append
            // to that same list.
            if (adKey_.isEmpty()) {
                adKey_ = new java.util.ArrayList<com.yz.protobuf.AdKeyProto.AdKey>();
            }
            adKey_.add(value);
            return this;
        }
        public AdPlacement clearAdKey() {
            adKey_ = java.util.Collections.emptyList();
            return this;
        }

        private boolean hasFbCacheFlag;
        private int fbCacheFlag_ = 0;
        public int getFbCacheFlag() { return fbCacheFlag_; }
        public boolean hasFbCacheFlag() { return hasFbCacheFlag; }
        public AdPlacement setFbCacheFlag(int value) {
            hasFbCacheFlag = true;
            fbCacheFlag_ = value;
            return this;
        }
        public AdPlacement clearFbCacheFlag() {
            hasFbCacheFlag = false;
            fbCacheFlag_ = 0;
            return this;
        }

        private boolean hasTestType;
        private int testType_ = 0;
        public int getTestType() { return testType_; }
        public boolean hasTestType() { return hasTestType; }
        public AdPlacement setTestType(int value) {
            hasTestType = true;
            testType_ = value;
            return this;
        }
        public AdPlacement clearTestType() {
            hasTestType = false;
            testType_ = 0;
            return this;
        }

        private boolean hasExtras;
        /**
         * setExtras keeps the reference it is given, so later changes to that Extras object show
         * up in this placement and in what it writes.
         */
        private Extras extras_ = null;
        public Extras getExtras() { return extras_; }
        public boolean hasExtras() { return hasExtras; }
        public AdPlacement setExtras(Extras value) {
            if (value == null) {
                throw new NullPointerException();
            }
            hasExtras = true;
            extras_ = value;
            return this;
        }
        public AdPlacement clearExtras() {
            hasExtras = false;
            extras_ = null;
            return this;
        }

        /**
         * Resets every field, including the has-flags, and marks the cached size stale.
         */
        public final AdPlacement clear() {
            clearPlace();
            clearMode();
            clearEnable();
            clearAdType();
            clearAdKey();
            clearFbCacheFlag();
            clearTestType();
            clearExtras();
            cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasPlace()) {
                // Fields are written in ascending number order; mergeFrom accepts them in any
                // order.
                output.writeInt32(1, getPlace());
            }
            if (hasMode()) {
                output.writeInt32(2, getMode());
            }
            if (hasEnable()) {
                output.writeBool(3, getEnable());
            }
            if (hasAdType()) {
                output.writeInt32(4, getAdType());
            }
            // Each key becomes its own field-5 record in list order, and mergeFrom appends them
            // back in that same order.
            for (com.yz.protobuf.AdKeyProto.AdKey element : getAdKeyList()) {
                output.writeMessage(5, element);
            }
            if (hasFbCacheFlag()) {
                output.writeInt32(6, getFbCacheFlag());
            }
            if (hasTestType()) {
                output.writeInt32(7, getTestType());
            }
            if (hasExtras()) {
                // Extras is written as a nested length-delimited message, so its own writeTo and
                // size decide the bytes inside this record.
                output.writeMessage(8, getExtras());
            }
        }

        /**
         * -1 means not computed. The setters do not reset it, so after changes call
         * getSerializedSize before relying on getCachedSize.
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
            if (hasPlace()) {
                // An int32 field costs its tag byte plus a varint: setPlace(3) adds 1 + 1 = 2
                // bytes, while a negative value such as -1 is sign-extended to a 10-byte varint
                // and adds 11.
                size += CodedOutputStreamMicro.computeInt32Size(1, getPlace());
            }
            if (hasMode()) {
                size += CodedOutputStreamMicro.computeInt32Size(2, getMode());
            }
            if (hasEnable()) {
                // A bool always takes 2 bytes here: 1 for tag 24 and 1 for the value.
                size += CodedOutputStreamMicro.computeBoolSize(3, getEnable());
            }
            if (hasAdType()) {
                size += CodedOutputStreamMicro.computeInt32Size(4, getAdType());
            }
            for (com.yz.protobuf.AdKeyProto.AdKey element : getAdKeyList()) {
                // Each key counts its tag, a varint length prefix and the key's own serialized
                // size, so an empty AdKey still adds 2 bytes.
                size += CodedOutputStreamMicro.computeMessageSize(5, element);
            }
            if (hasFbCacheFlag()) {
                size += CodedOutputStreamMicro.computeInt32Size(6, getFbCacheFlag());
            }
            if (hasTestType()) {
                size += CodedOutputStreamMicro.computeInt32Size(7, getTestType());
            }
            if (hasExtras()) {
                size += CodedOutputStreamMicro.computeMessageSize(8, getExtras());
            }
            cachedSize = size;
            return size;
        }

        public AdPlacement mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                // Tags combine number and wire type: 8, 16, 24, 32, 48 and 56 are fields 1, 2, 3,
                // 4, 6 and 7 as varints, while 42 (5<<3|2) and 66 (8<<3|2) are the
                // length-delimited fields 5 and 8.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 8: {
                        // If a scalar field appears more than once in the input, each occurrence
                        // calls the setter again, so the last value read wins.
                        setPlace(input.readInt32());
                        break;
                    }
                    case 16: {
                        setMode(input.readInt32());
                        break;
                    }
                    case 24: {
                        setEnable(input.readBool());
                        break;
                    }
                    case 32: {
                        setAdType(input.readInt32());
                        break;
                    }
                    case 42: {
                        // A fresh AdKey is made for every field-5 record, so the entries never
                        // share state and duplicates are kept.
                        com.yz.protobuf.AdKeyProto.AdKey value = new com.yz.protobuf.AdKeyProto.AdKey();
                        input.readMessage(value);
                        addAdKey(value);
                        break;
                    }
                    case 48: {
                        setFbCacheFlag(input.readInt32());
                        break;
                    }
                    case 56: {
                        setTestType(input.readInt32());
                        break;
                    }
                    case 66: {
                        // Each field-8 record builds a new Extras and replaces the current one
                        // through setExtras. A second record therefore discards values set only by
                        // the first, rather than combining the two.
                        Extras value = new Extras();
                        input.readMessage(value);
                        setExtras(value);
                        break;
                    }
                }
            }
        }

        public static AdPlacement parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
            // The inherited mergeFrom(byte[]) returns MessageMicro, hence the cast; bad input
            // surfaces as InvalidProtocolBufferMicroException.
            return (AdPlacement) new AdPlacement().mergeFrom(data);
        }

        public static AdPlacement parseFrom(CodedInputStreamMicro input) throws IOException {
            return new AdPlacement().mergeFrom(input);
        }

        /**
         * No field is required, so every instance reports itself complete.
         */
        public final boolean isInitialized() {
            return true;
        }
    }

    /**
     * Per-place extras, both optional: the place's show count (AdConfigUtils.getShowCount) and
     * the isAdFillInstResponse flag MtAdWhirlLoader keeps.
     */
    public static final class Extras extends MessageMicro {
        public static final int COUNT_FIELD_NUMBER = 1;
        public static final int ISADFILLINSTRESPONSE_FIELD_NUMBER = 2;

        /**
         * As in AdPlacement, setCount(0) still marks the count present and writes field 1; an
         * unset count is omitted and reads as 0.
         */
        private boolean hasCount;
        private int count_ = 0;
        public int getCount() { return count_; }
        public boolean hasCount() { return hasCount; }
        public Extras setCount(int value) {
            hasCount = true;
            count_ = value;
            return this;
        }
        public Extras clearCount() {
            hasCount = false;
            count_ = 0;
            return this;
        }

        private boolean hasIsAdFillInstResponse;
        private boolean isAdFillInstResponse_ = false;
        public boolean getIsAdFillInstResponse() { return isAdFillInstResponse_; }
        public boolean hasIsAdFillInstResponse() { return hasIsAdFillInstResponse; }
        public Extras setIsAdFillInstResponse(boolean value) {
            hasIsAdFillInstResponse = true;
            isAdFillInstResponse_ = value;
            return this;
        }
        public Extras clearIsAdFillInstResponse() {
            hasIsAdFillInstResponse = false;
            isAdFillInstResponse_ = false;
            return this;
        }

        public final Extras clear() {
            clearCount();
            clearIsAdFillInstResponse();
            cachedSize = -1;
            return this;
        }

        /**
         * Only fields with their has-flag on are written, so an Extras with neither set serializes
         * to zero bytes.
         */
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasCount()) {
                output.writeInt32(1, getCount());
            }
            if (hasIsAdFillInstResponse()) {
                output.writeBool(2, getIsAdFillInstResponse());
            }
        }

        private int cachedSize = -1;
        public int getCachedSize() {
            if (cachedSize < 0) {
                getSerializedSize();
            }
            return cachedSize;
        }

        /**
         * With count 5 and the flag true, this gives 2 + 2 = 4 bytes, each a one-byte tag plus a
         * one-byte value; a negative count instead adds 11 bytes.
         */
        public int getSerializedSize() {
            int size = 0;
            if (hasCount()) {
                size += CodedOutputStreamMicro.computeInt32Size(1, getCount());
            }
            if (hasIsAdFillInstResponse()) {
                size += CodedOutputStreamMicro.computeBoolSize(2, getIsAdFillInstResponse());
            }
            cachedSize = size;
            return size;
        }

        public Extras mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                // Tag 8 is field 1 and tag 16 is field 2, both varints; tag 0 marks the end of
                // this nested message's bytes.
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 8: {
                        setCount(input.readInt32());
                        break;
                    }
                    case 16: {
                        setIsAdFillInstResponse(input.readBool());
                        break;
                    }
                }
            }
        }

        public static Extras parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
            // Same cast as in AdPlacement.parseFrom: the inherited byte-array mergeFrom is typed
            // as MessageMicro.
            return (Extras) new Extras().mergeFrom(data);
        }

        public static Extras parseFrom(CodedInputStreamMicro input) throws IOException {
            return new Extras().mergeFrom(input);
        }

        /**
         * Both fields are optional, so every instance reports itself complete.
         */
        public final boolean isInitialized() {
            return true;
        }
    }
}
