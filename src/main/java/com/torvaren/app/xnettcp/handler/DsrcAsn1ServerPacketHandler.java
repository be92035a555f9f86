package com.torvaren.app.xnettcp.handler;

import com.belvario.asn1dsrc.dsrc.C2CAuthenticatedMessage;
import com.torvaren.app.config.AppUtils;
import com.torvaren.app.xnettcp.process.TcpServerData;
import com.torvaren.app.xnettcp.process.TcpServerDataProcess;
import com.torvaren.utils.NettyUtils;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Class DsrcAsn1ServerPacketHandler.
 */
public class DsrcAsn1ServerPacketHandler extends ChannelInboundHandlerAdapter
{
    
    /** LOGGER. */
    private static final Logger log = LoggerFactory.getLogger(DsrcAsn1ServerPacketHandler.class);

    /** The tcp server data process. */
    private TcpServerDataProcess tcpServerDataProcess;
		
	/**
	 * Instantiates a new dsrc asn 1 server packet handler.
	 */
	public DsrcAsn1ServerPacketHandler()
	{
		// The bean is fetched by hand because this handler is created with new for each
		// connection, not by Spring.
		this.tcpServerDataProcess = AppUtils.getBean(TcpServerDataProcess.class);
	}

	/**
	 * Channel read.
	 *
	 * @param ctx the ctx
	 * @param msg the msg
	 * @throws Exception the exception
	 * @see io.netty.channel.ChannelInboundHandlerAdapter#channelRead(io.netty.channel.ChannelHandlerContext, java.lang.Object)
	 */
	@Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception
	{
        // Unlike the login handler, a message of the wrong type is only logged and dropped, and
        // the connection stays open.
        if(!(msg instanceof C2CAuthenticatedMessage)) {
        	log.error("{} | Received Data is not C2CAuthenticatedMessage", NettyUtils.getRemoteAddress(ctx.channel()));
        	return;
        }
        
		// The message is queued rather than handled here, so the I/O thread never waits on
		// processing. The controller is left null because process looks it up again by IP.
		this.tcpServerDataProcess.add(new TcpServerData(TcpServerData.DATA_TYPE_PACKET, null, ctx, msg));
    } 
}
