/*
 * Holds one system's ID, update date and status code as strings, with Lombok generating the no-arg
 * constructor, accessors and toString.
 */
package com.torvaren.app.vo;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@ToString
@NoArgsConstructor
@Setter
@Getter
/**
 * 시스템 상태 정보
 */
public class voUnitSystStts {

    /**
     * 시스템아이디
     */
    private String SYST_ID;

    /**
     * 업데이트일자
     */
    private String UPDT_DT;

    /**
     * 시스템상태코드
     */
    private String SYST_STTS_CD;
}
