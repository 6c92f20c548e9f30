/*
 * Holds an advertising key record as a protobuf-micro message that can be built in code, turned
 * into protobuf bytes and read back from them. Each field keeps a value and a presence flag.
 * Setters raise the flag, clear methods drop it, and only flagged fields are sized by
 * getSerializedSize or written by writeTo. mergeFrom reads tags until the stream ends and routes
 * each one to the matching setter. The parseFrom helpers run that read on a fresh instance, so
 * fields absent from the input keep their defaults.
 */
package com.yz.protobuf;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;

/**
 * Only groups the nested message type; the private constructor stops anyone from creating an
 * instance of the outer class.
 */
public final class AdKeyProto {
    private AdKeyProto() {}
    /**
     * Holds ten optional scalar fields. The constants below give the protobuf field number each
     * one is written under.
     */
    public static final class AdKey extends MessageMicro {
        public static final int NETWORK_FIELD_NUMBER = 1;
        public static final int KEY_FIELD_NUMBER = 2;
        public static final int ECPM_FIELD_NUMBER = 3;
        public static final int ENABLE_FIELD_NUMBER = 4;
        public static final int ISHIGH_FIELD_NUMBER = 5;
        public static final int STYLE_FIELD_NUMBER = 6;
        public static final int ADTYPE_FIELD_NUMBER = 7;
        public static final int ISTOPAD_FIELD_NUMBER = 8;
        public static final int ISFORCELOAD_FIELD_NUMBER = 9;
        /**
         * No field uses number 10, so a tag carrying it reaches the default branch of mergeFrom
         * rather than any setter.
         */
        public static final int REQUESTFLOW_FIELD_NUMBER = 11;
        /**
         * Every field has a has-flag beside its value. The flag, not the value, decides whether
         * the field is serialized.
         */
        private boolean hasNetwork;
        private String network_ = "";
        public String getNetwork() { return network_; }
        public boolean hasNetwork() { return hasNetwork; }
        /**
         * The flag is set whatever the value is, so setting "" still puts the field on the wire,
         * while clearNetwork leaves it out.
         */
        public AdKey setNetwork(String value) {
            hasNetwork = true;
            network_ = value;
            return this;
        }
        /**
         * Returns the field to the same state as a new instance: flag down and value back to its
         * default.
         */
        public AdKey clearNetwork() {
            hasNetwork = false;
            network_ = "";
            return this;
        }

        private boolean hasKey;
        private String key_ = "";
        public String getKey() { return key_; }
        public boolean hasKey() { return hasKey; }
        public AdKey setKey(String value) {
            hasKey = true;
            key_ = value;
            return this;
        }
        public AdKey clearKey() {
            hasKey = false;
            key_ = "";
            return this;
        }

        /**
         * Written as a protobuf float, which takes a fixed four bytes after the tag whatever the
         * value is.
         */
        private boolean hasEcpm;
        private float ecpm_ = 0F;
        public float getEcpm() { return ecpm_; }
        public boolean hasEcpm() { return hasEcpm; }
        public AdKey setEcpm(float value) {
            hasEcpm = true;
            ecpm_ = value;
            return this;
        }
        public AdKey clearEcpm() {
            hasEcpm = false;
            ecpm_ = 0F;
            return this;
        }

        private boolean hasEnable;
        private boolean enable_ = false;
        public boolean getEnable() { return enable_; }
        public boolean hasEnable() { return hasEnable; }
        /**
         * setEnable(false) and clearEnable() give the same getter result, but only the first
         * causes writeTo to emit field 4.
         */
        public AdKey setEnable(boolean value) {
            hasEnable = true;
            enable_ = value;
            return this;
        }
        public AdKey clearEnable() {
            hasEnable = false;
            enable_ = false;
            return this;
        }

        private boolean hasIsHigh;
        private boolean isHigh_ = false;
        public boolean getIsHigh() { return isHigh_; }
        public boolean hasIsHigh() { return hasIsHigh; }
        public AdKey setIsHigh(boolean value) {
            hasIsHigh = true;
            isHigh_ = value;
            return this;
        }
        public AdKey clearIsHigh() {
            hasIsHigh = false;
            isHigh_ = false;
            return this;
        }

