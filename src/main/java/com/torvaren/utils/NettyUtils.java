package com.torvaren.utils;

import io.netty.channel.Channel;

import java.net.InetSocketAddress;
import java.net.SocketAddress;

public final class NettyUtils {

	/**
	 * The remote IP address text, or "" where the channel has no remote socket address.
	 */
	public static String getRemoteIpAddress(Channel channel) {
		SocketAddress address = channel.remoteAddress();
		if (address instanceof InetSocketAddress) {
			return ((InetSocketAddress) address).getAddress().getHostAddress();
		}
		return "";
	}

	/**
	 * The remote address as ip:port.
	 */
	public static String getRemoteAddress(Channel channel) {
		SocketAddress address = channel.remoteAddress();
		if (address instanceof InetSocketAddress) {
			return getRemoteIpAddress(channel) + ":" + ((InetSocketAddress) address).getPort();
		}
		return String.valueOf(address);
	}

	/**
	 * Both ends of the channel, local - remote.
	 */
	public static String getTcpAddress(Channel channel) {
		return channel.localAddress() + " - " + channel.remoteAddress();
	}
}
