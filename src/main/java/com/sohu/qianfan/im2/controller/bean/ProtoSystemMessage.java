/*
 * Decodes the IM connection's binary frames by hand with CodedInputStream, without generated
 * message classes. ProtoMessage.parseFrom reads tags until tag 0 marks the end of input, and sets
 * cmd, seq or body by field number. A field that occurs twice keeps its last value. Absent fields
 * keep their defaults: 0 for cmd and empty strings for seq and body.
 */
package com.sohu.qianfan.im2.controller.bean;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.WireFormat;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * IM 长连接的二进制帧：protobuf 消息 ProtoMessage { int64 cmd = 1; string seq = 2; string body = 3; }，
 * 与文本帧 {"cmd":..,"seq":..,"body":..} 同义。
 */
public final class ProtoSystemMessage {

    private ProtoSystemMessage() {
    }

    public static final class ProtoMessage {
        private long cmd;
        private String seq = "";
        private String body = "";

        public long getCmd() {
            return cmd;
        }

        public String getSeq() {
            return seq;
        }

        public String getBody() {
            return body;
        }

        public static ProtoMessage parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            CodedInputStream input = CodedInputStream.newInstance(data);
            ProtoMessage message = new ProtoMessage();
            try {
                int tag;
                while ((tag = input.readTag()) != 0) {
                    switch (WireFormat.getTagFieldNumber(tag)) {
                        case 1:
                            message.cmd = input.readInt64();
                            break;
                        case 2:
                            // readStringRequireUtf8 rejects bytes that are not valid UTF-8 with
                            // InvalidProtocolBufferException.
                            message.seq = input.readStringRequireUtf8();
                            break;
                        case 3:
                            message.body = input.readStringRequireUtf8();
                            break;
                        default:
                            // skipField returns false on an end-group tag, and parsing then stops,
                            // returning the fields read so far.
                            if (!input.skipField(tag)) {
                                return message;
                            }
                            break;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e;
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e.getMessage());
            }
            return message;
        }
    }
}
