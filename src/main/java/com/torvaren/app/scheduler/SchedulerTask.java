/*
 * Runs three cron jobs on Spring's scheduler: a unit system health update every minute, plus the
 * WCAM and CCTV ping rounds on configurable schedules. Each job does nothing until the startup
 * runner sets ServerConfig's start flag, so none fires against unloaded controller maps. When the
 * bean is destroyed it calls updateUnitSyst(false).
 */
package com.torvaren.app.scheduler;

import com.torvaren.app.config.ServerConfig;
import com.torvaren.app.service.CctvService;
import com.torvaren.app.service.UnitSystService;
import com.torvaren.app.service.WcamService;
import com.torvaren.utils.Elapsed;

import javax.annotation.PreDestroy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@EnableScheduling
@Component("schedulerTask")
public class SchedulerTask {
	private static final Logger log = LoggerFactory.getLogger(SchedulerTask.class);
	
	private final ServerConfig serverConfig;
	private final UnitSystService unitSystService;
	private final WcamService wcamService;
	private final CctvService cctvService;
	
	public SchedulerTask(ServerConfig serverConfig
                       , UnitSystService unitSystService
                       , WcamService wcamService
                       , CctvService cctvService
			){
		this.serverConfig = serverConfig;
		this.unitSystService = unitSystService;
		this.wcamService = wcamService;
		this.cctvService = cctvService;
    }	
	
	//장치 헬스.
	@Scheduled(cron = "2 * * * * ?")
	public void UnitSystSchedule() {
		// This cron fires at second 2 of every minute from boot, but the flag becomes true only at
		// the end of the startup run, so early firings return here.
		if(!serverConfig.isStartSchedule()) {
			return;
		}
		
		Elapsed elapsed = new Elapsed();
		log.info("UnitSystSchedule :: start. {}", Thread.currentThread().getName());
		
		unitSystService.updateUnitSyst(true);
		
		log.info("UnitSystSchedule :: ..end. {} ms. {}", elapsed.milliSeconds(), Thread.currentThread().getName());
	}
	
	//WCAM 정보 schedule.
	@Scheduled(cron = "${wcam.crontab:0 10 * * * *}")
	public void WcamSchedule() {
		// The default 0 10 * * * * fires once an hour at minute 10. Since 10 % 5 is 0, each
		// default round also reloads the WCAM list and writes history inside doJob.
		if(!serverConfig.isStartSchedule()) {
			return;
		}
		
		Elapsed elapsed = new Elapsed();
		log.info("WcamSchedule :: start. {}", Thread.currentThread().getName());
		
		//상태업데이트 + history insert.
		wcamService.doJob();
		
		log.info("WcamSchedule :: ..end. {} ms. {}", elapsed.milliSeconds(), Thread.currentThread().getName());
	}
	
	//CCTV 정보 schedule.
	@Scheduled(cron = "${cctv.crontab:0 15 * * * *}")
	public void CctvSchedule() {
		// With the default 0 15 * * * *, minute 15 is a multiple of five, so each default round
		// first reloads the CCTV list. The history flag is passed on, but CCTV jobs do not use it.
		if(!serverConfig.isStartSchedule()) {
			return;
		}
		
		Elapsed elapsed = new Elapsed();
		log.info("CctvSchedule :: start. {}", Thread.currentThread().getName());
		
		//상태업데이트..
		cctvService.doJob();
		
		log.info("CctvSchedule :: ..end. {} ms. {}", elapsed.milliSeconds(), Thread.currentThread().getName());
	}
	
	//Shut down hook.
	@PreDestroy
	public void onShutDown() {
		// Runs during bean destruction, after the ContextClosedEvent handler has already made the
		// same call.
		unitSystService.updateUnitSyst(false);
		log.info("onShutDown updateUnitSyst");
	}
}
