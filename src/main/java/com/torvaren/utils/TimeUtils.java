package com.torvaren.utils;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * Time windows on 14-digit yyyyMMddHHmmss strings. Levels: 0 minute, 1 five minutes, 2 fifteen
 * minutes, 3 hour, 4 day, 5 month, 6 year.
 */
public final class TimeUtils {
	private static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

	public static String getCurrentTimeString() {
		return LocalDateTime.now().format(FORMAT);
	}

	public static String getTime(int level) {
		return getTime(getCurrentTimeString(), level);
	}

	/**
	 * The start of the window of the given level that holds the time.
	 */
	public static String getTime(String yyyyMMddHHmmss, int level) {
		LocalDateTime time = LocalDateTime.parse(yyyyMMddHHmmss, FORMAT).withSecond(0);
		switch (level) {
			case 1: time = time.withMinute(time.getMinute() / 5 * 5); break;
			case 2: time = time.withMinute(time.getMinute() / 15 * 15); break;
			case 3: time = time.withMinute(0); break;
			case 4: time = time.withMinute(0).withHour(0); break;
			case 5: time = time.withMinute(0).withHour(0).withDayOfMonth(1); break;
			case 6: time = time.withMinute(0).withHour(0).withDayOfYear(1); break;
			default: break;
		}
		return time.format(FORMAT);
	}

	/**
	 * The last second of the window of the given level that starts at the time.
	 */
	public static String getToTime(String startTime, int level) {
		LocalDateTime time = LocalDateTime.parse(startTime, FORMAT);
		switch (level) {
			case 1: time = time.plusMinutes(5); break;
			case 2: time = time.plusMinutes(15); break;
			case 3: time = time.plusHours(1); break;
			case 4: time = time.plusDays(1); break;
			case 5: time = time.plusMonths(1); break;
			case 6: time = time.plusYears(1); break;
			default: time = time.plusMinutes(1); break;
		}
		return time.minusSeconds(1).format(FORMAT);
	}
}
