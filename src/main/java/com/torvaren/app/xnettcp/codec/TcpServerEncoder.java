/*
 * Encodes outgoing C2CAuthenticatedMessage objects into DATEX packets on the wire. It first runs
 * the same controller-IP and channel-state checks as the decoder, then BER-encodes the message.
 * Those bytes go into a DatexDataPacket as datexData, with version 1 and a CRC-16 of the same
 * bytes, and the encoded packet is written to the output buffer. Any other message type, an empty
 * encoding or an exception closes the channel through
 * DsrcAsn1ServerIdleStateHandler.disconnectChannel, and nothing is written.
 */
package com.torvaren.app.xnettcp.codec;

import com.beanit.asn1bean.ber.ReverseByteArrayOutputStream;
import com.beanit.asn1bean.ber.types.BerEnum;
import com.beanit.asn1bean.ber.types.BerOctetString;
import com.belvario.asn1dsrc.dsrc.C2CAuthenticatedMessage;
import com.belvario.asn1dsrc.dsrc.DatexDataPacket;
import com.belvario.asn1dsrc.util.DsrcAsn1Crc16;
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
import io.netty.handler.codec.MessageToByteEncoder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;

/**
 * The type parameter is Object so every outbound message reaches encode, where the real type is
 * checked.
 */
public class TcpServerEncoder extends MessageToByteEncoder<Object> {
	private static final Logger log = LoggerFactory.getLogger(TcpServerEncoder.class);
	
    public TcpServerEncoder() {
    	super();
    	// Taken from the application context; encode reads it for the send dump switch.
    	serverConfig = AppUtils.getBean(ServerConfig.class);
    }
    
    private ServerConfig serverConfig;
	
	
    @Override
    protected void encode(ChannelHandlerContext ctx, Object msg, ByteBuf byteBuf)
    		throws Exception {    	
		String ipAddress = NettyUtils.getRemoteIpAddress(ctx.channel());
		Channel channel = ctx.channel();

		/* Controller 인지 유효성 체크 */
		voDsrcCtlr obj = AppRepository.getInstance().getCtlrIpMap().get(ipAddress);
		if(obj == null) {			
			log.error("TcpServerEncoder.encode: Unknown Controller IP: {}. will be close.", ipAddress);
			DsrcAsn1ServerIdleStateHandler.disconnectChannel(null, channel);
			
			return;
		}
		MDC.put("id", obj.getLogKey());

		
		/* 송신 채널 유효성 체크 */
		if(channel.isOpen() == false || channel.isActive() == false) {
			log.error("TcpServerEncoder.encode: {}, isOpen: {}, isActive: {}. [{}]", ipAddress, channel.isOpen(), channel.isActive(), obj.getLogKey());
			
			DsrcAsn1ServerIdleStateHandler.disconnectChannel(obj, channel);
			
			return;
		}
		
    	
    	// A message of any other type closes the connection instead of being passed on unencoded.
    	if (msg instanceof C2CAuthenticatedMessage == false) {
    		log.error("TcpServerEncoder.encode: {}, msg is not ByteBuffer. [{}]", ipAddress, obj.getLogKey());
    		
    		DsrcAsn1ServerIdleStateHandler.disconnectChannel(obj, channel);    		
    		return;
    	}
    	
		try {
	    	C2CAuthenticatedMessage pkt = (C2CAuthenticatedMessage)msg;
	    	
	    	 // big size
	    	ReverseByteArrayOutputStream c2cAuthBuffer = new ReverseByteArrayOutputStream(2048);
	    	// Both streams fill from the end backwards, as BER writes the last field first;
	    	// getArray gives back only the bytes written.
	    	ReverseByteArrayOutputStream wholeBuffer = new ReverseByteArrayOutputStream(2048);
	    	
	    	// Returns the number of bytes written; the else branch below treats 0 as a failed
	    	// encode.
	    	int length = pkt.encode(c2cAuthBuffer);
	    	
	    	if(length > 0) {
	    		DatexDataPacket dataPacket = new DatexDataPacket();
	    		dataPacket.setDatexVersionNumber(new BerEnum(1L));
	    		// The inner message travels as an opaque octet string, which is the field
	    		// TcpServerDecoder unwraps on receive.
	    		dataPacket.setDatexData(new BerOctetString(c2cAuthBuffer.getArray()));
	    		
	    		// crc16
	    		dataPacket.setDatexCrcNbr(new BerOctetString(DsrcAsn1Crc16.getCrc16ToByteArray(c2cAuthBuffer.getArray())));

	    		int encodeLength = dataPacket.encode(wholeBuffer);
	    		
	    		// byteBuf is the buffer MessageToByteEncoder allocates for this message and writes
	    		// to the channel after encode returns.
	    		byteBuf.writeBytes(wholeBuffer.getArray());
	    		log.info("SEND: Encoder: {}. ASN1 PACKET: {} Bytes, encodeLength: {} Bytes", ipAddress, length, encodeLength);
				log.debug("SEND: Encoder: {}, C2CAuth: {}", ipAddress, pkt.toString());
	    		

	    		// Only the exact string "true" enables the dump; getBytes reads without moving the
	    		// reader index of the buffer about to be sent.
	    		if(serverConfig.getTcpSendDump().equals("true")) {
	    			byte[] sendBytes = new byte[byteBuf.readableBytes()];
	    			byteBuf.getBytes(byteBuf.readerIndex(), sendBytes);
	    			
	    			log.info("SEND: [{}], {} Bytes. {}", 
    					ipAddress,
	    				sendBytes.length,
	    				SysUtils.byteArrayToHex(sendBytes));
	    		}
	    	}
	    	else {
	    		log.error("SEND: {}. C2CAuthenticatedMessage encode buffer length zero: will be closed.", ipAddress);
	    		
	    		DsrcAsn1ServerIdleStateHandler.disconnectChannel(obj, channel);    		
	    		return;
	    	}
	    		
		}
		catch(Exception e) {
			log.error("TcpServerEncoder.encode: SEND: {}. Exception Error: will be closed: {}. [{}]", ipAddress, e.toString(), obj.getLogKey());
			
			DsrcAsn1ServerIdleStateHandler.disconnectChannel(obj, channel);    		
    		return;
		}
		// The paths above that close the channel remove the tag in disconnectChannel.
		MDC.remove("id");
    }

}
