/*
 * Extends Netty's idle-time detection to act on controller connections and records their logouts.
 * An ALL_IDLE period on a known controller sends a terminate message with a communication-problem
 * reason and then closes the channel. Reader or writer idle is only logged. On inactivation it
 * logs the controller out and queues a logout row for the database job process, unless the
 * controller is flagged as a duplicate connection. Its static disconnectChannel is the close
 * routine the decoder and encoder call on their failure paths.
 */
package com.torvaren.app.xnettcp.handler;

import com.belvario.asn1dsrc.enums.eTerminate;
import com.torvaren.app.config.AppUtils;
import com.torvaren.app.process.DbmsJobData;
import com.torvaren.app.process.DbmsJobProcess;
import com.torvaren.app.process.DbmsJobType;
import com.torvaren.app.repository.AppRepository;
import com.torvaren.app.vo.voDsrcCtlr;
import com.torvaren.app.vo.voDsrcCtlrLog;
import com.torvaren.app.xnettcp.process.service.ControlDeviceService;
import com.torvaren.utils.NettyUtils;
import com.torvaren.utils.SysUtils;

import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;
import io.netty.handler.timeout.IdleStateHandler;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;

public class DsrcAsn1ServerIdleStateHandler extends IdleStateHandler {
	private static final Logger log = LoggerFactory.getLogger(DsrcAsn1ServerIdleStateHandler.class);
	
	// 공통 Job Process
    private DbmsJobProcess dbmsJobProcess;
	
	/**
	 * The three timeouts use the given unit, and Netty's IdleStateHandler treats a value of 0 or
	 * less as disabling that kind of idle check.
	 */
	public DsrcAsn1ServerIdleStateHandler(long readerIdleTime, long writerIdleTime, long allIdleTime, TimeUnit unit) {
		super(readerIdleTime, writerIdleTime, allIdleTime, unit);
		
		// Taken from the application context; channelInactive queues logout rows on it.
		dbmsJobProcess = AppUtils.getBean(DbmsJobProcess.class);
	}
	
