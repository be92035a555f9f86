/*
 * Checks the ping passes of the running server against the database. The tests cover the start-up
 * pass writing unit and controller status codes and their history rows, the cron settings of the
 * timed passes, a reload after a WCAM controller changes number, and the shutdown handler's final
 * statuses. Tests that change settings or rows restore them in finally and run fresh passes,
 * because later tests read the same rows.
 */
package com.torvaren.app;

import static org.assertj.core.api.Assertions.assertThat;

import com.torvaren.app.config.ServerConfig;
import com.torvaren.app.scheduler.SchedulerTask;
import com.torvaren.app.service.CctvService;
import com.torvaren.app.service.UnitSystService;
import com.torvaren.app.service.WcamService;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.event.ContextClosedEvent;
import org.springframework.scheduling.config.CronTask;
import org.springframework.scheduling.config.ScheduledTaskHolder;

class PingServerTest extends ServerTestBase {
	@Autowired
	private CommunicationServerApplication application;
	@Autowired
	private ApplicationContext context;
	@Autowired
	private ScheduledTaskHolder scheduledTaskHolder;
	@Autowired
	private ServerConfig serverConfig;
	@Autowired
	private SchedulerTask schedulerTask;
	@Autowired
	private UnitSystService unitSystService;
	@Autowired
	private CctvService cctvService;
	@Autowired
	private WcamService wcamService;

	/**
	 * Counts the history rows for one id that carry exactly the given update time.
	 */
	private int historyRows(String table, String idColumn, String id, String updtDt) {
		return jdbc.queryForObject("SELECT COUNT(*) FROM " + table + " WHERE " + idColumn + " = ? AND UPDT_DT = ?", Integer.class, id, updtDt);
	}

	@Test
	void startUpPassPingsControllersAndMarksTheUnitRunning() throws Exception {
		// The start-up pass runs on its own, so its results are polled for.
		assertThat(waitFor(() -> "SPS1".equals(jdbc.queryForObject(
				"SELECT SYST_STTS_CD FROM TB_UNIT_SYST_STTS WHERE SYST_ID = 'ICMP01'", String.class)))).isTrue();
		assertThat(waitFor(() -> "CMS0".equals(stts("TB_CCTV_CTLR_STTS", "2")) && "CMS1".equals(stts("TB_CCTV_CTLR_STTS", "10"))
				&& "CMS0".equals(stts("TB_WCAM_CTLR_STTS", "1")) && "CMS1".equals(stts("TB_WCAM_CTLR_STTS", "3")))).isTrue();
		// 11 is marked deleted: never pinged, never written.
		assertThat(stts("TB_CCTV_CTLR_STTS", "11")).isNull();

		// History rows only for a pass whose minute is a multiple of 5.
		String unitDt = jdbc.queryForObject("SELECT UPDT_DT FROM TB_UNIT_SYST_STTS WHERE SYST_ID = 'ICMP01'", String.class);
		String wcamDt = jdbc.queryForObject("SELECT UPDT_DT FROM TB_WCAM_CTLR_STTS WHERE CTLR_NMBR = '1'", String.class);
		// Gives the history insert time to land after the status row was read.
		Thread.sleep(1000);
		// The minute is characters 10 to 11 of the yyyyMMddHHmmss stamp. A stamp whose minute is
		// 35 must have history rows; one whose minute is 36 must have none.
		assertThat(historyRows("TB_UNIT_SYST_STTS_HS", "SYST_ID", "ICMP01", unitDt) > 0)
				.isEqualTo(Integer.parseInt(unitDt.substring(10, 12)) % 5 == 0);
		assertThat(historyRows("TB_WCAM_CTLR_STTS_HS", "CTLR_NMBR", "1", wcamDt) > 0)
				.isEqualTo(Integer.parseInt(wcamDt.substring(10, 12)) % 5 == 0);
	}

	@Test
	void passesAreScheduledByTheSettings() {
		// Collects the expressions of every cron task Spring registered.
		List<String> crons = scheduledTaskHolder.getScheduledTasks().stream()
				.filter(t -> t.getTask() instanceof CronTask)
				.map(t -> ((CronTask) t.getTask()).getExpression()).collect(Collectors.toList());
		// Spring cron has six fields with seconds first, so these passes run each minute at
		// seconds 2, 10 and 20.
		assertThat(crons).contains("2 * * * * ?", "10 * * * * *", "20 * * * * *");
	}

	@Test
	void aControllerGoneFromTheTableIsSkippedAfterAReload() throws Exception {
		// Controller 3 is renumbered 30 and its status row removed, so once initJob reloads the
		// list, only 30 may be written.
		jdbc.update("DELETE FROM TB_WCAM_CTLR_STTS WHERE CTLR_NMBR = '3'");
		jdbc.update("UPDATE TB_WCAM_CTLR SET CTLR_NMBR = '30' WHERE CTLR_NMBR = '3'");
		try {
			wcamService.initJob();
			schedulerTask.WcamSchedule();
			assertThat(waitFor(() -> "CMS1".equals(stts("TB_WCAM_CTLR_STTS", "30")))).isTrue();
			// Leaves time for any ping of 3 still queued to write before the check.
			Thread.sleep(1000);
			assertThat(stts("TB_WCAM_CTLR_STTS", "3")).isNull();
		} finally {
			jdbc.update("UPDATE TB_WCAM_CTLR SET CTLR_NMBR = '3' WHERE CTLR_NMBR = '30'");
			jdbc.update("DELETE FROM TB_WCAM_CTLR_STTS WHERE CTLR_NMBR = '30'");
			// Reloads the list and pings again so controller 3 has its status row for later tests.
			wcamService.initJob();
			wcamService.doJob();
		}
	}

	@Test
	void shutdownMarksTheUnitStoppedAndEveryControllerCms1() throws Exception {
		// No timed pass, and no earlier ping still queued, may write over the shutdown's rows.
		serverConfig.setStartSchedule(false);
		// Lets pings already under way finish first.
		Thread.sleep(1000);
		// Calls the close handler directly, which keeps the shared context open for the other test
		// classes.
		application.onApplicationEvent(new ContextClosedEvent(context));
		try {
			assertThat(jdbc.queryForObject("SELECT SYST_STTS_CD FROM TB_UNIT_SYST_STTS WHERE SYST_ID = 'ICMP01'", String.class)).isEqualTo("SPC3");
			// All four controllers end as CMS1, including the two the start-up pass wrote as CMS0.
			assertThat(List.of(stts("TB_CCTV_CTLR_STTS", "2"), stts("TB_CCTV_CTLR_STTS", "10"),
					stts("TB_WCAM_CTLR_STTS", "1"), stts("TB_WCAM_CTLR_STTS", "3"))).containsOnly("CMS1");
		} finally {
			// Rewrites the unit row, pings again and turns the schedules back on, so later tests
			// see the start-up state.
			unitSystService.updateUnitSyst(true);
			cctvService.doJob();
			wcamService.doJob();
			serverConfig.setStartSchedule(true);
		}
	}
}
