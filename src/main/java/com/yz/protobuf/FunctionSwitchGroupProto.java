/*
 * Holds FunctionSwitchGroup, a micro-runtime message whose only field is a repeated list of
 * FunctionSwitch messages under field number 1. Elements are added one at a time, both by callers
 * and by mergeFrom. writeTo and getSerializedSize emit each element as a separate length-delimited
 * entry, and isInitialized passes only when every element passes its own check.
 */
package com.yz.protobuf;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.MessageMicro;

public final class FunctionSwitchGroupProto {
  private FunctionSwitchGroupProto() {}
  public static final class FunctionSwitchGroup extends
      MessageMicro {
    public static final int FUNCTIONSWITCH_FIELD_NUMBER = 1;
    
    /**
     * Starts as the shared immutable empty list. addFunctionSwitch swaps in an ArrayList on the
     * first add, and clearFunctionSwitch puts the empty list back.
     */
    private java.util.List<com.yz.protobuf.FunctionSwitchProto.FunctionSwitch> functionSwitch_ =
      java.util.Collections.emptyList();
    /**
     * Returns the backing list itself, so changes made through it alter this message.
     */
    public java.util.List<com.yz.protobuf.FunctionSwitchProto.FunctionSwitch> getFunctionSwitchList() {
      return functionSwitch_;
    }
    public int getFunctionSwitchCount() { return functionSwitch_.size(); }
    public com.yz.protobuf.FunctionSwitchProto.FunctionSwitch getFunctionSwitch(int index) {
      return functionSwitch_.get(index);
    }
    /**
     * Replaces an existing element, so the index must be in 0..count-1. On an empty group the
     * immutable list rejects every set.
     */
    public FunctionSwitchGroup setFunctionSwitch(
        int index, com.yz.protobuf.FunctionSwitchProto.FunctionSwitch value) {
      if (value == null) {
        throw new NullPointerException();
      }
      functionSwitch_.set(index, value);
      return this;
    }
    public FunctionSwitchGroup addFunctionSwitch(com.yz.protobuf.FunctionSwitchProto.FunctionSwitch value) {
      if (value == null) {
        throw new NullPointerException();
      }
      // The empty list cannot grow, so it is replaced before the first add; later adds reuse the
      // ArrayList.
      if (functionSwitch_.isEmpty()) {
        functionSwitch_ = new java.util.ArrayList<com.yz.protobuf.FunctionSwitchProto.FunctionSwitch>();
      }
      functionSwitch_.add(value);
      return this;
    }
    public FunctionSwitchGroup clearFunctionSwitch() {
      functionSwitch_ = java.util.Collections.emptyList();
      return this;
    }
    
    public final FunctionSwitchGroup clear() {
      clearFunctionSwitch();
      cachedSize = -1;
      return this;
    }
    
    /**
     * An empty group passes; otherwise every element needs both name and value set.
     */
    public final boolean isInitialized() {
      for (com.yz.protobuf.FunctionSwitchProto.FunctionSwitch element : getFunctionSwitchList()) {
        if (!element.isInitialized()) return false;
      }
      return true;
    }
    
    private int cachedSize = -1;
    public void writeTo(
        CodedOutputStreamMicro output) throws java.io.IOException {
      for (com.yz.protobuf.FunctionSwitchProto.FunctionSwitch element : getFunctionSwitchList()) {
        output.writeMessage(1, element);
      }
    }
    
    public int getCachedSize() {
      if (cachedSize < 0) {
        getSerializedSize();
      }
      return cachedSize;
    }
    
    /**
     * Each element adds 1 tag byte, a length varint and its own size. For example, a 6-byte
     * FunctionSwitch adds 1+1+6=8.
     */
    public int getSerializedSize() {
      int size = 0;
      for (com.yz.protobuf.FunctionSwitchProto.FunctionSwitch element : getFunctionSwitchList()) {
        size += CodedOutputStreamMicro.computeMessageSize(1, element);
      }
      cachedSize = size;
      return size;
    }
    
    public FunctionSwitchGroup mergeFrom(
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
          // Tag 10 is field 1 with the length-delimited wire type. Each occurrence appends one
          // element, so merging twice concatenates the two lists.
          case 10: {
            com.yz.protobuf.FunctionSwitchProto.FunctionSwitch value = new com.yz.protobuf.FunctionSwitchProto.FunctionSwitch();
            input.readMessage(value);
            addFunctionSwitch(value);
            break;
          }
        }
      }
    }
    
    
    public static FunctionSwitchGroup parseFrom(byte[] data)
        throws com.google.protobuf.micro.InvalidProtocolBufferMicroException {
      return (FunctionSwitchGroup) new FunctionSwitchGroup().mergeFrom(data);
    }
    
    public static FunctionSwitchGroup parseFrom(
        CodedInputStreamMicro input)
        throws java.io.IOException {
      return new FunctionSwitchGroup().mergeFrom(input);
    }
  }
  
}
