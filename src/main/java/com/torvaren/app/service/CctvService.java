/*
 * Keeps the CCTV controllers in a map keyed by controller number, shares that map with
 * AppRepository, and hands each live controller to an IcmpPingThread bean for a ping round.
 * Entries are never removed. A reload marks every entry deleted and then overwrites those still in
 * the table, so a controller that vanished stays as a deleted entry that is skipped.
 * updateCtlrStts writes status rows directly through the mapper instead of pinging.
 */
package com.torvaren.app.service;

import com.torvaren.app.config.AppUtils;
import com.torvaren.app.mapper.CctvMapper;
import com.torvaren.app.process.DbmsJobType;
import com.torvaren.app.repository.AppRepository;
import com.torvaren.app.thread.IcmpPingThread;
import com.torvaren.app.vo.voIcmpCtlr;
import com.torvaren.app.vo.voIcmpCtlrStts;
import com.torvaren.utils.SysUtils;

import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("cctvService")
@Transactional(rollbackFor = Exception.class)
public class CctvService {
	private static final Logger log = LoggerFactory.getLogger(CctvService.class);
	private CctvMapper ctlrMapper;
	
	private ConcurrentHashMap<String, voIcmpCtlr> icmpCtlrMap = null;

	
	@PostConstruct
	private void init() {
		log.info("CctvService.init");
		
		// Spring runs init before any other method, so the mapper and map exist when the startup
		// runner first calls loadDb.
		ctlrMapper = AppUtils.getBean(CctvMapper.class);
		
		icmpCtlrMap = new ConcurrentHashMap<String, voIcmpCtlr>();		
	}
	
	public void loadDb() {
		try {
			List<voIcmpCtlr> infoList = ctlrMapper.selectAll();
			// Marked only once the rows are read; the rows returned then replace their entries.
			for (Map.Entry<String, voIcmpCtlr> obj : icmpCtlrMap.entrySet()) {
				obj.getValue().setDEL_YN("Y");	//모두 삭제된것으로 처리.
			}
			for(voIcmpCtlr obj : infoList) {
				// Fresh row objects replace the marked ones, so a returned controller carries
				// whatever DEL_YN its row holds. If CTLR_NMBR appears twice in the result, the
				// last row wins.
				icmpCtlrMap.put(obj.getCTLR_NMBR(), obj);
			}
			
			// Passes the service's own map object, so later changes are also seen through
			// AppRepository.
			AppRepository.getInstance().setCctvCtlrMap(icmpCtlrMap);
		} catch(Exception e) {
			log.error("CctvService.loadDb: Exception: {}", e.toString());
		}
	}

	/**
	 * Reloads; loadDb marks every entry deleted once the rows are read. Numbers still returned by
	 * selectAll get fresh rows; numbers gone from the table keep "Y" and are skipped from then on.
	 */
	public void initJob() {
		try {
            loadDb();
		} catch(Exception e) {
			log.error("CctvService.initJob: Exception: {}", e.toString());
		}
	}
	
	public void doJob() {
		String keyData = "cctv";
		MDC.put("id", keyData);
		
		log.info("CctvService.doJob Start...");
		
		boolean insHs = false;
		
		Calendar cal = Calendar.getInstance();
		int min = cal.get(Calendar.MINUTE);
			
		// Minutes 0, 5, 10 through 55 reload the list and set the history flag. Minute 23, for
		// example, gives 23 % 5 = 3, so the loaded list is pinged with no reload and no history.
		if((min % 5) == 0) {
			insHs = true;
			initJob();
		}
			
		// One timestamp taken before the loop is shared by every controller in this round.
		String UPDT_DT = SysUtils.getSysTime();
		
		for (Map.Entry<String, voIcmpCtlr> obj : icmpCtlrMap.entrySet()) {
			if(obj.getValue().getDEL_YN().equals("Y")) {
				log.info("CctvService.doJob: app CCTV: {}, {}, {}, DELETED.", obj.getValue().getCTLR_NMBR(), obj.getValue().getISTL_LCTN_NM(), obj.getValue().getCTLR_IP());
				continue;
			}
			
			// A bean is fetched for each controller and given the CCTV job type, the history flag,
			// the shared timestamp and the controller.
			IcmpPingThread handler = AppUtils.getBean(IcmpPingThread.class);
			handler.run(DbmsJobType.DATA_TYPE_CCTV_STTS, insHs, UPDT_DT, obj.getValue());
		}
		
		log.info("CctvService.doJob ..End...");
		
		MDC.remove(keyData);
		// clear empties this thread's MDC, including the id set at the start.
		MDC.clear();
	}
	
	public void updateCtlrStts(boolean isRun) {
		String keyData = "cctv";
		MDC.put("id", keyData);
		
		// One timestamp is shared by every row written in this call.
		String UPDT_DT = SysUtils.getSysTime();
		
		for (Map.Entry<String, voIcmpCtlr> obj : icmpCtlrMap.entrySet()) {
			if(obj.getValue().getDEL_YN().equals("Y")) {
				log.info("CctvService.doJob: app CCTV: {}, {}, {}, DELETED.", obj.getValue().getCTLR_NMBR(), obj.getValue().getISTL_LCTN_NM(), obj.getValue().getCTLR_IP());
				continue;
			}
			
			voIcmpCtlrStts stts = new voIcmpCtlrStts();
			stts.setCTLR_NMBR(obj.getValue().getCTLR_NMBR());
			stts.setUPDT_DT(UPDT_DT);
			stts.setCMNC_STTS_CD("CMS1");
			
			// Every non-deleted controller gets the same CMS1 code and the shared timestamp.
			ctlrMapper.updateStts(stts);
		}
		
		MDC.remove(keyData);
		MDC.clear();
	}
}
