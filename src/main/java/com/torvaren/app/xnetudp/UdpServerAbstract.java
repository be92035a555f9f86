/*
 * Holds the Netty event loop group and bootstrap that a UDP server subclass creates and
 * configures, and exposes both through getters so other code can reach them.
 */
package com.torvaren.app.xnetudp;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.EventLoopGroup;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class UdpServerAbstract {

	private static final Logger log = LoggerFactory.getLogger(UdpServerAbstract.class);
	
	protected EventLoopGroup nioEventLoopGroup;		// 채널(클라이언트 연결) 관리 멀티 쓰레드 그룹
	protected Bootstrap bootstrap;
		
	public EventLoopGroup getNioEventLoopGroup() {
		return nioEventLoopGroup;
	}
	
	public Bootstrap getBootstrap() {
		return bootstrap;
	}
}
