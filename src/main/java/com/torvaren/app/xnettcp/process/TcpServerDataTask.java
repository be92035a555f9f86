package com.torvaren.app.xnettcp.process;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

/**
 * The Class TcpServerDataTask.
 */
@Service("tcpServerDataTask")
public class TcpServerDataTask
{
    
    /** LOGGER. */
    private final static Logger log = LoggerFactory.getLogger(TcpServerDataTask.class);
    
    /**
     * Run.
     *
     * @param serverDataProcess the server data process
     * @param serverData the server data
     */
    @Async("appJobExecutor")
    public void run(final TcpServerDataProcess serverDataProcess, final TcpServerData serverData) {
        // Runs on the appJobExecutor pool only when called through the Spring proxy. process
        // catches its own exceptions, so none reach the async executor.
        serverDataProcess.process(serverData);
    }
}
