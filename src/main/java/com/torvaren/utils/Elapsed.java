package com.torvaren.utils;

/**
 * Measures the time since it was created.
 */
public class Elapsed {
	private final long startTime = System.nanoTime();

	public long milliSeconds() {
		return (System.nanoTime() - startTime) / 1000000L;
	}
}