        /**
         * Written as an int32 varint. Under the protobuf encoding a negative value takes ten
         * bytes, while a small positive one takes a single byte.
         */
        private boolean hasStyle;
        private int style_ = 0;
        public int getStyle() { return style_; }
        public boolean hasStyle() { return hasStyle; }
        public AdKey setStyle(int value) {
            hasStyle = true;
            style_ = value;
            return this;
        }
        public AdKey clearStyle() {
            hasStyle = false;
            style_ = 0;
            return this;
        }

        private boolean hasAdType;
        private int adType_ = 0;
        public int getAdType() { return adType_; }
        public boolean hasAdType() { return hasAdType; }
        public AdKey setAdType(int value) {
            hasAdType = true;
            adType_ = value;
            return this;
        }
        public AdKey clearAdType() {
            hasAdType = false;
            adType_ = 0;
            return this;
        }

        private boolean hasIsTopAd;
        private boolean isTopAd_ = false;
        public boolean getIsTopAd() { return isTopAd_; }
        public boolean hasIsTopAd() { return hasIsTopAd; }
        public AdKey setIsTopAd(boolean value) {
            hasIsTopAd = true;
            isTopAd_ = value;
            return this;
        }
        public AdKey clearIsTopAd() {
            hasIsTopAd = false;
            isTopAd_ = false;
            return this;
        }

        private boolean hasIsForceLoad;
        private boolean isForceLoad_ = false;
        public boolean getIsForceLoad() { return isForceLoad_; }
        public boolean hasIsForceLoad() { return hasIsForceLoad; }
        public AdKey setIsForceLoad(boolean value) {
            hasIsForceLoad = true;
            isForceLoad_ = value;
            return this;
        }
        public AdKey clearIsForceLoad() {
            hasIsForceLoad = false;
            isForceLoad_ = false;
            return this;
        }

        /**
         * Uses field number 11, so its wire tag is 11<<3 = 88.
         */
        private boolean hasRequestFlow;
        private int requestFlow_ = 0;
        public int getRequestFlow() { return requestFlow_; }
        public boolean hasRequestFlow() { return hasRequestFlow; }
        public AdKey setRequestFlow(int value) {
            hasRequestFlow = true;
            requestFlow_ = value;
            return this;
        }
        public AdKey clearRequestFlow() {
            hasRequestFlow = false;
            requestFlow_ = 0;
            return this;
        }

