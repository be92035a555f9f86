/*
 * Lombok generates the getters, setters, no-argument constructor and toString of this system
 * record; PRGM_PORT is the only int field, the others are strings.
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
 * 시스템 정보
 */
public class voUnitSyst {

    /**
     * 시스템아이디
     */
    private String SYST_ID;

    /**
     * 시스템유형 (UOT: 운영단말)
     */
    private String SYST_TYPE;

    /**
     * 시스템IP
     */
    private String SYST_IP_1;

    /**
     * 프로그램포트
     */
    private int PRGM_PORT;

    /**
     * 삭제여부
     */
    private String DEL_YN;
}
