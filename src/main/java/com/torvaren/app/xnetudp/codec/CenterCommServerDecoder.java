/*
 * First stage of the center UDP pipeline. It checks that each incoming datagram is at least a
 * header long, optionally logs a hex dump, and copies the bytes. It then wraps them, with the
 * sender's address, in a CENTER_COMM_MESSAGE for the next handler. Datagrams shorter than the
 * header are logged and dropped without output.
 */
package com.torvaren.app.xnetudp.codec;

import com.torvaren.app.config.AbstractServerConfig;
import com.torvaren.app.config.AppUtils;
import com.torvaren.app.xnetudp.protocol.CENTER_COMM_MESSAGE;
import com.torvaren.utils.SysUtils;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.socket.DatagramPacket;
import io.netty.handler.codec.MessageToMessageDecoder;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CenterCommServerDecoder extends MessageToMessageDecoder<DatagramPacket> {

	private static final Logger log = LoggerFactory.getLogger(CenterCommServerDecoder.class);

	private AbstractServerConfig serverConfig;
	
	public CenterCommServerDecoder() {
		// The config is read once per decoder instance, and the server pipeline creates one
		// instance for its channel.
		serverConfig = AppUtils.getBean(AbstractServerConfig.class);
	}

	@Override
	protected void decode(ChannelHandlerContext ctx, DatagramPacket packet, List<Object> out) throws Exception {

		ByteBuf buf = packet.content();
		int recvBytes = buf.readableBytes();
		
		log.info("RECV: [{}], {} Bytes.", packet.sender(), recvBytes);
		
		if(buf.readableBytes() < CENTER_COMM_MESSAGE.CENTER_HEADER_SIZE)
		{
			log.error("RECV: UDP Message header length error: {}/{} Bytes.", recvBytes, CENTER_COMM_MESSAGE.CENTER_HEADER_SIZE);
			return;
		}
		
		// 수신 프로토콜 DUMP
		byte[] buffer = new byte[recvBytes];
		// getBytes copies without moving the reader index. The base decoder releases the packet
		// after decode returns, so the copy keeps the bytes usable in later handlers.
		buf.getBytes(buf.readerIndex(), buffer);

		if (serverConfig.getCenterDump().equals("true")) {
			log.info("RECV DUMP: {}", SysUtils.byteArrayToHex(buffer));
		}
		
		// 1 Protocol Parsing
		CENTER_COMM_MESSAGE msg = new CENTER_COMM_MESSAGE(buffer, packet.sender());

		// Next Decoder
		out.add(msg);
	}
}
