/*
 * Turns the byte stream from a registered controller into C2CAuthenticatedMessage objects for the
 * handlers that follow. Each call first checks that the remote IP is in the repository's
 * controller map and that the channel is open and active, and closes the channel if either check
 * fails. It then repeatedly decodes an outer DatexDataPacket from the readable bytes and drops
 * that packet from the buffer. It decodes the packet's datexData octets as the inner message. An
 * incomplete trailing packet stays in the cumulation buffer for the next call, and the
 * controller's log key sits in the MDC "id" entry while the call runs.
 */
package com.torvaren.app.xnettcp.codec;

import com.beanit.asn1bean.ber.types.BerOctetString;
import com.belvario.asn1dsrc.dsrc.C2CAuthenticatedMessage;
import com.belvario.asn1dsrc.dsrc.DatexDataPacket;
import com.torvaren.app.config.AppUtils;
import com.torvaren.app.config.ServerConfig;
import com.torvaren.app.repository.AppRepository;
import com.torvaren.app.vo.voDsrcCtlr;
import com.torvaren.app.xnettcp.handler.DsrcAsn1ServerIdleStateHandler;
import com.torvaren.utils.NettyUtils;
import com.torvaren.utils.SysUtils;

import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;

/**
 * One instance is created per channel in DsrcAsn1ServerConnectionHandler.channelActive, so the
 * buffer state below belongs to a single connection.
 */
public class TcpServerDecoder extends ByteToMessageDecoder {
	private static final Logger log = LoggerFactory.getLogger(TcpServerDecoder.class);
    
	private ServerConfig serverConfig;
		
	/**
	 * The decode loop runs only while more than 5 bytes are readable; 5 or fewer bytes wait for
	 * more data.
	 */
	private final static int DSRC_ASN1_PACKET_MIN_SIZE = 5;
	private final static int DSRC_ASN1_PACKET_MAX_SIZE = 2000;
	
	public TcpServerDecoder() {
		super();
		
		// Taken from the application context at construction; each call reads it for the receive
		// dump switch.
		serverConfig = AppUtils.getBean(ServerConfig.class);
	}
	
