/*
 * Holds CommonConfig, a message for the protobuf micro runtime with eleven optional fields: flags,
 * an interval, several times, an extras string, a nested AdDetail message and a config name. Each
 * field has get, has, set and clear methods, and the has flags decide what goes on the wire.
 * writeTo and getSerializedSize walk the set fields in the same order with the same field numbers,
 * so the byte count matches what is written. mergeFrom maps incoming tags back to the setters, and
 * parseFrom builds a fresh instance from bytes or a stream.
 */
package com.yz.protobuf;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.MessageMicro;

/**
 * Only a namespace for the nested message; the private constructor blocks instances.
 */
public final class CommonConfigProto {
  private CommonConfigProto() {}
  public static final class CommonConfig extends
      MessageMicro {
    /**
     * writeTo, getSerializedSize and mergeFrom repeat these numbers as literals, so renumbering a
     * field means changing it in all four places. Number 6 has no constant, so a tag for field 6
     * falls through to parseUnknownField.
     */
    public static final int ENABLE_FIELD_NUMBER = 1;
    public static final int INTERVAL_FIELD_NUMBER = 2;
    public static final int VALID_TIME_FIELD_NUMBER = 3;
    public static final int START_TIME_FIELD_NUMBER = 4;
    public static final int END_TIME_FIELD_NUMBER = 5;
    public static final int ENABLE_FORCE_FIELD_NUMBER = 7;
    public static final int EXCEPT_START_TIME_FIELD_NUMBER = 8;
    public static final int EXCEPT_END_TIME_FIELD_NUMBER = 9;
    public static final int EXTRAS_FIELD_NUMBER = 10;
    public static final int ADDETAIL_FIELD_NUMBER = 11;
    public static final int CONFIG_NAME_FIELD_NUMBER = 12;
    
    /**
     * Each value pairs with a has flag, and only fields whose flag is set are written. Setting a
     * field to its default (false, 0 or "") still writes it, while clearing it drops it from the
     * output.
     */
    private boolean hasEnable;
    private boolean enable_ = false;
    private boolean hasInterval;
    private int interval_ = 0;
    private boolean hasValidTime;
    private long validTime_ = 0L;
    private boolean hasStartTime;
    private int startTime_ = 0;
    private boolean hasEndTime;
    private int endTime_ = 0;
    private boolean hasEnableForce;
    private boolean enableForce_ = false;
    private boolean hasExceptStartTime;
    private int exceptStartTime_ = 0;
    private boolean hasExceptEndTime;
    private int exceptEndTime_ = 0;
    private boolean hasExtras;
    private java.lang.String extras_ = "";
    private boolean hasAdDetail;
    /**
     * Stays null until a value is set, so check hasAdDetail before using the result of
     * getAdDetail.
     */
    private com.yz.protobuf.AdDetailProto.AdDetail adDetail_ = null;
    private boolean hasConfigName;
    private java.lang.String configName_ = "";
    public boolean getEnable() {
      return enable_;
    }
    public boolean hasEnable() { return hasEnable; }
    public CommonConfig setEnable(boolean value) {
      hasEnable = true;
      enable_ = value;
      return this;
    }
    public CommonConfig clearEnable() {
      hasEnable = false;
      enable_ = false;
      return this;
    }
    
    public int getInterval() {
      return interval_;
    }
    public boolean hasInterval() { return hasInterval; }
    public CommonConfig setInterval(int value) {
      hasInterval = true;
      interval_ = value;
      return this;
    }
    public CommonConfig clearInterval() {
      hasInterval = false;
      interval_ = 0;
      return this;
    }
    
    public long getValidTime() {
      return validTime_;
    }
    public boolean hasValidTime() { return hasValidTime; }
    public CommonConfig setValidTime(long value) {
      hasValidTime = true;
      validTime_ = value;
      return this;
    }
    public CommonConfig clearValidTime() {
      hasValidTime = false;
      validTime_ = 0L;
      return this;
    }
    
    public int getStartTime() {
      return startTime_;
    }
    public boolean hasStartTime() { return hasStartTime; }
    public CommonConfig setStartTime(int value) {
      hasStartTime = true;
      startTime_ = value;
      return this;
    }
    public CommonConfig clearStartTime() {
      hasStartTime = false;
      startTime_ = 0;
      return this;
    }
    
    public int getEndTime() {
      return endTime_;
    }
    public boolean hasEndTime() { return hasEndTime; }
    public CommonConfig setEndTime(int value) {
      hasEndTime = true;
      endTime_ = value;
      return this;
    }
    public CommonConfig clearEndTime() {
      hasEndTime = false;
      endTime_ = 0;
      return this;
    }
    
    public boolean getEnableForce() {
      return enableForce_;
    }
    public boolean hasEnableForce() { return hasEnableForce; }
    public CommonConfig setEnableForce(boolean value) {
      hasEnableForce = true;
      enableForce_ = value;
      return this;
    }
    public CommonConfig clearEnableForce() {
      hasEnableForce = false;
      enableForce_ = false;
      return this;
    }
    
    public int getExceptStartTime() {
      return exceptStartTime_;
    }
    public boolean hasExceptStartTime() { return hasExceptStartTime; }
    public CommonConfig setExceptStartTime(int value) {
      hasExceptStartTime = true;
      exceptStartTime_ = value;
      return this;
    }
    public CommonConfig clearExceptStartTime() {
      hasExceptStartTime = false;
      exceptStartTime_ = 0;
      return this;
    }
    
    public int getExceptEndTime() {
      return exceptEndTime_;
    }
    public boolean hasExceptEndTime() { return hasExceptEndTime; }
    public CommonConfig setExceptEndTime(int value) {
      hasExceptEndTime = true;
      exceptEndTime_ = value;
      return this;
    }
    public CommonConfig clearExceptEndTime() {
      hasExceptEndTime = false;
      exceptEndTime_ = 0;
      return this;
    }
    
    public java.lang.String getExtras() {
      return extras_;
    }
    public boolean hasExtras() { return hasExtras; }
    /**
     * Stores the reference as given; only setAdDetail rejects null.
     */
    public CommonConfig setExtras(java.lang.String value) {
      hasExtras = true;
      extras_ = value;
      return this;
    }
    public CommonConfig clearExtras() {
      hasExtras = false;
      extras_ = "";
      return this;
    }
    
    public boolean hasAdDetail() {
      return hasAdDetail;
    }
    public com.yz.protobuf.AdDetailProto.AdDetail getAdDetail() {
      return adDetail_;
    }
    /**
     * Rejecting null keeps a set flag paired with a message that writeTo and getSerializedSize can
     * encode.
     */
    public CommonConfig setAdDetail(com.yz.protobuf.AdDetailProto.AdDetail value) {
      if (value == null) {
        throw new NullPointerException();
      }
      hasAdDetail = true;
      adDetail_ = value;
      return this;
    }
    public CommonConfig clearAdDetail() {
      hasAdDetail = false;
      adDetail_ = null;
      return this;
    }
    
    public java.lang.String getConfigName() {
      return configName_;
    }
    public boolean hasConfigName() { return hasConfigName; }
    public CommonConfig setConfigName(java.lang.String value) {
      hasConfigName = true;
      configName_ = value;
      return this;
    }
    public CommonConfig clearConfigName() {
      hasConfigName = false;
      configName_ = "";
      return this;
    }
    
    /**
     * Resets every field to its default and clears its flag, then marks the size cache stale so
     * the next getCachedSize recomputes it.
     */
    public final CommonConfig clear() {
      clearEnable();
      clearInterval();
      clearValidTime();
      clearStartTime();
      clearEndTime();
      clearEnableForce();
      clearExceptStartTime();
      clearExceptEndTime();
      clearExtras();
      clearAdDetail();
      clearConfigName();
      cachedSize = -1;
      return this;
    }
    
    /**
     * Returns true whatever is set, because no field here is checked and the nested AdDetail is
     * not consulted.
     */
    public final boolean isInitialized() {
      return true;
    }
    
    /**
     * Holds the byte count from the last getSerializedSize, or -1 when unknown. The setters do not
     * reset it, so after changing a field call getSerializedSize instead of relying on
     * getCachedSize.
     */
    private int cachedSize = -1;
    /**
     * Writes only the fields whose flag is set, in ascending field number order. It tests the same
     * flags as getSerializedSize, so the bytes written match the computed size.
     */
    public void writeTo(
        CodedOutputStreamMicro output) throws java.io.IOException {
      if (hasEnable()) {
        output.writeBool(1, getEnable());
      }
      if (hasInterval()) {
        output.writeInt32(2, getInterval());
      }
      if (hasValidTime()) {
        output.writeInt64(3, getValidTime());
      }
      if (hasStartTime()) {
        output.writeInt32(4, getStartTime());
      }
      if (hasEndTime()) {
        output.writeInt32(5, getEndTime());
      }
      if (hasEnableForce()) {
        output.writeBool(7, getEnableForce());
      }
      if (hasExceptStartTime()) {
        output.writeInt32(8, getExceptStartTime());
      }
      if (hasExceptEndTime()) {
        output.writeInt32(9, getExceptEndTime());
      }
      if (hasExtras()) {
        output.writeString(10, getExtras());
      }
      if (hasAdDetail()) {
        output.writeMessage(11, getAdDetail());
      }
      if (hasConfigName()) {
        output.writeString(12, getConfigName());
      }
    }
    
    /**
     * Recomputes only while the cache is negative, that is before the first size computation or
     * after clear.
     */
    public int getCachedSize() {
      if (cachedSize < 0) {
        getSerializedSize();
      }
      return cachedSize;
    }
    
    /**
     * Adds tag plus payload for each set field. For example, enable=true costs 1+1=2 bytes and
     * interval=300 costs 1 tag byte plus 2 varint bytes=3, for a total of 5. A negative int32
     * takes 10 varint bytes.
     */
    public int getSerializedSize() {
      int size = 0;
      if (hasEnable()) {
        size += CodedOutputStreamMicro.computeBoolSize(1, getEnable());
      }
      if (hasInterval()) {
        size += CodedOutputStreamMicro.computeInt32Size(2, getInterval());
      }
      if (hasValidTime()) {
        size += CodedOutputStreamMicro.computeInt64Size(3, getValidTime());
      }
      if (hasStartTime()) {
        size += CodedOutputStreamMicro.computeInt32Size(4, getStartTime());
      }
      if (hasEndTime()) {
        size += CodedOutputStreamMicro.computeInt32Size(5, getEndTime());
      }
      if (hasEnableForce()) {
        size += CodedOutputStreamMicro.computeBoolSize(7, getEnableForce());
      }
      if (hasExceptStartTime()) {
        size += CodedOutputStreamMicro.computeInt32Size(8, getExceptStartTime());
      }
      if (hasExceptEndTime()) {
        size += CodedOutputStreamMicro.computeInt32Size(9, getExceptEndTime());
      }
      if (hasExtras()) {
        size += CodedOutputStreamMicro.computeStringSize(10, getExtras());
      }
      if (hasAdDetail()) {
        size += CodedOutputStreamMicro.computeMessageSize(11, getAdDetail());
      }
      if (hasConfigName()) {
        size += CodedOutputStreamMicro.computeStringSize(12, getConfigName());
      }
      cachedSize = size;
      return size;
    }
    
    /**
     * Reads tags until tag 0 at the end of input, or until parseUnknownField returns false. Each
     * tag is the field number shifted left by 3 plus the wire type: 8=1<<3|0 for enable,
     * 82=10<<3|2 for extras. Fields that are present overwrite existing values; fields that are
     * absent keep theirs.
     */
    public CommonConfig mergeFrom(
        CodedInputStreamMicro input) throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          // Java matches case labels regardless of the order they appear in, so this branch
          // handles only tags not listed below.
          default: {
            if (!parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 8: {
            setEnable(input.readBool());
            break;
          }
          case 16: {
            setInterval(input.readInt32());
            break;
          }
          case 24: {
            setValidTime(input.readInt64());
            break;
          }
          case 32: {
            setStartTime(input.readInt32());
            break;
          }
          case 40: {
            setEndTime(input.readInt32());
            break;
          }
          case 56: {
            setEnableForce(input.readBool());
            break;
          }
          case 64: {
            setExceptStartTime(input.readInt32());
            break;
          }
          case 72: {
            setExceptEndTime(input.readInt32());
            break;
          }
          case 82: {
            setExtras(input.readString());
            break;
          }
          // A second field 11 replaces the earlier AdDetail rather than merging into it.
          case 90: {
            com.yz.protobuf.AdDetailProto.AdDetail value = new com.yz.protobuf.AdDetailProto.AdDetail();
            input.readMessage(value);
            setAdDetail(value);
            break;
          }
          case 98: {
            setConfigName(input.readString());
            break;
          }
        }
      }
    }
    
    
    /**
     * Calls the byte-array mergeFrom inherited from MessageMicro on a fresh instance; the cast
     * narrows that method's return type.
     */
    public static CommonConfig parseFrom(byte[] data)
        throws com.google.protobuf.micro.InvalidProtocolBufferMicroException {
      return (CommonConfig) new CommonConfig().mergeFrom(data);
    }
    
    public static CommonConfig parseFrom(
        CodedInputStreamMicro input)
        throws java.io.IOException {
      return new CommonConfig().mergeFrom(input);
    }
  }
  
}
