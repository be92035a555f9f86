/*
 * Represents one inter-center datagram as an 8-byte header followed by an optional body. The
 * header holds sender ID, receiver ID, total frame, current frame, sequence and opcode bytes, then
 * a little-endian 16-bit body length. The byte-array constructor parses received packets. Outgoing
 * messages start from the int constructor and are serialized by subclasses that override
 * getBuffer.
 */
package com.torvaren.app.xnetudp.protocol;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class CENTER_COMM_MESSAGE {

    public static int CENTER_HEADER_SIZE = 8;

    private InetSocketAddress sender;
    private byte sendId;
    private byte recvId;
    private byte totalFrame;
    private byte currentFrame;
    private byte msgSeq;
    private byte opCode;
    private int length;
    private byte[] body;

    public CENTER_COMM_MESSAGE() {
    }

    /**
     * Builds a single-frame outgoing header, frame 1 of 1, addressed to INT_ID_MAIN_OPER. The int
     * arguments are cast to byte, which keeps only their low 8 bits, and the sender address stays
     * null.
     */
    public CENTER_COMM_MESSAGE(int senderId, int opCode, int length, byte msgSeq) {
        this.sendId = (byte) senderId;
        this.recvId = CENTER_COMM_DEFINE.INT_ID_MAIN_OPER;
        this.totalFrame = (byte) 1;
        this.currentFrame = (byte) 1;
        this.msgSeq = msgSeq;
        this.opCode = (byte) opCode;
        this.length = length;
    }

    /**
     * byte Array -> Class 생성자<br>
     *
     * @param buffer 수신 받은 버퍼(byte array)
     * @param inetSocketAddress 송신자 주소
     */
    public CENTER_COMM_MESSAGE(byte[] buffer, InetSocketAddress inetSocketAddress) {

        sender = inetSocketAddress;
        ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);

        // Fields are read in wire order. If the buffer is shorter than 8 bytes, or shorter than 8
        // plus the length field, ByteBuffer throws BufferUnderflowException.
        sendId = byteBuffer.get();
        recvId = byteBuffer.get();
        totalFrame = byteBuffer.get();
        currentFrame = byteBuffer.get();
        msgSeq = byteBuffer.get();
        opCode = byteBuffer.get();
        // getShort reads a signed value. The bytes 0x05 0x00 give a length of 5, but a length
        // field of 0x8000 or more reads as negative and the body is skipped.
        length = byteBuffer.getShort();

        // With a length of 0 the body stays null, not an empty array. Any bytes after 8 + length
        // are ignored.
        if (length > 0) {
            body = new byte[length];
            byteBuffer.get(body);
        }
    }

    public String getSenderIp() {
        // Only the byte-array constructor or setSender sets sender, so messages built with the
        // other constructors have no sender here.
        return this.sender.getAddress().getHostAddress();
    }

    public int getSenderPort() {
        return this.sender.getPort();
    }

    public byte getOpCode() {
        return opCode;
    }

    public void setOpCode(byte opCode) {
        this.opCode = opCode;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public InetSocketAddress getSender() {
        return sender;
    }

    public void setSender(InetSocketAddress sender) {
        this.sender = sender;
    }

    public byte getSendId() {
        return sendId;
    }

    public void setSendId(byte sendId) {
        this.sendId = sendId;
    }

    public byte getRecvId() {
        return recvId;
    }

    public void setRecvId(byte recvId) {
        this.recvId = recvId;
    }

    public byte getTotalFrame() {
        return totalFrame;
    }

    public void setTotalFrame(byte totalFrame) {
        this.totalFrame = totalFrame;
    }

    public byte getCurrentFrame() {
        return currentFrame;
    }

    public void setCurrentFrame(byte currentFrame) {
        this.currentFrame = currentFrame;
    }

    public byte getMsgSeq() {
        return msgSeq;
    }

    public void setMsgSeq(byte msgSeq) {
        this.msgSeq = msgSeq;
    }

    public byte[] getBody() {
        return body;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public byte[] getMessage() {
        return null;
    }

    /**
     * Subclasses override this to serialize themselves; the base version returns null.
     */
    public ByteBuffer getBuffer() {
        return null;
    }
}
