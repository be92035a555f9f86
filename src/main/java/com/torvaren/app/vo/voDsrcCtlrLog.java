package com.torvaren.app.vo;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * A roadside unit's login record.
 */
@ToString
@Setter
@Getter
public class voDsrcCtlrLog {
	public static final int LOG_TYPE_LOGOUT = 2;

	private String ID;				// 제어기ID
	private String LOG_ID;			// 로그인 ID
	private String LOG_ADDRESS;		// 접속 IP
	private String LOG_TYPE;		// 로그 유형
	private String CLCT_DT;			// 수집일자
}
