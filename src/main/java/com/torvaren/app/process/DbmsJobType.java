package com.torvaren.app.process;

/**
 * Job type codes used by DbmsJobProcess.process; the services pass the same 1 and 2 to
 * IcmpPingThread.run; 3 is the DSRC logout record that DsrcAsn1ServerIdleStateHandler queues.
 */
public class DbmsJobType {
	public static final int DATA_TYPE_WCAM_STTS = 1;
	public static final int DATA_TYPE_CCTV_STTS = 2;
	public static final int DATA_TYPE_DSRC_CTLR_LOG = 3;
}
