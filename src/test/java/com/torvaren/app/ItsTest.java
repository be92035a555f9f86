/*
 * Runs Its.main with standard output captured, then checks the printed current time and the bounds
 * of its five-minute, fifteen-minute, hour, day, month and year windows.
 */
package com.torvaren.app;

import static org.assertj.core.api.Assertions.assertThat;

import com.torvaren.Its;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class ItsTest {

	@Test
	void printsTheWindowsOfEachLevel() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			Its.main(new String[0]);
		} finally {
			// Standard output is put back in finally, so a failing main does not leave later
			// output captured.
			System.setOut(out);
		}
		assertThat(printed.toString()).contains(
				"current  curr: 20210201123100",
				"current min05: 20210201123000 ~ 20210201123459",
				"current min15: 20210201123000 ~ 20210201124459",
				"current  hour: 20210201120000 ~ 20210201125959",
				"current   day: 20210201000000 ~ 20210201235959",
				"current month: 20210201000000 ~ 20210228235959",
				"current  year: 20210101000000 ~ 20211231235959");
	}
}
