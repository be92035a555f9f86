/*
 * Builds the reply to a program-state request as a fixed 13-byte packet. The packet is the common
 * 8-byte header plus a 5-byte body: a count of 1, the sender ID repeated as type, then the db,
 * comm and action state bytes.
 */
package com.torvaren.app.xnetudp.protocol;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import lombok.Data;

/**
 * 연계 상태 정보 응답 (INT_OP_PG_STATE_RES: 20)
 * 
 */
@Data
public class CENTER_PG_STATE_RES extends CENTER_COMM_MESSAGE {

    public static byte STATE_NORMAL = 0x00;
    public static byte STATE_ERROR = 0x01;

    public static int STATE_RES_HEAD_SIZE = 5;

    private byte count = (byte) 0x01;       // 1 고정값, Count of State
    private byte type;                      // 송신 프로그램 ID
    private byte db;
    private byte comm;
    private byte action;

    public CENTER_PG_STATE_RES(int senderId, byte db, byte comm, byte action) {
        // The header's length and sequence both start at 0; getBuffer later sets the real length.
        super(senderId, CENTER_COMM_DEFINE.INT_OP_PG_STATE_RES, 0, (byte) 0);
        this.type = (byte) senderId;
        this.db = db;
        this.comm = comm;
        this.action = action;
    }

    @Override
    public ByteBuffer getBuffer() {

        // Body Size 계산
        int pktSize = STATE_RES_HEAD_SIZE;
        // Storing the body size in the header field makes the 16-bit length go out as 5, and the
        // allocation below becomes 8 + 5 = 13 bytes.
        setLength(pktSize);

        // 전체 크기 : HEADER + BODY
        ByteBuffer byteBuffer = ByteBuffer.allocate(CENTER_HEADER_SIZE + getLength());
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        byteBuffer.put(getSendId());
        byteBuffer.put(getRecvId());
        byteBuffer.put(getTotalFrame());
        byteBuffer.put(getCurrentFrame());
        byteBuffer.put(getMsgSeq());
        byteBuffer.put(getOpCode());
        byteBuffer.putShort((short) getLength());

        byteBuffer.put(count);
        byteBuffer.put(type);
        byteBuffer.put(db);
        byteBuffer.put(comm);
        byteBuffer.put(action);

        // The buffer is not flipped and its position is left at 13. Callers must flip it or use
        // array() before sending.
        return byteBuffer;
    }

}
