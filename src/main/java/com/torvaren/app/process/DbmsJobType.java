package com.torvaren.app.process;

/**
 * Job type codes used by DbmsJobProcess.process; the services pass the WCAM and CCTV codes to
 * IcmpPingThread.run; DSRC_CTLR_LOG is the logout record that DsrcAsn1ServerIdleStateHandler
 * queues.
 */
public class DbmsJobType {
	public static final int DATA_TYPE_WCAM_STTS = 1;
	public static final int DATA_TYPE_CCTV_STTS = 2;
	public static final int DATA_TYPE_DSRC_CTLR_LOG = 3;
}
