/*
 * Boots the Spring application and writes its process id to a file under ./conf. At startup it
 * brings the subsystems up in a fixed order: the DBMS job process, the unit system record, the
 * CCTV and WCAM controller lists with a first ping round each, the UDP center link, and then the
 * DSRC data process and TCP server. Only after all of these does it set the flag that lets
 * SchedulerTask's periodic jobs run. When the context closes, it marks the unit system and the
 * CCTV and WCAM controllers through their services.
 */
package com.torvaren.app;

import com.torvaren.app.config.AppUtils;
import com.torvaren.app.config.ServerConfig;
import com.torvaren.app.process.DbmsJobProcess;
import com.torvaren.app.service.CctvService;
import com.torvaren.app.service.DsrcService;
import com.torvaren.app.service.UnitSystService;
import com.torvaren.app.service.WcamService;
import com.torvaren.app.xnettcp.TcpServerDsrcComm;
import com.torvaren.app.xnettcp.process.TcpServerDataProcess;
import com.torvaren.app.xnetudp.UdpServerCenterComm;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.context.ApplicationPidFileWriter;
import org.springframework.context.ApplicationListener;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.event.ContextClosedEvent;
import org.springframework.scheduling.annotation.EnableAsync;

@EnableAsync
@Configuration
@SpringBootApplication
@ComponentScan(basePackages = {"com.torvaren.app.config", "com.torvaren.app.mapper", "com.torvaren"})
public class CommunicationServerApplication implements CommandLineRunner
                                                     , ApplicationListener<ContextClosedEvent>
	                                                 , InitializingBean, DisposableBean {
	private static final Logger log = LoggerFactory.getLogger(CommunicationServerApplication.class);
	
	public static void main( String[] args )
    { 
		// The pid listener writes the running process id to ./conf/icmp-ping-server.pid during
		// startup; the path is relative to the working directory.
		SpringApplication application = new SpringApplicationBuilder()
				.sources(CommunicationServerApplication.class)
				.listeners(new ApplicationPidFileWriter("./conf/icmp-ping-server.pid")).build();
		application.run(args);
    }
	
	@Override
	public void run(String... args) throws Exception {
		// Beans are looked up through AppUtils rather than injected. Spring Boot calls run only
		// after the context is refreshed, so every bean exists by this point.
		ServerConfig serverConfig = AppUtils.getBean(ServerConfig.class);
		
		log.info("");
		log.info("");
		log.info("************************************************************************************");
		log.info("**                                                                                **");
		log.info("**                         Intelligent Traffic System                             **");
		log.info("**                          ICMP Ping Server Program.                             **");
		log.info("**                                                                                **");
		log.info("**                                                                   [ver.1.0]    **");
		log.info("**          {}", serverConfig.getProcessId());
		log.info("** startup: {}",  serverConfig.getBootingDateTime());
		log.info("************************************************************************************");
		
		DbmsJobProcess dbmsJobProcess = AppUtils.getBean(DbmsJobProcess.class);
		// Started first, ahead of every load and ping round below.
		dbmsJobProcess.run();
		
		UnitSystService unitSystService = AppUtils.getBean(UnitSystService.class);
		// loadMaster comes before the first updateUnitSyst(true). SchedulerTask repeats the same
		// call with true every minute, and shutdown sends false.
		unitSystService.loadMaster();
		unitSystService.updateUnitSyst(true);

		CctvService cctvService = AppUtils.getBean(CctvService.class);
		// loadDb must come before doJob, because doJob pings only entries already in the service's
		// map. Without it the first round would ping nothing, unless the current minute is a
		// multiple of five, when doJob reloads the list by itself.
		cctvService.loadDb();
		cctvService.doJob();
		
		WcamService wcamService = AppUtils.getBean(WcamService.class);
		wcamService.loadDb();
		wcamService.doJob();
		
		UdpServerCenterComm udpServerCenterComm = AppUtils.getBean(UdpServerCenterComm.class);
		udpServerCenterComm.run();
		
		// The DSRC units are loaded before the TCP server accepts them.
		DsrcService dsrcService = AppUtils.getBean(DsrcService.class);
		dsrcService.loadDb();
		TcpServerDataProcess tcpServerDataProcess = AppUtils.getBean(TcpServerDataProcess.class);
		// The data process is started before the TCP server begins accepting connections.
		tcpServerDataProcess.run();
		TcpServerDsrcComm tcpServerDsrcComm = AppUtils.getBean(TcpServerDsrcComm.class);
		tcpServerDsrcComm.run();
		
		// Set last, because every SchedulerTask job returns at once while this flag is false. No
		// periodic update therefore runs before the controller maps above are loaded.
		serverConfig.setStartSchedule(true);
	}

	@Override
	public void onApplicationEvent(ContextClosedEvent event) {
		// Spring publishes ContextClosedEvent before it destroys singleton beans, so the services
		// fetched below are still usable here.
		log.error("Application Terminated: {}", event.getTimestamp());
		
		UnitSystService unitSystService = AppUtils.getBean(UnitSystService.class);
		// SchedulerTask.onShutDown makes the same updateUnitSyst(false) call during bean
		// destruction, so it runs twice on a normal close.
		unitSystService.updateUnitSyst(false);

		CctvService cctvService = AppUtils.getBean(CctvService.class);
		// Each service writes a CMS1 status row for every controller in its map that is not marked
		// deleted.
		cctvService.updateCtlrStts(false);
		
		WcamService wcamService = AppUtils.getBean(WcamService.class);
		wcamService.updateCtlrStts(false);
	}

	@Override
	public void destroy() throws Exception {
	}

	@Override
	public void afterPropertiesSet() throws Exception {
	}
}
