/*
 * Receives decoded inbound objects from a Netty pipeline and passes each CENTER_COMM_MESSAGE to
 * the receiver bean registered as "centerCommServerReceiver". Any other object type is logged with
 * the channel's address and then dropped. Exceptions are logged with the peer IP and then handed
 * on down the pipeline.
 */
package com.torvaren.app.xnetudp.handler;

import com.torvaren.app.config.AppUtils;
import com.torvaren.app.xnetudp.protocol.CENTER_COMM_MESSAGE;
import com.torvaren.app.xnetudp.thread.AbstractCenterCommServerReceiver;
import com.torvaren.utils.NettyUtils;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CenterCommServerPacketHandler extends SimpleChannelInboundHandler<Object> {
    private static final Logger log = LoggerFactory.getLogger(CenterCommServerPacketHandler.class);

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, Object msg) throws Exception {
        // Only objects that an earlier pipeline stage has already turned into CENTER_COMM_MESSAGE
        // are dispatched. SimpleChannelInboundHandler releases the message after this method
        // returns.
        if (msg instanceof CENTER_COMM_MESSAGE) {
            // The bean is looked up by name on every message. If the lookup returns null, the
            // message is dropped without any log entry.
            AbstractCenterCommServerReceiver handler = (AbstractCenterCommServerReceiver) AppUtils.getBean("centerCommServerReceiver");
            if (handler != null) handler.run((CENTER_COMM_MESSAGE) msg);
        } else {
            // 알수 없는 타입
            log.error("CenterCommServerPacketHandler: Received Data Unknown Type: {}", NettyUtils.getTcpAddress(ctx.channel()));
        }


    }

    @Override
    public void channelReadComplete(ChannelHandlerContext ctx) throws Exception {
        // Flushes, in one go, any replies written while the read batch was being handled.
        ctx.channel().flush();
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        // The datagram channel is not connected, so it may have no remote address.
        String ip = NettyUtils.getRemoteIpAddress(ctx.channel());
        log.error("CenterCommServerPacketHandler::exceptionCaught: {}, {}", ip, cause.getMessage());
        cause.printStackTrace();

        // The superclass passes the exception on to the next handler in the pipeline.
        super.exceptionCaught(ctx, cause);
    }
}
