/*
 * Holds one monitored controller: its number, ID, install location, IP and type fields, plus the
 * latest ping result. IcmpPingThread writes netState, isReachable and pingTime after each ping.
 * WebAppController lists these objects by controller number and serializes them to JSON with
 * Jackson, which reads the public getters.
 */
package com.torvaren.app.vo;

public class voIcmpCtlr {
	private String	CTLR_NMBR;			// 제어기번호
	private String	CTLR_ID;			// 제어기ID
	private String	ISTL_LCTN_NM;		// 설치위치
	private String	CTLR_IP;			// 제어기IP
	private String	TYPE_CD;
	private String	TYPE_NM;
	private String	DEL_YN;
	private int		netState;			// SUCCESS: 1, FAIL: 0
	/**
	 * IcmpPingThread sets this together with netState, true with 1 and false with 0.
	 */
	private boolean	isReachable;		// Ping Icmp Reachable
	/**
	 * Filled from SysUtils.getSysTimeStr() at the end of each ping, whether it succeeded or not.
	 */
	private String	pingTime;			// Ping Time

	public String getCTLR_NMBR() {
		return this.CTLR_NMBR;
	}

	public String getCTLR_ID() {
		return this.CTLR_ID;
	}

	public String getISTL_LCTN_NM() {
		return this.ISTL_LCTN_NM;
	}

	public String getCTLR_IP() {
		return this.CTLR_IP;
	}

	public String getTYPE_CD() {
		return this.TYPE_CD;
	}

	public String getTYPE_NM() {
		return this.TYPE_NM;
	}

	public String getDEL_YN() {
		return this.DEL_YN;
	}

	public int getNetState() {
		return this.netState;
	}

	/**
	 * Named isReachable rather than getReachable, so Jackson and other bean tools expose this
	 * boolean as the property reachable.
	 */
	public boolean isReachable() {
		return this.isReachable;
	}

	public String getPingTime() {
		return this.pingTime;
	}

	public void setCTLR_NMBR(final String CTLR_NMBR) {
		this.CTLR_NMBR = CTLR_NMBR;
	}

	public void setCTLR_ID(final String CTLR_ID) {
		this.CTLR_ID = CTLR_ID;
	}

	public void setISTL_LCTN_NM(final String ISTL_LCTN_NM) {
		this.ISTL_LCTN_NM = ISTL_LCTN_NM;
	}

	public void setCTLR_IP(final String CTLR_IP) {
		this.CTLR_IP = CTLR_IP;
	}

	public void setTYPE_CD(final String TYPE_CD) {
		this.TYPE_CD = TYPE_CD;
	}

	public void setTYPE_NM(final String TYPE_NM) {
		this.TYPE_NM = TYPE_NM;
	}

	public void setDEL_YN(final String DEL_YN) {
		this.DEL_YN = DEL_YN;
	}

	public void setNetState(final int netState) {
		this.netState = netState;
	}

	public void setReachable(final boolean isReachable) {
		this.isReachable = isReachable;
	}

	public void setPingTime(final String pingTime) {
		this.pingTime = pingTime;
	}

	/**
	 * Prints all ten fields through their getters, in declaration order.
	 */
	@Override
	public String toString() {
		return "voIcmpCtlr(CTLR_NMBR=" + this.getCTLR_NMBR() + ", CTLR_ID=" + this.getCTLR_ID() + ", ISTL_LCTN_NM=" + this.getISTL_LCTN_NM() + ", CTLR_IP=" + this.getCTLR_IP() + ", TYPE_CD=" + this.getTYPE_CD() + ", TYPE_NM=" + this.getTYPE_NM() + ", DEL_YN=" + this.getDEL_YN() + ", netState=" + this.getNetState() + ", isReachable=" + this.isReachable() + ", pingTime=" + this.getPingTime() + ")";
	}
}
