/*
 * Integration tests of BatchDaoService against the test database, run through a subclass bound to
 * the WCAM mapper. The first test writes 2500 status-history rows with insertBatch across its
 * batch flushes, checks the service count and the table, then updates three status rows. The
 * second test makes one row of each batch fail and checks that a PersistenceException reaches the
 * caller and that none of that batch's rows remain. Each test deletes its rows, whose controller
 * numbers start with B, in a finally block.
 */
package com.torvaren.app;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.torvaren.app.service.dao.BatchDaoService;
import com.torvaren.app.vo.voIcmpCtlrStts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.ibatis.exceptions.PersistenceException;
import org.apache.ibatis.session.SqlSessionFactory;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class BatchDaoServiceTest extends ServerTestBase {
	@Autowired
	private SqlSessionFactory sqlSessionFactory;

	/** A DAO service as a subclass would write one: the WCAM mapper's statements. */
	static class WcamBatchDaoService extends BatchDaoService {
		WcamBatchDaoService(SqlSessionFactory sqlSessionFactory) {
			super(sqlSessionFactory);
			// serviceName and mapperName are inherited fields, set here the way a subclass in the
			// program sets them.
			serviceName = "WcamBatchDaoService";
			mapperName = "com.torvaren.app.mapper.WcamMapper.";
		}
	}

	/**
	 * Each of the count rows is a map holding a voIcmpCtlrStts under "stts"; controller numbers
	 * cycle B0, B1, B2, B0 and so on, so rows(3, ...) gives one row per controller.
	 */
	private static List<HashMap<String, Object>> rows(int count, String code) {
		List<HashMap<String, Object>> rows = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			voIcmpCtlrStts stts = new voIcmpCtlrStts();
			stts.setCTLR_NMBR("B" + (i % 3));
			stts.setCMNC_STTS_CD(code);
			stts.setUPDT_DT("20210201123156");
			HashMap<String, Object> row = new HashMap<>();
			row.put("stts", stts);
			rows.add(row);
		}
		return rows;
	}

	@Test
	void everyRowIsWrittenAcrossTheBatchFlushes() {
		WcamBatchDaoService service = new WcamBatchDaoService(sqlSessionFactory);
		try {
			service.insertBatch("insertSttsHs", rows(2500, "CMS0"));
			assertThat(service.getCount()).isEqualTo(2500);
			assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM TB_WCAM_CTLR_STTS_HS WHERE CTLR_NMBR LIKE 'B%'", Integer.class)).isEqualTo(2500);

			// Three rows, one each for B0, B1 and B2, all with code CMS1.
			service.updateBatch("updateStts", rows(3, "CMS1"));
			assertThat(jdbc.queryForList("SELECT CMNC_STTS_CD FROM TB_WCAM_CTLR_STTS WHERE CTLR_NMBR LIKE 'B%'", String.class))
					.containsExactly("CMS1", "CMS1", "CMS1");
		} finally {
			// Runs even when an assertion fails, so a failed run leaves no B rows for the next
			// test.
			jdbc.update("DELETE FROM TB_WCAM_CTLR_STTS_HS WHERE CTLR_NMBR LIKE 'B%'");
			jdbc.update("DELETE FROM TB_WCAM_CTLR_STTS WHERE CTLR_NMBR LIKE 'B%'");
		}
	}

	@Test
	void aFailedBatchReachesTheCallerAndKeepsNoneOfItsRows() {
		// A bean, as a subclass in the program would be: each batch runs in its own transaction.
		WcamBatchDaoService service = beanFactory.createBean(WcamBatchDaoService.class);
		List<HashMap<String, Object>> inserts = rows(2500, "CMS0");
		List<HashMap<String, Object>> updates = rows(3, "CMS1");
		((voIcmpCtlrStts) inserts.get(2200).get("stts")).setCMNC_STTS_CD(null);
		((voIcmpCtlrStts) updates.get(2).get("stts")).setCMNC_STTS_CD(null);
		// Row 2200 of the inserts and the third update row now have a null status code, which
		// makes their statements fail.
		try {
			assertThatThrownBy(() -> service.insertBatch("insertSttsHs", inserts)).isInstanceOf(PersistenceException.class);
			// A zero count and an empty table: the rows before index 2200 were not kept either.
			assertThat(service.getCount()).isZero();
			assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM TB_WCAM_CTLR_STTS_HS WHERE CTLR_NMBR LIKE 'B%'", Integer.class)).isZero();

			assertThatThrownBy(() -> service.updateBatch("updateStts", updates)).isInstanceOf(PersistenceException.class);
			// The two valid update rows are not kept either.
			assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM TB_WCAM_CTLR_STTS WHERE CTLR_NMBR LIKE 'B%'", Integer.class)).isZero();
		} finally {
			jdbc.update("DELETE FROM TB_WCAM_CTLR_STTS_HS WHERE CTLR_NMBR LIKE 'B%'");
			jdbc.update("DELETE FROM TB_WCAM_CTLR_STTS WHERE CTLR_NMBR LIKE 'B%'");
		}
	}
}
