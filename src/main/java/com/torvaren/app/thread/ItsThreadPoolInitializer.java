/*
 * Builds five named Spring task executors for async work from three configured pool sizes. Spring
 * injects the sizes, and a missing property arrives as 0; init then swaps any non-positive size
 * for a default derived from the processor count. Each @Bean method passes one size to
 * getDefaultExecutor, sets a thread name prefix and starts the pool. The comm, work and ICMP
 * executors share the work size, but each gets its own pool.
 */
package com.torvaren.app.thread;

import java.util.concurrent.Executor;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.AsyncConfigurerSupport;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

@EnableAsync
@Configuration
public class ItsThreadPoolInitializer extends AsyncConfigurerSupport {
	/**
	 * The #{0} default makes a missing property inject 0, which init treats as unset.
	 */
	@Value("${server.threads.stat:#{0}}")
	private int threadPoolStat;
	@Value("${server.threads.work:#{0}}")
	private int threadPoolWork;
	@Value("${server.threads.dbms:#{0}}")
	private int threadPoolDbms;
	private int MAX_CORE = Runtime.getRuntime().availableProcessors();

	/**
	 * Runs once after injection; on a 4-core host an unset work size becomes 16, on a 12-core host
	 * it becomes 12.
	 */
	@PostConstruct
    private void init() {
    	// 코어 수가 8 미만이면 16 을 기본 크기로 사용
    	if (MAX_CORE < 8) { MAX_CORE = 16; }

		// 설정되지 않은 풀 크기는 기본 크기로 대체
		if (threadPoolStat <= 0 ) { threadPoolStat = MAX_CORE; }
		if (threadPoolWork <= 0 ) { threadPoolWork = MAX_CORE; }
		if (threadPoolDbms <= 0 ) { threadPoolDbms = MAX_CORE; }
    }

    /**
     * Up to poolSize threads take tasks first, further tasks wait in a queue of 1000, and only
     * once that queue is full does the pool grow toward twice poolSize; when both are full, the
     * default policy rejects the task with an exception. Returns an executor that is not yet
     * initialized.
     */
    public ThreadPoolTaskExecutor getDefaultExecutor(int poolSize) {
    	ThreadPoolTaskExecutor threadPoolTaskExecutor = new ThreadPoolTaskExecutor();
    	threadPoolTaskExecutor.setCorePoolSize(poolSize);
    	threadPoolTaskExecutor.setMaxPoolSize(poolSize * 2);
    	threadPoolTaskExecutor.setQueueCapacity(1000);
    	return threadPoolTaskExecutor;
    }

	// 연계 통신에 사용될 Executor
	@Bean(name="centerCommExecutor")
	public Executor getCenterCommExecutor() {
    	ThreadPoolTaskExecutor threadPoolTaskExecutor = getDefaultExecutor(threadPoolWork);
    	threadPoolTaskExecutor.setThreadNamePrefix("comm-pool-");
    	// initialize creates the pool from the settings above, so the size and the prefix have to
    	// be set before it.
    	threadPoolTaskExecutor.initialize();
        return threadPoolTaskExecutor;
    }

	// 비동기 Database 처리에 사용될 Executor
	@Bean(name = "dbmsJobExecutor")
	public Executor getDbmsJobExecutor() {
    	ThreadPoolTaskExecutor threadPoolTaskExecutor = getDefaultExecutor(threadPoolDbms);
    	threadPoolTaskExecutor.setThreadNamePrefix("dbms-pool-");
    	threadPoolTaskExecutor.initialize();
        return threadPoolTaskExecutor;
    }

	// 비동기 작업 처리에 사용될 Executor
	@Bean(name = "appJobExecutor")
	public Executor getAppJobExecutor() {
		ThreadPoolTaskExecutor threadPoolTaskExecutor = getDefaultExecutor(threadPoolWork);
		threadPoolTaskExecutor.setThreadNamePrefix("work-pool-");
		threadPoolTaskExecutor.initialize();
		return threadPoolTaskExecutor;
	}

	// 통계 정보 처리에 사용될 Executor
	@Bean(name = "statisticsExecutor")
	public Executor getStatisticsExecutor() {
		ThreadPoolTaskExecutor threadPoolTaskExecutor = getDefaultExecutor(threadPoolStat);
		threadPoolTaskExecutor.setThreadNamePrefix("stat-pool-");
	    threadPoolTaskExecutor.initialize();
		return threadPoolTaskExecutor;
	}

	// ICMP Ping 에 사용할 Executor
	@Bean(name="icmpPingExecutor")
	public Executor getIcmpPingExecutor() {
		ThreadPoolTaskExecutor threadPoolTaskExecutor = getDefaultExecutor(threadPoolWork);
		threadPoolTaskExecutor.setThreadNamePrefix("icmp-pool-");
	    threadPoolTaskExecutor.initialize();
	    return threadPoolTaskExecutor;
    }

    /**
     * These getters return the sizes as resolved by init.
     */
    public int getThreadPoolStat() { return threadPoolStat; }

    public int getThreadPoolWork() { return threadPoolWork; }

    public int getThreadPoolDbms() { return threadPoolDbms; }

    public int getMAX_CORE() { return MAX_CORE; }
}
