package com.torvaren.app;

import com.torvaren.app.xnetudp.thread.CenterCommServerReceiver;

import java.util.function.BooleanSupplier;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.mock.mockito.SpyBean;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The running program, started once for every test class: start-up pass, schedules, web, UDP and
 * TCP links, against the MariaDB database that .ci/run prepares.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@AutoConfigureMockMvc
public abstract class ServerTestBase {
	@SpyBean
	protected CenterCommServerReceiver centerCommServerReceiver;
	@Autowired
	protected JdbcTemplate jdbc;
	/** Builds a further instance of a program class as the context builds its beans. */
	@Autowired
	protected AutowireCapableBeanFactory beanFactory;

	/** Waits up to 10 seconds for the condition; false if it never held. */
	protected static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			if (condition.getAsBoolean()) return true;
			Thread.sleep(100);
		}
		return condition.getAsBoolean();
	}

	protected String stts(String table, String ctlrNmbr) {
		return jdbc.query("SELECT CMNC_STTS_CD FROM " + table + " WHERE CTLR_NMBR = ?",
				rs -> rs.next() ? rs.getString(1) : null, ctlrNmbr);
	}
}
