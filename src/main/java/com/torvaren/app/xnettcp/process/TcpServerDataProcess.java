/*
 * Queues decoded messages from logged-in controllers and answers each one on a pool of worker
 * threads. The packet handler calls add, which puts items on a static queue bounded at 1000
 * entries. run starts the worker loops, which take items from that queue and pass each through the
 * TcpServerDataTask bean back into process. process finds the controller by its remote IP, picks a
 * response class from the message's command and closes the channel when that response fails or the
 * command has no case. Each call to run starts another set of loops, and destroy ends them all.
 */
package com.torvaren.app.xnettcp.process;

import com.belvario.asn1dsrc.dsrc.C2CAuthenticatedMessage;
import com.belvario.asn1dsrc.enums.eAuthInfo;
import com.torvaren.app.config.AppUtils;
import com.torvaren.app.repository.AppRepository;
import com.torvaren.app.thread.ItsThreadPoolInitializer;
import com.torvaren.app.vo.voDsrcCtlr;
import com.torvaren.app.xnettcp.handler.DsrcAsn1ServerIdleStateHandler;
import com.torvaren.app.xnettcp.process.response.AcceptResponse;
import com.torvaren.app.xnettcp.process.response.DsrcAsn1Response;
import com.torvaren.app.xnettcp.process.response.FredResponse;
import com.torvaren.app.xnettcp.process.response.InitiateResponse;
import com.torvaren.app.xnettcp.process.response.LoginResponse;
import com.torvaren.app.xnettcp.process.response.LogoutResponse;
import com.torvaren.app.xnettcp.process.response.NullResponse;
import com.torvaren.app.xnettcp.process.response.PublicationResponse;
import com.torvaren.app.xnettcp.process.response.RejectResponse;
import com.torvaren.app.xnettcp.process.response.SubscriptionResponse;
import com.torvaren.app.xnettcp.process.response.TerminateResponse;
import com.torvaren.app.xnettcp.process.response.TransferDoneResponse;
import com.torvaren.utils.NettyUtils;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;
import org.springframework.stereotype.Service;

/**
 * The Class TcpServerDataProcess.
 */
@Service("tcpServerDataProcess")
public class TcpServerDataProcess
{
    
    /** LOGGER. */
    private final static Logger log = LoggerFactory.getLogger(TcpServerDataProcess.class);
    
    /** The server data queue. */
    public static LinkedBlockingQueue<TcpServerData> SERVER_DATA_QUEUE = new LinkedBlockingQueue<TcpServerData>(1000);
    
    /** The task executor. */
    private ThreadPoolExecutor taskExecutor;
    
    /** The max core. */
    int MAX_CORE;
    
	/**
	 * Instantiates a new tcp server data process.
	 */
	public TcpServerDataProcess() {
        // The pool and the core count are set here. The core count is raised to at least 8 in run,
        // where the pool gets one thread for each worker loop.
        this.taskExecutor = (ThreadPoolExecutor)Executors.newFixedThreadPool(1);
        // The count of processors the JVM sees at construction; run raises it to at least 8.
        this.MAX_CORE = Runtime.getRuntime().availableProcessors();
    }

	/**
	 * Inits the.
	 */
	@PostConstruct
    private void init() {
    }

	/**
	 * Interrupts the workers blocked in take, so their threads end with the application.
	 */
	@PreDestroy
    private void destroy() {
        this.taskExecutor.shutdownNow();
    }
    
    /**
     * Run.
     */
    public void run() {
        log.info("TcpServerDataProcess.run: Start.");
        // With 4 processors MAX_CORE becomes 8, while with 16 it stays 16.
        if (this.MAX_CORE < 8) {
            this.MAX_CORE = 8;
        }
        
        ItsThreadPoolInitializer poolInitializer = AppUtils.getBean(ItsThreadPoolInitializer.class);
        
        // The pool size is the larger of the core count and the configured work-thread count, so 8
        // cores and a configured 12 gives 12 threads.
        final int executePool = Math.max(this.MAX_CORE, poolInitializer.getThreadPoolWork());
        // One thread for each worker loop below; the pool is created with one.
        this.taskExecutor.setMaximumPoolSize(executePool);
        // The maximum is raised before the core size because ThreadPoolExecutor rejects a core
        // size above the current maximum, and the pool starts with a maximum of 1.
        this.taskExecutor.setCorePoolSize(executePool);
        for (int ii = 0; ii < executePool; ++ii) {
            log.info("TcpServerDataProcess.Task: {}", ii);
            // Each worker blocks on take() until destroy interrupts it. Exceptions are logged
            // inside the loop so the worker keeps draining the queue.
            this.taskExecutor.execute(() -> {
            	while (true) {
                    try {
                        // take blocks while the queue is empty, so an idle worker uses no CPU.
                        TcpServerData serverData = TcpServerDataProcess.SERVER_DATA_QUEUE.take();
                        if (serverData != null) {
        	                // The bean is fetched through Spring so the @Async annotation on
        	                // TcpServerDataTask.run can apply. When async support is on, process
        	                // runs on the appJobExecutor pool and this worker goes straight back
        	                // to take.
        	                TcpServerDataTask handler = AppUtils.getBean(TcpServerDataTask.class);
        	                handler.run(this, serverData);
                        }
                        else {
                            log.error("TcpServerDataProcess.Task: Received data null");
                        }
                    }
                    catch (InterruptedException e) {
                        // An interrupt from destroy ends this worker's loop, and the thread leaves
                        // the pool.
                        return;
                    }
                    catch (Exception e) {
                        // Any other exception is only logged, so one bad item does not end the
                        // worker.
                        log.error("TcpServerDataProcess.Task: Exception: {}", e.getMessage(), e);
                    }
                }
            });
        }
        log.info("TcpServerDataProcess.run: ..End.");
    }

