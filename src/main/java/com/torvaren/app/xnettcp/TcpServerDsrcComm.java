/*
 * Starts the Netty TCP server for roadside units, reading every setting from the
 * AbstractServerConfig bean that init fetches after construction. run builds the bootstrap, gives
 * each accepted channel an idle-state handler and the connection handler, then binds and returns
 * while the event-loop threads serve the connections. The two event-loop groups are kept in fields
 * and are shut down only when the bind fails.
 */
package com.torvaren.app.xnettcp;

import com.torvaren.app.config.AbstractServerConfig;
import com.torvaren.app.config.AppUtils;
import com.torvaren.app.xnettcp.handler.DsrcAsn1ServerConnectionHandler;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.timeout.IdleStateHandler;

import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/*
*
* DSRC 노변장치(RSE) 연결 TCP 서버
*
*/

@Component
public class TcpServerDsrcComm {

	private static final Logger log = LoggerFactory.getLogger(TcpServerDsrcComm.class);

	private AbstractServerConfig serverConfig;
	private EventLoopGroup acceptGroup;
	private EventLoopGroup workerGroup;

	@PostConstruct
	private void init() {
		// Looked up through AppUtils rather than injected; run reads every setting from it, so run
		// needs this done first.
		serverConfig = AppUtils.getBean(AbstractServerConfig.class);
	}

	/**
	 * Each new connection starts with the connection idle handler and the connection handler; the
	 * login handler removes both by these names.
	 */
	public void run() {
		// The accept group takes new connections and hands each one to the worker group, which
		// does that channel's reads and writes.
		acceptGroup = new NioEventLoopGroup(serverConfig.getTcpThreadsAccept());
		workerGroup = new NioEventLoopGroup(serverConfig.getTcpThreadsWorker());
		ServerBootstrap bootstrap = new ServerBootstrap();
		bootstrap.group(acceptGroup, workerGroup);
		bootstrap.channel(NioServerSocketChannel.class);
		bootstrap.option(ChannelOption.SO_BACKLOG, serverConfig.getTcpBacklog());
		bootstrap.childOption(ChannelOption.SO_RCVBUF, serverConfig.getTcpRcvBuf());
		bootstrap.childOption(ChannelOption.SO_SNDBUF, serverConfig.getTcpSndBuf());
		bootstrap.childHandler(new ChannelInitializer<SocketChannel>() {
			@Override
			protected void initChannel(SocketChannel channel) throws Exception {
				// Times are in seconds, and Netty treats 0 as off; an idle channel raises an
				// IdleStateEvent for the handlers after this one.
				channel.pipeline().addLast("connectionIdleStateHandler", new IdleStateHandler(
						serverConfig.getReaderIdleTime(), serverConfig.getWriterIdleTime(), serverConfig.getAllIdleTime(), TimeUnit.SECONDS));
				channel.pipeline().addLast("dsrcAsn1ServerConnectionHandler", new DsrcAsn1ServerConnectionHandler());
			}
		});

		log.info("===============================================================");
		log.info("=  TCP DSRC Communication Server Start.........................");
		log.info("=  bindAddress: {}", serverConfig.getTcpBindAddress());
		log.info("=     bindPort: {}", serverConfig.getTcpBindPort());
		log.info("===============================================================");

		try {
			// sync waits for the bind and rethrows its failure, such as a port in use, into the
			// catch below.
			bootstrap.bind(serverConfig.getTcpBindAddress(), serverConfig.getTcpBindPort()).sync();
		}
		catch (Exception e) {
			log.error("TcpServerDsrcComm.run: Bind Exception: {}", e.toString());
			// With no channel bound, both groups are stopped so a failed start leaves no
			// event-loop threads running.
			acceptGroup.shutdownGracefully();
			workerGroup.shutdownGracefully();
		}
	}
}
