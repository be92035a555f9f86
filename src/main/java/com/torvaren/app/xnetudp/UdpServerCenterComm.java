/*
 * Starts the UDP server that receives center communication datagrams. After Spring builds the
 * bean, init fetches the server config; run needs that config and creates the event loop group and
 * a bootstrap. The bootstrap's pipeline decodes each datagram with CenterCommServerDecoder and
 * then passes the result to CenterCommServerPacketHandler. run then binds to the configured
 * address and port and waits for the bind, logging the failure and shutting the group down if it
 * does not succeed.
 */
package com.torvaren.app.xnetudp;

import com.torvaren.app.config.AbstractServerConfig;
import com.torvaren.app.config.AppUtils;
import com.torvaren.app.xnetudp.codec.CenterCommServerDecoder;
import com.torvaren.app.xnetudp.handler.CenterCommServerPacketHandler;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioDatagramChannel;

import javax.annotation.PostConstruct;

import lombok.ToString;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/*
*
* 데몬 -> 센터간 모든 프로토콜 처리 DatagramSocket
*
*/

@ToString
@Component
public class UdpServerCenterComm extends UdpServerAbstract {

	private static final Logger log = LoggerFactory.getLogger(UdpServerCenterComm.class);
	
	private AbstractServerConfig serverConfig;
	
	@PostConstruct
	private void init() {
		// Fetched through AppUtils rather than injected; run reads it for the bind address, the
		// port and the log lines, so run relies on init having completed.
		serverConfig = AppUtils.getBean(AbstractServerConfig.class);
	}
    	
	public void run() {
		log.info("UdpServerCenterComm.init: Start.");
		
		try {
			nioEventLoopGroup = new NioEventLoopGroup();
			bootstrap = new Bootstrap();
	        bootstrap.channel(NioDatagramChannel.class);
	        bootstrap.group(nioEventLoopGroup);
	        // SO_BROADCAST lets the channel send to broadcast addresses, and SO_REUSEADDR lets the
	        // port be bound while an earlier socket on it is still closing.
	        bootstrap.option(ChannelOption.SO_BROADCAST, true);
	        bootstrap.option(ChannelOption.SO_REUSEADDR, true);
	        // initChannel runs once for each channel the bootstrap creates; a datagram bind
	        // creates one channel, so a single decoder and handler instance serves every sender.
	        bootstrap.handler(new ChannelInitializer<Channel>() {
	            @Override
	            protected void initChannel(Channel channel) throws Exception {
	        		channel.pipeline().addLast("centerCommServerDecoder", new CenterCommServerDecoder());
	        		channel.pipeline().addLast("centerCommServerPacketHandler", new CenterCommServerPacketHandler());
	            }
	        });
		}
		catch (Exception e) {
			 log.error("UdpServerCenterComm.init: Exception: {}", e.toString()); 
		}
		
        log.info("===============================================================");
        log.info("=  UDP Center Communication Server Start.......................");
        log.info("=  bindAddress: {}", serverConfig.getCenterBindAddr());
        log.info("=     bindPort: {}", serverConfig.getCenterBindPort());
        log.info("===============================================================");
	    
	    try {
	    	if (serverConfig.getCenterBindAddr().equals("0.0.0.0")) {
	    		// sync waits for the bind, so a port in use or an address that cannot be bound
	    		// ends in the catch below.
	    		bootstrap.bind(serverConfig.getCenterBindPort()).sync();
	    	}
	    	else {
	    		bootstrap.bind(serverConfig.getCenterBindAddr(), serverConfig.getCenterBindPort()).sync();
	    	}
		} 
		catch (Exception e) {
			 log.error("UdpServerCenterComm.init: Bind Exception: {}", e.toString());
			 // Releases the event loop threads when the bind fails.
			 nioEventLoopGroup.shutdownGracefully();
		}
	    
		// The Lombok-generated toString lists this class's fields, here the server config.
		log.info("UdpServerCenterComm.init: ..End. {}", this.toString());
	}
	
}
