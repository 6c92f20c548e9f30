/*
 * Holds FunctionSwitch, a micro-runtime message that pairs a string name (field 1) with an int32
 * value (field 2). Each field has a has flag, and writeTo and getSerializedSize emit only the
 * fields that are set. mergeFrom fills the fields through their setters, and isInitialized
 * requires both fields.
 */
package com.yz.protobuf;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.MessageMicro;

public final class FunctionSwitchProto {
  private FunctionSwitchProto() {}
  public static final class FunctionSwitch extends
      MessageMicro {
    public static final int NAME_FIELD_NUMBER = 1;
    public static final int VALUE_FIELD_NUMBER = 2;
    
    private boolean hasName;
    private java.lang.String name_ = "";
    private boolean hasValue;
    private int value_ = 0;
    public java.lang.String getName() {
      return name_;
    }
    public boolean hasName() { return hasName; }
    public FunctionSwitch setName(java.lang.String value) {
      hasName = true;
      name_ = value;
      return this;
    }
    public FunctionSwitch clearName() {
      hasName = false;
      name_ = "";
      return this;
    }
    
    public int getValue() {
      return value_;
    }
    public boolean hasValue() { return hasValue; }
    public FunctionSwitch setValue(int value) {
      hasValue = true;
      value_ = value;
      return this;
    }
    public FunctionSwitch clearValue() {
      hasValue = false;
      value_ = 0;
      return this;
    }
    
    public final FunctionSwitch clear() {
      clearName();
      clearValue();
      cachedSize = -1;
      return this;
    }
    
    /**
     * Both fields must be set. writeTo does not call this check, so a switch missing a field still
     * serializes, just without that field.
     */
    public final boolean isInitialized() {
      if (!hasName) return false;
      if (!hasValue) return false;
      return true;
    }
    
    private int cachedSize = -1;
    public void writeTo(
        CodedOutputStreamMicro output) throws java.io.IOException {
      if (hasName()) {
        output.writeString(1, getName());
      }
      if (hasValue()) {
        output.writeInt32(2, getValue());
      }
    }
    
    public int getCachedSize() {
      if (cachedSize < 0) {
        getSerializedSize();
      }
      return cachedSize;
    }
    
    /**
     * For example, name "ab" costs 1 tag byte, 1 length byte and 2 characters, 4 bytes in all.
     * Value 1 costs 1 tag byte and 1 varint byte, so the total is 6.
     */
    public int getSerializedSize() {
      int size = 0;
      if (hasName()) {
        size += CodedOutputStreamMicro.computeStringSize(1, getName());
      }
      if (hasValue()) {
        size += CodedOutputStreamMicro.computeInt32Size(2, getValue());
      }
      cachedSize = size;
      return size;
    }
    
    /**
     * Stops at tag 0 or when parseUnknownField returns false. A repeated field overwrites the
     * earlier value, so the last occurrence wins.
     */
    public FunctionSwitch mergeFrom(
        CodedInputStreamMicro input) throws java.io.IOException {
      while (true) {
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
          // Tag 10 is field 1 length-delimited, and tag 16 below is field 2 as a varint.
          case 10: {
            setName(input.readString());
            break;
          }
          case 16: {
            setValue(input.readInt32());
            break;
          }
        }
      }
    }
    
    
    public static FunctionSwitch parseFrom(byte[] data)
        throws com.google.protobuf.micro.InvalidProtocolBufferMicroException {
      return (FunctionSwitch) new FunctionSwitch().mergeFrom(data);
    }
    
    public static FunctionSwitch parseFrom(
        CodedInputStreamMicro input)
        throws java.io.IOException {
      return new FunctionSwitch().mergeFrom(input);
    }
  }
  
}
