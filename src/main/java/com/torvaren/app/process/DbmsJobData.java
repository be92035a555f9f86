/*
 * Holds one queued database job: a type code that chooses its handler, a flag that also asks for a
 * history row, and an untyped payload that the handler casts.
 */
package com.torvaren.app.process;

public class DbmsJobData {
	/**
	 * Status jobs carry a voUnitSystStts payload.
	 */
	public final static int DATA_TYPE_UNIT_SYST_STTS = 0; // 유닛 시스템 상태

	private int type;
	private boolean isHistory;
	private Object data;

	public DbmsJobData(int type, boolean isHistory, Object data) {
		this.type = type;
		this.isHistory = isHistory;
		this.data = data;
	}

	public int getType() {
		return type;
	}

	public boolean isHistory() {
		return isHistory;
	}

	public Object getData() {
		return data;
	}

	public void setType(final int type) {
		this.type = type;
	}

	public void setHistory(final boolean isHistory) {
		this.isHistory = isHistory;
	}

	public void setData(final Object data) {
		this.data = data;
	}

}
