package com.torvaren.utils;

import java.io.IOException;
import java.net.InetAddress;

public final class Ping {

	/**
	 * ICMP echo (or a TCP echo where raw sockets are not allowed) to the address. A name that does
	 * not resolve throws UnknownHostException.
	 */
	public static boolean isReachable(String ipAddress, int timeoutSeconds) throws IOException {
		return InetAddress.getByName(ipAddress).isReachable(timeoutSeconds * 1000);
	}
}
