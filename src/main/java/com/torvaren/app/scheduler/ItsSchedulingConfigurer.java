/*
 * Gives Spring's scheduled tasks a pool of 50 threads named scheduler-Worker-N instead of the
 * registrar's default single thread, so one slow task does not hold up the others.
 */
package com.torvaren.app.scheduler;

import lombok.extern.slf4j.Slf4j;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.SchedulingConfigurer;
import org.springframework.scheduling.concurrent.ThreadPoolTaskScheduler;
import org.springframework.scheduling.config.ScheduledTaskRegistrar;

@Slf4j
@Configuration
public class ItsSchedulingConfigurer implements SchedulingConfigurer {

    private final int SCHEDULE_THREAD_POOL_SIZE = 50;

    @Override
    public void configureTasks(ScheduledTaskRegistrar scheduledTaskRegistrar) {
        ThreadPoolTaskScheduler threadPoolTaskScheduler = new ThreadPoolTaskScheduler();
        threadPoolTaskScheduler.setPoolSize(SCHEDULE_THREAD_POOL_SIZE);
        threadPoolTaskScheduler.setThreadNamePrefix("scheduler-Worker-");
        // initialize must run before the registrar receives the scheduler, because it creates the
        // underlying executor.
        threadPoolTaskScheduler.initialize();
        scheduledTaskRegistrar.setTaskScheduler(threadPoolTaskScheduler);
    }

}
