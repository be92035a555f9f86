package com.torvaren.app.xnettcp.handler;

import com.belvario.asn1dsrc.dsrc.C2CAuthenticatedMessage;
import com.torvaren.app.config.AppUtils;
import com.torvaren.app.config.ServerConfig;
import com.torvaren.app.repository.AppRepository;
import com.torvaren.app.vo.voDsrcCtlr;
import com.torvaren.app.xnettcp.process.response.LoginResponse;
import com.torvaren.utils.NettyUtils;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;

/**
 * The Class DsrcAsn1ServerLoginHandler.
 */
public class DsrcAsn1ServerLoginHandler extends ChannelInboundHandlerAdapter {
    
    /** LOGGER. */
    private static final Logger log = LoggerFactory.getLogger(DsrcAsn1ServerLoginHandler.class);

    /** The dsrc server config. */
    private ServerConfig dsrcServerConfig = AppUtils.getBean(ServerConfig.class);

    /**
     * Instantiates a new dsrc asn 1 server login handler.
     */
    public DsrcAsn1ServerLoginHandler() {
    }

    /**
     * Channel active.
     *
     * @param ctx the ctx
     * @throws Exception the exception
     * @see io.netty.channel.ChannelInboundHandlerAdapter#channelActive(io.netty.channel.ChannelHandlerContext)
     */
    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        super.channelActive(ctx);
    }

    /**
     * Channel inactive.
     *
     * @param ctx the ctx
     * @throws Exception the exception
     * @see io.netty.channel.ChannelInboundHandlerAdapter#channelInactive(io.netty.channel.ChannelHandlerContext)
     */
    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        super.channelInactive(ctx);
    }

    /**
     * Channel read.
     *
     * @param ctx the ctx
     * @param msg the msg
     * @see io.netty.channel.ChannelInboundHandlerAdapter#channelRead(io.netty.channel.ChannelHandlerContext, java.lang.Object)
     */
    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) {
    	String ipAddress = NettyUtils.getRemoteIpAddress(ctx.channel());
		
		// The controller is looked up by the remote IP alone. A connection from an IP that is not
		// in the map is closed before its message is looked at.
		voDsrcCtlr obj = AppRepository.getInstance().getCtlrIpMap().get(ipAddress);
        if (null == obj) {
        	log.error("DsrcAsn1ServerLoginHandler.-----------channelRead: {}. Unknown controller. will be closed.", ipAddress);
        	DsrcAsn1ServerConnectionHandler.disconnectChannel(ctx.channel());
    		return;
        }
        // Tags the log lines that follow with this controller's log key. The tag is removed where
        // the connection is closed and at the end of a successful login.
        MDC.put("id", obj.getLogKey());
        
        log.info("DsrcAsn1ServerLoginHandler.-----------channelRead: {}", ipAddress);
		// The first message on a connection must decode to a C2CAuthenticatedMessage. Anything
		// else closes the connection instead of being passed down the pipeline.
		if(!(msg instanceof C2CAuthenticatedMessage)) {
			log.error("DsrcAsn1ServerLoginHandler.-----------channelRead: {}. Unknown message. will be closed.", ipAddress);
			DsrcAsn1ServerConnectionHandler.disconnectChannel(ctx.channel());
			MDC.remove("id");
			return;
		}
		
		C2CAuthenticatedMessage c2c = (C2CAuthenticatedMessage)msg;
        
		// LoginResponse checks the login and replies to it. A false result closes the channel, and
		// the pipeline is left unchanged.
		LoginResponse response = new LoginResponse(obj, ctx, c2c);
		if(response.response() == false) {
			log.error("DsrcAsn1ServerLoginHandler.-----------channelRead: {}. login failed. will be closed.", ipAddress);
			DsrcAsn1ServerConnectionHandler.disconnectChannel(ctx.channel());
			MDC.remove("id");
			return;
		}
		
		// The idle timeout is the login's maximum heartbeat duration plus a 5 second margin, so 30
		// gives 35. It is read only after the login response has succeeded.
		int allIdleTimeSec = obj.getLogin().getDatexLoginHeartbeatDurationMaxQty().value.intValue()+5;
		log.info("DsrcAsn1ServerLoginHandler.-----------channelRead: {}, allIdleTimeSec: {} sec.", ipAddress, allIdleTimeSec);
		
		// This must run before the connection handler is removed below, because addAfter needs
		// that named handler to still be in the pipeline.
		ctx.channel().pipeline().addAfter("dsrcAsn1ServerConnectionHandler", "dsrcAsn1ServerIdleStateHandler", new DsrcAsn1ServerIdleStateHandler(0L, 0L, allIdleTimeSec, TimeUnit.SECONDS));
		// Placed at the tail so every message after login reaches the packet handler.
		ctx.channel().pipeline().addLast("dsrcAsn1ServerPacketHandler", new DsrcAsn1ServerPacketHandler());
		
		//not use
		ctx.channel().pipeline().remove("connectionIdleStateHandler"); 

		//remove connection Hander & this Handler
		ctx.channel().pipeline().remove("dsrcAsn1ServerConnectionHandler"); 
		// Removing this handler makes login run once per connection. Later reads skip it and go to
		// the packet handler.
		ctx.channel().pipeline().remove(this);
		
		//log delete
		MDC.remove(obj.getLogKey());
		MDC.clear();
    }

    /**
     * Channel read complete.
     *
     * @param ctx the ctx
     * @throws Exception the exception
     * @see io.netty.channel.ChannelInboundHandlerAdapter#channelReadComplete(io.netty.channel.ChannelHandlerContext)
     */
    @Override
    public void channelReadComplete(ChannelHandlerContext ctx) throws Exception {
        log.warn("DsrcAsn1ServerLoginHandler.---channelReadComplete");
        super.channelReadComplete(ctx);
    }

    /**
     * Channel registered.
     *
     * @param ctx the ctx
     * @throws Exception the exception
     * @see io.netty.channel.ChannelInboundHandlerAdapter#channelRegistered(io.netty.channel.ChannelHandlerContext)
     */
    @Override
    public void channelRegistered(ChannelHandlerContext ctx) throws Exception {
        log.warn("DsrcAsn1ServerLoginHandler.-----channelRegistered");
        super.channelRegistered(ctx);
    }

    /**
     * Channel unregistered.
     *
     * @param ctx the ctx
     * @throws Exception the exception
     * @see io.netty.channel.ChannelInboundHandlerAdapter#channelUnregistered(io.netty.channel.ChannelHandlerContext)
     */
    @Override
    public void channelUnregistered(ChannelHandlerContext ctx) throws Exception {
        log.warn("DsrcAsn1ServerLoginHandler.---channelUnregistered");
        super.channelUnregistered(ctx);
    }

    /**
     * Exception caught.
     *
     * @param ctx the ctx
     * @param cause the cause
     * @throws Exception the exception
     * @see io.netty.channel.ChannelInboundHandlerAdapter#exceptionCaught(io.netty.channel.ChannelHandlerContext, java.lang.Throwable)
     */
    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
    	log.error("DsrcAsn1ServerLoginHandler.-------exceptionCaught: {}", cause.toString());
    	// A failure here closes the channel with no controller, because none may have been
    	// resolved yet.
    	DsrcAsn1ServerIdleStateHandler.disconnectChannel(null, ctx.channel());
    	super.exceptionCaught(ctx, cause);
    }

    /**
     * User event triggered.
     *
     * @param ctx the ctx
     * @param evt the evt
     * @throws Exception the exception
     * @see io.netty.channel.ChannelInboundHandlerAdapter#userEventTriggered(io.netty.channel.ChannelHandlerContext, java.lang.Object)
     */
    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        log.warn("DsrcAsn1ServerLoginHandler.----userEventTriggered");
        super.userEventTriggered(ctx, evt);
    }

	/**
	 * Handler added.
	 *
	 * @param ctx the ctx
	 * @throws Exception the exception
	 * @see io.netty.channel.ChannelHandlerAdapter#handlerAdded(io.netty.channel.ChannelHandlerContext)
	 */
	@Override
	public void handlerAdded(ChannelHandlerContext ctx) throws Exception {
		super.handlerAdded(ctx);
	}

	/**
	 * Handler removed.
	 *
	 * @param ctx the ctx
	 * @throws Exception the exception
	 * @see io.netty.channel.ChannelHandlerAdapter#handlerRemoved(io.netty.channel.ChannelHandlerContext)
	 */
	@Override
	public void handlerRemoved(ChannelHandlerContext ctx) throws Exception {
		super.handlerRemoved(ctx);
	}
}
