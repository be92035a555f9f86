/*
 * Manages the lifecycle of a controller connection on the pipeline. On activation it admits only
 * remote IPs found in the repository's controller map. For an admitted IP it installs the decoder,
 * login handler and encoder for that connection and records the channel and network state on the
 * controller record. A READER_IDLE event or any exception closes the channel, while inactivation
 * is only logged and passed on. When the controller is known, each entry point puts its log key in
 * the MDC "id" entry while logging.
 */
package com.torvaren.app.xnettcp.handler;

import com.torvaren.app.repository.AppRepository;
import com.torvaren.app.vo.voDsrcCtlr;
import com.torvaren.app.xnettcp.codec.TcpServerDecoder;
import com.torvaren.app.xnettcp.codec.TcpServerEncoder;
import com.torvaren.utils.NettyUtils;

import io.netty.channel.Channel;
import io.netty.channel.ChannelDuplexHandler;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;

public class DsrcAsn1ServerConnectionHandler extends ChannelDuplexHandler {
	private static final Logger log = LoggerFactory.getLogger(DsrcAsn1ServerConnectionHandler.class);
			
	public DsrcAsn1ServerConnectionHandler() {
		super();
	}
	
	/**
	 * Acts only on IdleStateEvent; super is not called, so no user event is passed to later
	 * handlers.
	 */
	@Override
	public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
		if (evt instanceof IdleStateEvent) {
            IdleStateEvent e = (IdleStateEvent) evt;
            if (e.state() == IdleState.READER_IDLE) {
            	String ipAddress = NettyUtils.getRemoteIpAddress(ctx.channel());
            	voDsrcCtlr obj = AppRepository.getInstance().getCtlrIpMap().get(ipAddress);
            	if(obj != null) {
            		MDC.put("id", obj.getLogKey());
            	}
            	
            	log.error("DsrcAsn1ServerConnectionHandler.userEventTriggered, ----READER_IDLE: {},  will be closed.", ipAddress);
            	
            	// For a socket channel, Netty's disconnect already closes it, so the close that
            	// follows completes on a closed channel.
            	ctx.channel().disconnect();
            	ctx.channel().close();
            	
            	if(obj != null) {
            		MDC.remove(obj.getLogKey());
        	    	MDC.clear();
            	}
            }
            else if (e.state() == IdleState.WRITER_IDLE) {
            }
		}
	}

	@Override
    public void handlerAdded(ChannelHandlerContext ctx) throws Exception {
        super.handlerAdded(ctx);
    }
    
    @Override
    public void handlerRemoved(ChannelHandlerContext ctx) throws Exception {
        super.handlerRemoved(ctx);
    }
	
	@Override
	public void channelActive(ChannelHandlerContext ctx) throws Exception {
		String ipAddress = NettyUtils.getRemoteIpAddress(ctx.channel());
		
		voDsrcCtlr obj = AppRepository.getInstance().getCtlrIpMap().get(ipAddress);
		// An unknown IP is closed before any codec is added, so no decoder or encoder is installed
		// for it.
		if(obj == null) {			
			log.error("DsrcAsn1ServerConnectionHandler.----channelActive: {}, Unknown ip address. will be closed.", ipAddress);
			disconnectChannel(ctx.channel());
			
			return;
		}
		MDC.put("id", obj.getLogKey());
		
		log.info("DsrcAsn1ServerConnectionHandler.----channelActive: {}, ID: {}, {}", ipAddress, obj.getID(), obj.getRSE_ID());
		
		// Order matters: inbound bytes reach the decoder before the login handler, and the encoder
		// is added last, at the tail, so writes made through the channel pass it.
		ctx.channel().pipeline().addLast("dsrcAsn1ServerDecoder", new TcpServerDecoder());
		ctx.channel().pipeline().addLast("dsrcAsn1ServerLoginHandler", new DsrcAsn1ServerLoginHandler());
		ctx.channel().pipeline().addLast("dsrcAsn1ServerEncoder", new TcpServerEncoder());
		
		// Stored on the controller record held in the repository map, so the state and channel
		// outlive this call.
		obj.setNetState(1);
		obj.setChannel(ctx.channel());
		
		MDC.remove(obj.getLogKey());
    	MDC.clear();
	}
	
	@Override
	public void channelInactive(ChannelHandlerContext ctx) throws Exception {
		String ipAddress = NettyUtils.getRemoteIpAddress(ctx.channel());
		voDsrcCtlr obj = AppRepository.getInstance().getCtlrIpMap().get(ipAddress);
		if(obj != null) {
    		MDC.put("id", obj.getLogKey());
    	}
		
        log.error("DsrcAsn1ServerConnectionHandler.--channelInactive: {}", ipAddress);
        
        // Forwards the inactivation so later handlers still see it.
        super.channelInactive(ctx);
        
        if(obj != null) {
    		MDC.remove(obj.getLogKey());
        	MDC.clear();
    	}
    }
	
	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
		String ipAddress = NettyUtils.getRemoteIpAddress(ctx.channel());
		voDsrcCtlr obj = AppRepository.getInstance().getCtlrIpMap().get(ipAddress);
		if(obj != null) {
    		MDC.put("id", obj.getLogKey());
    	}
		
		log.error("DsrcAsn1ServerConnectionHandler.--exceptionCaught: {}, Exception: {}", ipAddress, cause);
		
		// The exception is not forwarded; the channel is closed here instead.
		disconnectChannel(ctx.channel());
		
		if(obj != null) {
    		MDC.remove(obj.getLogKey());
        	MDC.clear();
    	}
    }
	
	/**
	 * Flushes pending writes, then disconnects and blocks until that completes; the inactive check
	 * only logs and the steps still run, and any exception is swallowed.
	 */
	public static void disconnectChannel(Channel channel) {
		String ipAddress = NettyUtils.getRemoteIpAddress(channel);
		voDsrcCtlr obj = AppRepository.getInstance().getCtlrIpMap().get(ipAddress);
		if(obj != null) {
    		MDC.put("id", obj.getLogKey());
    	}
		
		try {
			log.error("DsrcAsn1ServerConnectionHandler.disconnectChannel: {}", ipAddress);
			
			if(channel.isActive() == false) {
				log.error("DsrcAsn1ServerConnectionHandler.disconnectChannel: {}, channel already closed.", ipAddress);
			}
			
			channel.flush();
			ChannelFuture f = channel.disconnect().awaitUninterruptibly();
			
			if(f.isDone() == false || f.isSuccess() == false) {
				log.error("DsrcAsn1ServerConnectionHandler.disconnectChannel: {}, isDone: {}, isSuccess: {}", ipAddress, f.isDone(), f.isSuccess());
			}
		}
		catch(Exception ignore) 
		{ }
		
		if(obj != null) {
    		MDC.remove(obj.getLogKey());
        	MDC.clear();
    	}
	}
}
