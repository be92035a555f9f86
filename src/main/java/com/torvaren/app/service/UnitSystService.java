/*
 * Keeps this process's unit system status row current and caches the UOT rows of the unit system
 * table. init derives the source address from the local host. loadMaster reloads the table,
 * replaces that address with the one in the row whose SYST_ID equals processId, and rebuilds the
 * cache. updateUnitSyst stamps the status, queuing it for the job workers while running and
 * writing it directly on shutdown. At a minute divisible by five it also asks for a history row
 * and, while running, reloads the master.
 */
package com.torvaren.app.service;

import com.torvaren.app.config.AppUtils;
import com.torvaren.app.mapper.UnitSystMapper;
import com.torvaren.app.process.AbstractDbmsJobProcess;
import com.torvaren.app.process.DbmsJobData;
import com.torvaren.app.vo.voUnitSyst;
import com.torvaren.app.vo.voUnitSystStts;
import com.torvaren.utils.SysUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import lombok.extern.slf4j.Slf4j;
import org.slf4j.MDC;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Slf4j
@Service
@Transactional(rollbackFor = Exception.class)
public class UnitSystService {
	/**
	 * Defaults to ITS01 and selects this process's own row in loadMaster.
	 */
	@Value("${process.id:ITS01}")
	private String processId;
	
	private UnitSystMapper unitSystMapper;

	private voUnitSyst unitSyst = new voUnitSyst();
	private voUnitSystStts unitSystStts = new voUnitSystStts();	
	/**
	 * UOT rows keyed by SYST_ID.
	 */
	private ConcurrentHashMap<String, voUnitSyst> unitSystMap = new ConcurrentHashMap<>();
	/**
	 * Minute of the last call that asked for a history row.
	 */
	private int sttsMin;
	/**
	 * Zero-padded dotted address with a trailing dash, shared statically.
	 */
	public static String _srcIpAddr;

    @PostConstruct
    private void init() {
    	log.info("[LOADING...] UnitSystService.init: start.");
    	unitSystMapper = AppUtils.getBean(UnitSystMapper.class);

		// ip 를 얻고, 부여한다.
		InetAddress local = null;
		// Without a resolvable host name the loopback address stands in.
		try { local = InetAddress.getLocalHost(); } catch (UnknownHostException e) { e.printStackTrace(); local = InetAddress.getLoopbackAddress(); }
		String localIp = local.getHostAddress();
		long ipAddr = SysUtils.ipToLong(localIp);
		_srcIpAddr = String.format("%03d.%03d.%03d.%03d-", ipAddr >> 24 & 0xff, ipAddr >> 16 & 0xff, ipAddr >> 8 & 0xff, ipAddr >> 0 & 0xff);
		log.info("[LOADING...] UnitSystService.init. _srcIpAddr: {}", _srcIpAddr);
    	log.info("[LOADING...] UnitSystService.init. processId: {}", processId );
    	log.info("[LOADING...] UnitSystService.init: ..end.");
    }

	@PreDestroy
    public void destroyService() {
    	log.error("UnitSystService.destroy. system terminated.......");
    	updateUnitSyst(false);
    }

	public void loadMaster() {
		try {
			// Marking every entry first leaves Y only on entries that no reloaded UOT row below
			// replaces.
			for (Map.Entry<String, voUnitSyst> e : unitSystMap.entrySet()) {
				e.getValue().setDEL_YN("Y");
			}

			List<voUnitSyst> systList = unitSystMapper.selectAll();
			log.info("[LOADING...] UnitSystService.selectAll(), {} EA", systList.size());

			for (voUnitSyst unit : systList) {
				if (unit.getSYST_ID().equals(processId)) {
					unitSystStts.setSYST_ID(processId);
					String localIp = unit.getSYST_IP_1().trim();
					long ipAddr = SysUtils.ipToLong(localIp);
					_srcIpAddr = String.format("%03d.%03d.%03d.%03d-", ipAddr >> 24 & 0xff, ipAddr >> 16 & 0xff, ipAddr >> 8 & 0xff, ipAddr >> 0 & 0xff);
					log.info("[LOADING...] UnitSystService.loadMaster: _srcIpAddr: {}", _srcIpAddr);
				}

				if (unit.getSYST_TYPE().contentEquals("UOT")) {
					unit.setSYST_IP_1(unit.getSYST_IP_1().trim());
					unitSystMap.put(unit.getSYST_ID(), unit);
				}
			}
		} catch (Exception e) {
			// A failure, such as a row with a null ID or type, stops the reload part way and
			// leaves the entries not yet reached marked Y.
			log.error("[LOADING...] UnitSystService.selectAll: Exception: {}", e.toString());
		}
	}

	public void updateUnitSyst(boolean isRun) {
  		String keyData = "unit";
  		MDC.put("id", keyData);
		boolean insHs = false;
		Calendar cal = Calendar.getInstance();
		int min = cal.get(Calendar.MINUTE);
    	// Minute 35 gives 35 % 5 == 0 and a history row; minute 37 gives none.
    	if ((min % 5) == 0) {
			insHs = true;
			sttsMin = min;
    	} 
		// Each call fills its own object, so a job still queued keeps the values of its call.
		voUnitSystStts stts = new voUnitSystStts();
		unitSystStts = stts;

		String SYST_STTS_CD = (isRun) ? "SPS1" : "SPC3";

		stts.setSYST_ID(processId);
		stts.setUPDT_DT(SysUtils.getSysTime());
		stts.setSYST_STTS_CD(SYST_STTS_CD);

		// On shutdown the status is written in the caller's thread, since queued jobs may no
		// longer run once the workers are interrupted.
		if ( ! isRun) {
			unitSystMapper.updateUnitSystStts(stts);
			if (insHs) {
				unitSystMapper.insertUnitSystSttsHs(stts);
			}
		} else {
			// When the queue already holds 1000 jobs, addQ logs and returns false, and this status
			// is dropped.
			AbstractDbmsJobProcess.addQ(new DbmsJobData(DbmsJobData.DATA_TYPE_UNIT_SYST_STTS, insHs, stts));
			if (insHs)
				loadMaster();
		}
		MDC.remove(keyData);
		MDC.clear();
	}

	public String getProcessId() {
		return processId;
	}

	public UnitSystMapper getUnitSystMapper() {
		return unitSystMapper;
	}

	public voUnitSyst getUnitSyst() {
		return unitSyst;
	}

	public voUnitSystStts getUnitSystStts() {
		return unitSystStts;
	}

	public ConcurrentHashMap<String, voUnitSyst> getUnitSystMap() {
		return unitSystMap;
	}

	public int getSttsMin() {
		return sttsMin;
	}
}
