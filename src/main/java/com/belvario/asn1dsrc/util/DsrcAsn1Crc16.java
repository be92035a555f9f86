package com.belvario.asn1dsrc.util;

/**
 * CRC-16/CCITT-FALSE (polynomial 0x1021, initial value 0xFFFF) of a DATEX packet's data.
 */
public final class DsrcAsn1Crc16 {

	public static int getCrc16(byte[] data) {
		int crc = 0xFFFF;
		for (byte b : data) {
			crc ^= (b & 0xFF) << 8;
			for (int bit = 0; bit < 8; bit++) {
				crc = ((crc & 0x8000) != 0) ? (crc << 1) ^ 0x1021 : crc << 1;
			}
		}
		return crc & 0xFFFF;
	}

	/**
	 * The CRC as two bytes, the high byte first.
	 */
	public static byte[] getCrc16ToByteArray(byte[] data) {
		int crc = getCrc16(data);
		return new byte[] { (byte) (crc >> 8), (byte) crc };
	}
}