	@Override
	protected void decode(ChannelHandlerContext ctx, ByteBuf byteBuf, List<Object> list) throws Exception {		
		String ipAddress = NettyUtils.getRemoteIpAddress(ctx.channel());
		Channel channel = ctx.channel();
		
		/* Controller 인지 유효성 체크 */
		voDsrcCtlr obj = AppRepository.getInstance().getCtlrIpMap().get(ipAddress);
		if(obj == null) {			
			log.error("TcpServerDecoder.decode: Unknown Controller IP: {}. will be close.", ipAddress);
			// No controller record exists, so null is passed and the close runs without an MDC
			// tag.
			DsrcAsn1ServerIdleStateHandler.disconnectChannel(null, channel);
			
			return;
		}
		MDC.put("id", obj.getLogKey());

		
		/* 수신 채널 유효성 체크 */
		if(channel.isOpen() == false || channel.isActive() == false) {
			log.error("TcpServerDecoder.decode: {}, isOpen: {}, isActive: {}. [{}]", ipAddress, channel.isOpen(), channel.isActive(), obj.getLogKey());
			
			DsrcAsn1ServerIdleStateHandler.disconnectChannel(obj, channel);
			
			return;
		}
		
		
		/* 수신 데이터 유효성 체크 */
		int readableBytes = byteBuf.readableBytes();
		log.info("RECV_0: [{}]. ReadableBytes: {} Bytes, ReaderIndex: {}", 
			ipAddress, readableBytes, byteBuf.readerIndex());
		
		if(readableBytes == 0) {
			log.error("RECV: {}. byteBuf.readableBytes() == 0. [{]{}]", ipAddress, obj.getLogKey());
			return;
		}		
		
		// Only the exact string "true" turns the dump on; getBytes copies without moving the
		// reader index, so the dump consumes nothing.
		if(serverConfig.getTcpRecvDump().equals("true")) {
			byte[] recvBytes = new byte[byteBuf.readableBytes()];
			byteBuf.getBytes(byteBuf.readerIndex(), recvBytes);
			
			log.info("RECV: [{}], {} Bytes. {}", 
				ipAddress,
				recvBytes.length,
				SysUtils.byteArrayToHex(recvBytes));
		}

		
		int pktLength = 0;
		int decodeLength = 0;
		// Example: 30 readable bytes hold a 20-byte packet and 10 bytes of the next one; the first
		// pass drops 20 bytes and readableBytes becomes 10, and if the second header cannot be
		// completed, EOFException leaves the loop with those 10 bytes kept.
		while(readableBytes > DSRC_ASN1_PACKET_MIN_SIZE) {
			// Marks the start of this attempt so resetReaderIndex after the loop can return to it
			// when the packet proves incomplete.
			byteBuf.markReaderIndex();
			
			byte[] buffer = new byte[byteBuf.readableBytes()];
			// readBytes advances the reader index over everything readable, so from here only the
			// mark remembers where this packet began.
			byteBuf.readBytes(buffer);
			
			// datex header decode
			DatexDataPacket datexDataPacket = new DatexDataPacket();				
			try {
				try {
					// The return value is the total length of the DATEX packet. An EOFException (the
					// packet is not all here yet) leaves the loop and keeps the bytes for the next
					// call; any other IOException is a malformed packet and closes the channel below.
					pktLength = datexDataPacket.decode(new ByteArrayInputStream(buffer, 0, buffer.length));
				}
				catch (EOFException ex) {
					break;
				}
				
				// ASN1 패킷이 다 도착안한경우
				if(pktLength > readableBytes) {
					log.warn("RECV: Decoder: {}. [pktLength > readableBytes]", ipAddress);
					log.warn("RECV: Decoder: {}. [Readable:{}, RIDX:{}-WIDX:{}]. Packet Remain.", 
						ipAddress, readableBytes, byteBuf.readerIndex(), byteBuf.writerIndex());
					// Leaves the loop without consuming; the reset after the loop returns to the
					// mark set at the start of this pass.
					break;
				}

				// pktLength is used as an absolute index, so the packet is taken to begin at index
				// 0; discardReadBytes then moves the remaining bytes to index 0 and shifts the
				// mark with them, restoring that condition for the next pass.
				byteBuf.readerIndex(pktLength);
				byteBuf.markReaderIndex();
				byteBuf.discardReadBytes();

				BerOctetString c2cAuth = datexDataPacket.getDatexData();

				C2CAuthenticatedMessage decodePkt = new C2CAuthenticatedMessage();
				// Only the datexData octets are decoded as the inner message; decodeLength is used
				// only in the log.
				decodeLength = decodePkt.decode(new ByteArrayInputStream(c2cAuth.value, 0, c2cAuth.value.length));
				log.info("RECV: Decoder: {}. ASN1 PACKET: {} Bytes, decodeLength: {} Bytes", ipAddress, pktLength, decodeLength);
				log.debug("RECV: Decoder: {}, C2CAuth: {}", ipAddress, decodePkt.toString());
								
				// ByteToMessageDecoder passes each entry of this list to the next inbound handler
				// after decode returns.
				list.add(decodePkt);
				readableBytes = byteBuf.readableBytes();
			}
			catch(Exception e) {
				log.error("TcpServerDecoder.decode: RECV: {}. Exception Error1: will be closed: {}. [{}]", ipAddress, e.toString(), obj.getLogKey());
				DsrcAsn1ServerIdleStateHandler.disconnectChannel(obj, channel);
			}
		}
		
		// After a break this returns to the mark set at the start of that pass, putting back the
		// bytes copied into the array so they are decoded again on the next call.
		byteBuf.resetReaderIndex();
		
		MDC.remove(obj.getLogKey());
		MDC.clear();
	}

}
