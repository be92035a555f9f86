/*
 * Hands out increasing int sequence numbers under a lock and wraps from Integer.MAX_VALUE back to
 * 1; nextValue increments before returning, so a default instance first yields 2.
 */
package com.belvario.asn1dsrc.util;

public class DsrcAsn1Sequence {
	
	private Integer seq = 1;
	
	public DsrcAsn1Sequence () {
		this.seq = 1;
	}

	public DsrcAsn1Sequence (int num) {
		this.seq = num;
	}
	
	public int nextValue() {
		synchronized (this) {
			if (this.seq == Integer.MAX_VALUE) {
				// Wrap around to 1
				this.seq = 1;
			} else {
				// Increase assigned sequence number
				this.seq = this.seq + 1;
			}
			return this.seq;
		}
	}
	
	public int currentValue() {
		return this.seq;
	}
	
	public void resetValue() {
		synchronized (this) {
			this.seq = 1;
		}
	}
}
