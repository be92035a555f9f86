package com.torvaren.app.process;

/**
 * Job type codes used by DbmsJobProcess.process; the services pass the same 1 and 2 to
 * IcmpPingThread.run.
 */
public class DbmsJobType {
	public static final int DATA_TYPE_WCAM_STTS = 1;
	public static final int DATA_TYPE_CCTV_STTS = 2;
}