	/**
	 * Only logs the address; super is not called here.
	 */
	@Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        log.error("DsrcAsn1ServerIdleStateHandler.-----channelActive: {}", NettyUtils.getTcpAddress(ctx.channel()));
    }
	
	@Override
    protected void channelIdle(ChannelHandlerContext ctx, IdleStateEvent evt) throws Exception {
		String ipAddress = NettyUtils.getRemoteIpAddress(ctx.channel());
		
		voDsrcCtlr obj = AppRepository.getInstance().getCtlrIpMap().get(ipAddress);
		if(obj == null) {			
			log.error("DsrcAsn1ServerIdleStateHandler.-------channelIdle: ALL_IDLE, {}, Unknown ip address, will be closed.", ipAddress);
			// obj is null here, so the close runs without an MDC tag.
			disconnectChannel(obj, ctx.channel());
			
			return;
		}
		MDC.put("id", obj.getLogKey());
		
		if (evt.state() == IdleState.ALL_IDLE) {
			log.error("DsrcAsn1ServerIdleStateHandler.-------channelIdle: ALL_IDLE, {}, ID: {}, {}", ipAddress, obj.getID(), obj.getRSE_ID());

			// The terminate message is sent first; disconnectChannel flushes before disconnecting,
			// so a write queued by sendTerminate goes out ahead of the close.
			ControlDeviceService.getInstance().sendTerminate(obj, ctx.channel(), 
				eTerminate.Terminate_ClientCommProblesm.getValue());
						
			disconnectChannel(obj, ctx.channel());
		}
		else if(evt.state() == IdleState.READER_IDLE) {
			log.warn("DsrcAsn1ServerIdleStateHandler.-------channelIdle: READER_IDLE, {}, ID: {}, {}", ipAddress, obj.getID(), obj.getRSE_ID());
		}
		else if(evt.state() == IdleState.WRITER_IDLE) {
			log.warn("DsrcAsn1ServerIdleStateHandler.-------channelIdle: WRITER_IDLE, {}, ID: {}, {}", ipAddress, obj.getID(), obj.getRSE_ID());
		}
		
		MDC.remove(obj.getLogKey());
    	MDC.clear();
	}
	
	@Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        String ipAddress = NettyUtils.getRemoteIpAddress(ctx.channel());
        voDsrcCtlr obj = AppRepository.getInstance().getCtlrIpMap().get(ipAddress);
        if(obj != null) {
    		MDC.put("id", obj.getLogKey());
    	}
        
        log.error("DsrcAsn1ServerIdleStateHandler.---channelInactive: {}", ipAddress);
        
        if(obj != null) {
        	// A controller flagged as a duplicate connection skips the logout and the logout row
        	// for this inactivation.
        	if(obj.isDupCon() == false) {
        		obj.channelLogout();
        		
    			// Example: a null LOG_ID becomes "" and then "Unknown"; an empty LOG_ID also
    			// becomes "Unknown".
    			String logId = obj.getLOG_ID() == null ? "" : obj.getLOG_ID();
    			if(logId == null || logId.equals("")) {
    				
    				logId = "Unknown";
    			    
    			}
    			
    			// logout log
    			voDsrcCtlrLog voLog = new voDsrcCtlrLog();
        		voLog.setID(obj.getID());
        		voLog.setLOG_ID(logId);
        		voLog.setLOG_ADDRESS(NettyUtils.getRemoteIpAddress(ctx.channel()));
        		// The logout type constant is stored as its decimal string.
        		voLog.setLOG_TYPE(Integer.toString(voDsrcCtlrLog.LOG_TYPE_LOGOUT));
        		// log date /time
        		voLog.setCLCT_DT(SysUtils.getSysTime());
        		
                log.debug("DsrcAsn1ServerIdleStateHandler.---channelInactive: {}. {}", ipAddress, voLog.toString());
    			dbmsJobProcess.add(new DbmsJobData(DbmsJobType.DATA_TYPE_DSRC_CTLR_LOG, false, voLog));
        		
        	}
        	
        	// Cleared on every inactivation of a known controller, so a duplicate flag suppresses
        	// the logout for one inactivation only.
        	obj.setDupCon(false);
    	}
        
		// IdleStateHandler stops its idle timers here and forwards the event.
		super.channelInactive(ctx);
        
        if(obj != null) {
    		MDC.remove(obj.getLogKey());
    		MDC.clear();
    	}
    }
	
	/**
	 * Same steps as DsrcAsn1ServerConnectionHandler.disconnectChannel, but the caller supplies the
	 * controller, which may be null. Only the "id" entry is removed; the MDC is not cleared.
	 */
	public static void disconnectChannel(voDsrcCtlr obj, Channel channel) {
		String ipAddress = NettyUtils.getRemoteIpAddress(channel);
		if(obj != null) {
    		MDC.put("id", obj.getLogKey());
    	}
		
		try {
			log.error("DsrcAsn1ServerIdleStateHandler.-disconnectChannel: {}", ipAddress);
			
			if(channel.isActive() == false) {
				log.error("DsrcAsn1ServerIdleStateHandler.-disconnectChannel: {}, channel already closed.", ipAddress);
			}
			
			// Flushing before the disconnect lets writes already queued on the channel go out
			// first.
			channel.flush();
			ChannelFuture f = channel.disconnect().awaitUninterruptibly();
			
			if(f.isDone() == false || f.isSuccess() == false) {
				log.error("DsrcAsn1ServerIdleStateHandler.-disconnectChannel: {}, isDone: {}, isSuccess: {}", ipAddress, f.isDone(), f.isSuccess());
			}
		}
		catch(Exception ignore) 
		{ }
		
		if(obj != null) {
    		MDC.remove("id");
    	}
	}
	
    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
    	String ipAddress = NettyUtils.getRemoteIpAddress(ctx.channel());
		voDsrcCtlr obj = AppRepository.getInstance().getCtlrIpMap().get(ipAddress);
		if(obj != null) {
    		MDC.put("id", obj.getLogKey());
    	}
		
        log.error("DsrcAsn1ServerIdleStateHandler.---exceptionCaught: {}, Exception: {}", ipAddress, cause);
        
    	disconnectChannel(obj, ctx.channel());
    	
    	// Unlike DsrcAsn1ServerConnectionHandler, this forwards the exception to the next handler
    	// after closing.
    	super.exceptionCaught(ctx, cause);
    	
    	if(obj != null) {
    		MDC.remove("id");
    	}
    }
}
