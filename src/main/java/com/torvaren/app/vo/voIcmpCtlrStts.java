/*
 * Carries one communication-status row for the database queue: IcmpPingThread fills the controller
 * number, the caller's UPDT_DT and CMS0 or CMS1, then hands it to DbmsJobProcess inside a
 * DbmsJobData.
 */
package com.torvaren.app.vo;

public class voIcmpCtlrStts {
	private String	CTLR_NMBR;			// 제어기번호
	private String	CMNC_STTS_CD;		// 통신상태코드 (CMS0: 정상, CMS1: 불량)
	private String	UPDT_DT;			// 갱신일자

	public String getCTLR_NMBR() {
		return this.CTLR_NMBR;
	}

	public String getCMNC_STTS_CD() {
		return this.CMNC_STTS_CD;
	}

	public String getUPDT_DT() {
		return this.UPDT_DT;
	}

	public void setCTLR_NMBR(final String CTLR_NMBR) {
		this.CTLR_NMBR = CTLR_NMBR;
	}

	public void setCMNC_STTS_CD(final String CMNC_STTS_CD) {
		this.CMNC_STTS_CD = CMNC_STTS_CD;
	}

	public void setUPDT_DT(final String UPDT_DT) {
		this.UPDT_DT = UPDT_DT;
	}

	@Override
	public String toString() {
		// Prints the three fields in declaration order.
		return "voIcmpCtlrStts(CTLR_NMBR=" + this.getCTLR_NMBR() + ", CMNC_STTS_CD=" + this.getCMNC_STTS_CD() + ", UPDT_DT=" + this.getUPDT_DT() + ")";
	}
}
