package com.torvaren.app.process;

import com.torvaren.app.config.AppUtils;
import com.torvaren.app.mapper.UnitSystMapper;
import com.torvaren.app.thread.ItsThreadPoolInitializer;
import com.torvaren.app.vo.voUnitSystStts;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public abstract class AbstractDbmsJobProcess {
	
    /**
     * Shared by all subclass instances and bounded to 1000 entries, so producers get false from
     * offer instead of blocking.
     */
    public static LinkedBlockingQueue<DbmsJobData> DBMS_DATA_QUEUE = new LinkedBlockingQueue<DbmsJobData>(1000);

	private UnitSystMapper unitSystMapper;
	private ThreadPoolExecutor taskExecutor = (ThreadPoolExecutor) Executors.newFixedThreadPool(1);
	int MAX_CORE = Runtime.getRuntime().availableProcessors();

    @PostConstruct
	void init() {
    	// Looked up before postConstruct runs, so runJob and subclass setup can rely on the mapper
    	// being set.
    	unitSystMapper = AppUtils.getBean(UnitSystMapper.class);
    	
    	this.postConstruct();
    }
    
    protected abstract void postConstruct();

    /**
     * Interrupts the workers blocked in take, so their threads end with the application.
     */
    @PreDestroy
    void destroy() {
    	taskExecutor.shutdownNow();
    }
    
	public void run() {
		log.info("AbstractDbmsJobProcess.run: Start.");
		
		// The worker count is at least 8, or the configured work-pool size if that is larger.
		if(MAX_CORE < 8) {
			MAX_CORE = 8;
		}
				
		ItsThreadPoolInitializer poolInitializer = AppUtils.getBean(ItsThreadPoolInitializer.class);
		int executePool = Math.max(MAX_CORE, poolInitializer.getThreadPoolWork()); // Application Property 에 설정된 값과 전체 CPU Core 값중에 큰 값으로  Thread Pool 결정
		// One thread for each worker loop below; the pool is created with one.
		taskExecutor.setMaximumPoolSize(executePool);
		taskExecutor.setCorePoolSize(executePool);

		for (int ii = 0; ii < executePool; ii++){
			log.info("AbstractDbmsJobProcess.Task: {}", ii);
			taskExecutor.execute(() -> {
				while (true) {
					try {
						// take blocks until an entry arrives; any exception is logged and the loop
						// goes on, so one failing job does not end the worker. An interrupt from
						// destroy ends it.
						DbmsJobData dbmsJobData = DBMS_DATA_QUEUE.take();
						if (dbmsJobData != null) {
							// Calling through the Spring bean lets its @Async annotation take
							// effect.
							DbmsJobTask handler = AppUtils.getBean(DbmsJobTask.class);
							handler.run(this, dbmsJobData);
						} else {
							log.error("AbstractDbmsJobProcess.Task: Received data null");
						}
					} catch (InterruptedException e) {
						return;
					} catch (Exception e) {
						log.error("AbstractDbmsJobProcess.Task: Exception: {}", e.getMessage(), e);
					}
				}
			});
		}		
		log.info("AbstractDbmsJobProcess.run: ..End.");
	} 
	
	/**
	 * Never blocks; returns false when the queue is full or offer throws.
	 */
	public boolean add(DbmsJobData dbmsJobData) {
		boolean offer = false;
		try {
			offer = DBMS_DATA_QUEUE.offer(dbmsJobData);
			if ( ! offer) {
				log.error("DbmsJobProcess.add: Queue Full Error, Size: {} EA",  DBMS_DATA_QUEUE.size());
			}
		} catch (Exception e) {
			log.error("DbmsJobProcess.add: Exception: {}",  e.getMessage(), e);
		}
		return offer;
	}
	
	/**
	 * Static twin of add, usable without a process instance.
	 */
	public static boolean addQ(DbmsJobData dbmsJobData) {
		try {
			if (DBMS_DATA_QUEUE.offer(dbmsJobData)) {
				return true;
			} else {
				log.error("AbstractDbmsJobProcess.add: Queue Full Error, Size: {} EA",  DBMS_DATA_QUEUE.size());
				return false;
			}
		} catch (Exception e) {
			log.error("AbstractDbmsJobProcess.add: Exception: {}",  e.getMessage(), e);
			return false;
		}
	}
	
	/**
	 * Unit status jobs are handled here: the status row is always updated, and a history row is
	 * added only when the job is flagged. All other types go to the subclass.
	 */
	public void runJob(DbmsJobData dbmsJobData) {
		if (dbmsJobData.getType() == DbmsJobData.DATA_TYPE_UNIT_SYST_STTS) {
			voUnitSystStts stts = (voUnitSystStts)dbmsJobData.getData();
			unitSystMapper.updateUnitSystStts(stts);
			if (dbmsJobData.isHistory()) {
				unitSystMapper.insertUnitSystSttsHs(stts);
			}
		} else {
			process(dbmsJobData);
		}
	}
	
	public abstract void process(DbmsJobData dbmsJobData);
}
