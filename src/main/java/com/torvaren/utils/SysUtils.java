package com.torvaren.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class SysUtils {

	/**
	 * 14-digit system time, yyyyMMddHHmmss: the form of every UPDT_DT and CLCT_DT.
	 */
	public static String getSysTime() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}

	/**
	 * Readable system time, yyyy-MM-dd HH:mm:ss.
	 */
	public static String getSysTimeStr() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/**
	 * Dotted IPv4 text to its 32-bit value, the first octet highest: "127.0.0.1" gives 0x7F000001.
	 */
	public static long ipToLong(String ipAddress) {
		long result = 0;
		for (String octet : ipAddress.trim().split("\\.")) {
			result = (result << 8) | (Long.parseLong(octet) & 0xff);
		}
		return result;
	}

	/**
	 * Each byte as two upper-case hex digits, separated by a space.
	 */
	public static String byteArrayToHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 3);
		for (byte b : bytes) {
			sb.append(String.format("%02X ", b & 0xff));
		}
		return sb.toString().trim();
	}
}
