/*
 * Pings one controller on the icmpPingExecutor pool and turns the outcome into a stored status.
 * run builds a status record that starts as CMS1 and pings the controller IP with the configured
 * timeout. It switches the record to CMS0 only on success. It then writes netState, reachability
 * and ping time back onto the caller's controller object and queues the status with
 * DbmsJobProcess, twice when history is requested.
 */
package com.torvaren.app.thread;

import com.torvaren.app.config.AppUtils;
import com.torvaren.app.process.DbmsJobData;
import com.torvaren.app.process.DbmsJobProcess;
import com.torvaren.app.process.DbmsJobType;
import com.torvaren.app.vo.voIcmpCtlr;
import com.torvaren.app.vo.voIcmpCtlrStts;
import com.torvaren.utils.Ping;
import com.torvaren.utils.SysUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

@Service("icmpPingThread")
public class IcmpPingThread {
	private static final Logger	log = LoggerFactory.getLogger(IcmpPingThread.class);

	/**
	 * Ping timeout in seconds; falls back to 5 when icmp.ping.timeout is not set.
	 */
	@Value("${icmp.ping.timeout:#{5}}")
	private int pingTimeout;	// Second

	@Async("icmpPingExecutor")
	public void run(final int type, final boolean isHistory, final String UPDT_DT, voIcmpCtlr obj) {
		String keyData = "wcam";
		// Only the CCTV type means cctv; any other value is logged as wcam.
		if (type == DbmsJobType.DATA_TYPE_CCTV_STTS) keyData = "cctv";

		// Tags every log line of this run with cctv or wcam; pool threads are reused, so the
		// context is cleared at the end.
		MDC.put("id", keyData);
		voIcmpCtlrStts stts = new voIcmpCtlrStts();
		stts.setCTLR_NMBR(obj.getCTLR_NMBR());
		stts.setUPDT_DT(UPDT_DT);
		// Starts as the failing code, so an unreachable host and an exception both leave CMS1.
		stts.setCMNC_STTS_CD("CMS1");

		boolean isReachable = false;

		long startTm = System.nanoTime();
		long endTm = System.nanoTime();

		log.info("{}, {}, {}, {}, app try. timeout: {} sec. {}", keyData, obj.getCTLR_NMBR(), obj.getISTL_LCTN_NM(), obj.getCTLR_IP(), pingTimeout, Thread.currentThread().getName());

		try {
			isReachable = Ping.isReachable(obj.getCTLR_IP(), pingTimeout);
			endTm = System.nanoTime();
			if (isReachable == true) {
				stts.setCMNC_STTS_CD("CMS0");
				// Elapsed nanoseconds divided by 1,000,000 give whole milliseconds, truncated:
				// 12,700,000 ns logs as 12 ms.
				log.info("{}, {}, {}, {}, is alive. {} ms.", keyData, obj.getCTLR_NMBR(), obj.getISTL_LCTN_NM(), obj.getCTLR_IP(), (endTm - startTm) / 1000000L);
			}
			else {
				log.error("{}, {}, {}, {}, is not alive. {} ms.", keyData, obj.getCTLR_NMBR(), obj.getISTL_LCTN_NM(), obj.getCTLR_IP(), (endTm - startTm) / 1000000L);
			}
		} catch(Exception e) {
			log.error("{}, {}, {}, {}, Exception: {}", keyData, obj.getCTLR_NMBR(), obj.getISTL_LCTN_NM(), obj.getCTLR_IP(), e.toString());
		}

		// After an exception isReachable is still false, so netState becomes 0 as well.
		if (isReachable == true) obj.setNetState(1);
		else obj.setNetState(0);

		obj.setReachable(isReachable);
		obj.setPingTime(SysUtils.getSysTimeStr());

		DbmsJobProcess dbmsJobProcess = AppUtils.getBean(DbmsJobProcess.class);
		dbmsJobProcess.add(new DbmsJobData(type, false, stts));
		// The history job carries the same stts object as the first job, with the flag true
		// instead of false.
		if (isHistory == true) dbmsJobProcess.add(new DbmsJobData(type, true, stts));

		MDC.remove(keyData);
		MDC.clear();
	}
}