        /**
         * Clears every field in turn and marks the cached size unknown, so the next getCachedSize
         * call measures again.
         */
        public final AdKey clear() {
            clearNetwork();
            clearKey();
            clearEcpm();
            clearEnable();
            clearIsHigh();
            clearStyle();
            clearAdType();
            clearIsTopAd();
            clearIsForceLoad();
            clearRequestFlow();
            cachedSize = -1;
            return this;
        }
        /**
         * Writes only flagged fields, in ascending field-number order. Its output must match
         * getSerializedSize field for field, because that method measures the same conditions.
         */
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasNetwork()) {
                output.writeString(1, getNetwork());
            }
            if (hasKey()) {
                output.writeString(2, getKey());
            }
            if (hasEcpm()) {
                output.writeFloat(3, getEcpm());
            }
            if (hasEnable()) {
                output.writeBool(4, getEnable());
            }
            if (hasIsHigh()) {
                output.writeBool(5, getIsHigh());
            }
            if (hasStyle()) {
                output.writeInt32(6, getStyle());
            }
            if (hasAdType()) {
                output.writeInt32(7, getAdType());
            }
            if (hasIsTopAd()) {
                output.writeBool(8, getIsTopAd());
            }
            if (hasIsForceLoad()) {
                output.writeBool(9, getIsForceLoad());
            }
            if (hasRequestFlow()) {
                output.writeInt32(11, getRequestFlow());
            }
        }

        /**
         * Holds -1 until a size has been measured. The setters never reset it, so it reflects
         * whatever the last getSerializedSize or clear left behind.
         */
        private int cachedSize = -1;
        /**
         * Measures only while the cache is negative. Otherwise it returns the stored figure
         * without looking at the current fields.
         */
        public int getCachedSize() {
            if (cachedSize < 0) {
                getSerializedSize();
            }
            return cachedSize;
        }

        /**
         * Adds the encoded size of each flagged field and stores the total in cachedSize. For
         * example, network "ab" costs 1 tag + 1 length + 2 bytes = 4, and enable adds 1 tag + 1
         * byte = 2, giving 6.
         */
        public int getSerializedSize() {
            int size = 0;
            if (hasNetwork()) {
                size += CodedOutputStreamMicro.computeStringSize(1, getNetwork());
            }
            if (hasKey()) {
                size += CodedOutputStreamMicro.computeStringSize(2, getKey());
            }
            if (hasEcpm()) {
                size += CodedOutputStreamMicro.computeFloatSize(3, getEcpm());
            }
            if (hasEnable()) {
                size += CodedOutputStreamMicro.computeBoolSize(4, getEnable());
            }
            if (hasIsHigh()) {
                size += CodedOutputStreamMicro.computeBoolSize(5, getIsHigh());
            }
            if (hasStyle()) {
                size += CodedOutputStreamMicro.computeInt32Size(6, getStyle());
            }
            if (hasAdType()) {
                size += CodedOutputStreamMicro.computeInt32Size(7, getAdType());
            }
            if (hasIsTopAd()) {
                size += CodedOutputStreamMicro.computeBoolSize(8, getIsTopAd());
            }
            if (hasIsForceLoad()) {
                size += CodedOutputStreamMicro.computeBoolSize(9, getIsForceLoad());
            }
            if (hasRequestFlow()) {
                size += CodedOutputStreamMicro.computeInt32Size(11, getRequestFlow());
            }
            cachedSize = size;
            return size;
        }

        /**
         * Reads tags in a loop and applies each field through its setter, so a field that appears
         * twice keeps its last value. Fields not in the input keep what this instance already
         * held.
         */
        public AdKey mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                // A protobuf tag is the field number shifted left three bits, combined with a wire
                // type in the low bits.
                int tag = input.readTag();
                switch (tag) {
                    // A tag of 0 means the input has run out, which ends a normal parse.
                    case 0:
                        return this;
                    // Unrecognised tags go to the inherited handler. When it reports false,
                    // reading stops and the message parsed so far is returned.
                    default: {
                        if (!parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // Field 1 with length-delimited wire type 2: 1<<3 | 2 = 10. Tag 18 is the same
                    // for field 2.
                    case 10: {
                        setNetwork(input.readString());
                        break;
                    }
                    case 18: {
                        setKey(input.readString());
                        break;
                    }
                    // Field 3 with 32-bit wire type 5: 3<<3 | 5 = 29.
                    case 29: {
                        setEcpm(input.readFloat());
                        break;
                    }
                    // Field 4 with varint wire type 0: 4<<3 = 32. The remaining cases follow the
                    // same rule, field number times eight.
                    case 32: {
                        setEnable(input.readBool());
                        break;
                    }
                    case 40: {
                        setIsHigh(input.readBool());
                        break;
                    }
                    case 48: {
                        setStyle(input.readInt32());
                        break;
                    }
                    case 56: {
                        setAdType(input.readInt32());
                        break;
                    }
                    case 64: {
                        setIsTopAd(input.readBool());
                        break;
                    }
                    case 72: {
                        setIsForceLoad(input.readBool());
                        break;
                    }
                    case 88: {
                        setRequestFlow(input.readInt32());
                        break;
                    }
                }
            }
        }

        /**
         * Goes through the inherited byte-array mergeFrom on a new instance. The cast narrows that
         * method's result back to AdKey.
         */
        public static AdKey parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
            return (AdKey) new AdKey().mergeFrom(data);
        }

        /**
         * Reads from an already open coded stream into a new instance and returns it. Any
         * IOException from the stream passes through to the caller.
         */
        public static AdKey parseFrom(CodedInputStreamMicro input) throws IOException {
            return new AdKey().mergeFrom(input);
        }

        /**
         * No field is required, so any instance counts as complete, even an empty one.
         */
        public final boolean isInitialized() {
            return true;
        }
    }
}