    /**
     * Process.
     *
     * @param data the data
     */
    public void process(final TcpServerData data) {
        try {
			final ChannelHandlerContext ctx = data.getCtx();
			final Channel channel = ctx.channel();
			final String ipAddress = NettyUtils.getRemoteIpAddress(channel);
			
			final voDsrcCtlr obj = AppRepository.getInstance().getCtlrIpMap().get(ipAddress);
			// The cast holds because DsrcAsn1ServerPacketHandler queues only
			// C2CAuthenticatedMessage instances.
			final C2CAuthenticatedMessage c2c = (C2CAuthenticatedMessage) data.getData();
			
			// A controller missing from the IP map drops the message without closing the channel.
			if (obj == null || channel == null || c2c == null) {
                log.error("TcpServerDataProcess.process: {}, data null. controller: {}, channel: {}, c2c: {{}",
                		ipAddress,
                		obj,
                		channel,
                		c2c);
                return;
            }
        	// Log lines for this message carry the controller's log key, as they do in the login
        	// handler.
        	MDC.put("id", obj.getLogKey());
        	
			// The first element of the authentication info text selects the command. An empty
			// array or an unmatched value throws, and the catch below only logs it.
			final eAuthInfo cmd = eAuthInfo.getByValue(c2c.getDatexAuthenticationInfoText().value[0]);
			log.info("TcpServerDataProcess.process: {}, {}, ThreadId: {}", ipAddress, cmd.toString(), Thread.currentThread().getId());
			
			DsrcAsn1Response response = null;
			// Each case builds the response object for one command, and its response() call sends
			// the answer and reports success.
			switch (cmd) {
				
				case  AI_FrED:
					response = new FredResponse(obj, ctx, c2c);
					break;

				case  AI_Terminate:
					response = new TerminateResponse(obj, ctx, c2c);
					break;

				case  AI_Logout:
					response = new LogoutResponse(obj, ctx, c2c);
					break;
					
				case  AI_Subscription:
					response = new SubscriptionResponse(obj, ctx, c2c);
					break;
					
				case  AI_Publication:
					response = new PublicationResponse(obj, ctx, c2c);
					break;

				case  AI_Accept:
					response = new AcceptResponse(obj, ctx, c2c);
					break;

				case  AI_Reject:
					response = new RejectResponse(obj, ctx, c2c);
					break;
					
				case  AI_TransferDone:
					response = new TransferDoneResponse(obj, ctx, c2c);
					break;

				case  AI_Null:
					response = new NullResponse(obj, ctx, c2c);
					break;

				case  AI_Initiate:
					response = new InitiateResponse(obj, ctx, c2c);
					break;

				case  AI_Login:
					response = new LoginResponse(obj, ctx, c2c);
					break;

				// The default case leaves response null, so the channel is closed below.
				default:
					log.warn("{}. process: Unknown packet: {}, {}", ipAddress, cmd.toString(), obj.toString());

					break;
			}

			if (response != null) {
				// A false result closes the channel, and this call also passes the controller
				// object.
				if(response.response() == false) {
					log.error("TcpServerDataProcess.process: {}, response error. will be closed.", ipAddress);
					DsrcAsn1ServerIdleStateHandler.disconnectChannel(obj, ctx.channel());
				}
			} else {
				log.error("TcpServerDataProcess.process: {}, unknown packet. will be closed.", ipAddress);
				DsrcAsn1ServerIdleStateHandler.disconnectChannel(obj, ctx.channel());
			}
			// clear removes every tag, including id, before the pooled thread handles its next
			// item.
			MDC.remove(obj.getLogKey());
			MDC.clear();
			
		} catch (Exception e) {
			// Only logged, so a bad message neither closes the channel nor ends the executor
			// thread. The tag is removed, as the pooled thread goes on to other controllers.
			log.error("TcpServerDataProcess.process: Exception: {}", e.toString());
			MDC.remove("id");
		}
    }

    /**
     * Adds the.
     *
     * @param data the data
     */
    public void add(final TcpServerData data) {
        try {
            // offer returns at once instead of blocking the Netty thread. When the queue already
            // holds 1000 items, this message is dropped and only logged.
            if (!TcpServerDataProcess.SERVER_DATA_QUEUE.offer(data)) {
                log.error("TcpServerDataProcess-QueueFull: {}", TcpServerDataProcess.SERVER_DATA_QUEUE.size());
            }
        }
        catch (Exception e) {
            log.error("TcpServerDataProcess-QueueAddError: {}", e.getMessage(), e);
        }
    }
}
