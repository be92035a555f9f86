/*
 * Turns an outgoing ByteBuffer into one UDP datagram per matching unit system, sent to that
 * system's SYST_IP_1 and PRGM_PORT. With a null remote address the message goes to every entry in
 * UnitSystService's map; otherwise it goes only to entries whose SYST_IP_1 equals that address.
 * Each packet gets its own buffer copied from the ByteBuffer's backing array. The optional hex
 * dump, the per-destination logging and the skipping of non-matching or failing entries all happen
 * inside encode.
 */
package com.torvaren.app.xnetudp.codec;

import com.torvaren.app.config.AbstractServerConfig;
import com.torvaren.app.config.AppUtils;
import com.torvaren.app.service.UnitSystService;
import com.torvaren.app.vo.voUnitSyst;
import com.torvaren.utils.SysUtils;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.socket.DatagramPacket;
import io.netty.handler.codec.MessageToMessageEncoder;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CenterCommClientEncoder extends MessageToMessageEncoder<Object>{

	private static final Logger log = LoggerFactory.getLogger(CenterCommClientEncoder.class);
	
	private String remoteIpAddr;
	private int remotePort;
	
	/**
	 * A null hostIp sends to all registered systems; hostPort appears only in the log line,
	 * because each destination uses its own entry's PRGM_PORT.
	 */
	public CenterCommClientEncoder(String hostIp, int hostPort)
	{
		this.remoteIpAddr = hostIp;
		this.remotePort = hostPort;
	}
	
	@Override
	protected void encode(ChannelHandlerContext ctx, Object msg, List<Object> out) throws Exception {
		AbstractServerConfig serverConfig = AppUtils.getBean(AbstractServerConfig.class);
		
		Channel channel = ctx.channel();
		
		if(!channel.isOpen())
		{
			log.error("SEND: Channel Closed.");
		}

		// An inactive channel drops the message and produces no output; flush pushes out anything
		// already queued.
		if(!channel.isActive())
		{
			log.error("SEND: Channel InActive.");
			channel.flush();
			return;
		}
		
		// Any other message type is dropped. array() is read in full, so the whole backing array
		// is sent regardless of position or limit.
		if (!(msg instanceof ByteBuffer))
		{
			log.error("SEND: Encoding Data source Unknown Type." );
			return;
		}
		
		// A 20-byte backing array gives sendBytes 20, which sizes each copy and appears in every
		// log line.
		int sendBytes = ((ByteBuffer)msg).array().length;
		if (remoteIpAddr == null) {
			log.info("SEND: [ALL], {} Bytes.", sendBytes);
		}
		else {
			log.info("SEND: [{}:{}], {} Bytes.", remoteIpAddr, remotePort, sendBytes);
		}
		
		if (serverConfig.getCenterDump().equals("true")) {
			log.info("SEND DUMP: {}", SysUtils.byteArrayToHex(((ByteBuffer)msg).array()));
		}
		
		UnitSystService unitSystService = AppUtils.getBean(UnitSystService.class);
		ConcurrentHashMap<String, voUnitSyst> unitSystMap = unitSystService.getUnitSystMap();
		// Iterating a ConcurrentHashMap does not throw if other threads change it meanwhile;
		// entries added during the loop may or may not be reached.
		Iterator<Map.Entry<String, voUnitSyst>> iterator = unitSystMap.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, voUnitSyst> e = iterator.next();
		
			if (remoteIpAddr != null) 
			{
				if (!remoteIpAddr.equals(e.getValue().getSYST_IP_1())) continue;
			}
			
			try {
				// A fresh buffer per destination is needed because Netty releases each
				// DatagramPacket's content once it is written; a shared buffer would be freed
				// after the first send.
				ByteBuf bytebuf = Unpooled.buffer(sendBytes);
				bytebuf.writeBytes(((ByteBuffer)msg).array());
				
				InetSocketAddress addr = new InetSocketAddress(e.getValue().getSYST_IP_1(), e.getValue().getPRGM_PORT());
				DatagramPacket packet = new DatagramPacket(bytebuf, addr);
				out.add(packet);
				if (remoteIpAddr == null) {
					log.debug("SEND: [{}] [{}:{}], {} Bytes. OK....", 
							e.getValue().getSYST_ID(), e.getValue().getSYST_IP_1(), e.getValue().getPRGM_PORT(), sendBytes);
				}
				else {
					log.info("SEND: [{}] [{}:{}], {} Bytes. OK....", 
							e.getValue().getSYST_ID(), e.getValue().getSYST_IP_1(), e.getValue().getPRGM_PORT(), sendBytes);
				}
			}
			catch (Exception ex) {
				// A bad address or out-of-range port for one entry is logged and skipped, so the
				// remaining systems still get the message.
				log.error("SEND: [{}] [{}:{}], {} Bytes. Failed. Exception: {}", 
						e.getValue().getSYST_ID(), e.getValue().getSYST_IP_1(), e.getValue().getPRGM_PORT(), sendBytes, ex.toString());
			}
		}
	}
}
