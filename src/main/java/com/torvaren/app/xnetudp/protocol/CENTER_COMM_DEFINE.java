/*
 * Holds the numeric constants of the inter-center protocol. Program IDs fill the sender and
 * receiver bytes of a message header, and operation codes fill its opcode byte. It also holds size
 * limits for incident, VMS, VDS and DSRC fields, plus the VDS stop-image result codes. IDs and
 * operation codes sit in different header bytes, so the same number can mean two things: 33 is
 * INT_ID_MAIN_OPER as an ID and INT_OP_VMS_STATE_REQ as an opcode.
 */
package com.torvaren.app.xnetudp.protocol;

/**
 * 중심간 통신 프로토콜 정의
 */
public class CENTER_COMM_DEFINE {

    /**
     * Server program IDs run from 1 to 19 with no gaps. CENTER_PG_STATE_RES writes the sender ID
     * both into the header and into its type byte, so any of these values can appear in either
     * place.
     */
    public static final int INT_ID_TRAFFIC_SERVER = 1;
    public static final int INT_ID_SIGCTL_SERVER = 2;
    public static final int INT_ID_SIGCOM_SERVER = 3;
    public static final int INT_ID_VDS_SERVER = 4;
    public static final int INT_ID_AVI_SERVER = 5;
    public static final int INT_ID_DSRC_SERVER = 6;
    public static final int INT_ID_VMS_SERVER = 7;
    public static final int INT_ID_CCTV_SERVER = 8;
    public static final int INT_ID_WEB_SERVER = 9;
    public static final int INT_ID_UTIS_SERVER = 10;
    public static final int INT_ID_KMA_SERVER = 11;
    public static final int INT_ID_WCAM_SERVER = 12;
    public static final int INT_ID_FCLT_SERVER = 13;
    public static final int INT_ID_EXT01_SERVER = 14;
    public static final int INT_ID_EXT02_SERVER = 15;
    public static final int INT_ID_EXT03_SERVER = 16;
    public static final int INT_ID_CCAM_SERVER = 17;
    public static final int INT_ID_PARK_SERVER = 18;
    public static final int INT_ID_RSE_SERVER = 19;

    /**
     * Operator program IDs use a separate block from 33 to 43. The outgoing constructor of
     * CENTER_COMM_MESSAGE always sets the receiver to INT_ID_MAIN_OPER.
     */
    public static final int INT_ID_MAIN_OPER = 33;
    public static final int INT_ID_WALL_OPER = 34;
    public static final int INT_ID_SIG_OPER = 35;
    public static final int INT_ID_VDS_OPER = 36;
    public static final int INT_ID_AVI_OPER = 37;
    public static final int INT_ID_DSRC_OPER = 38;
    public static final int INT_ID_VMS_OPER = 39;
    public static final int INT_ID_CCTV_OPER = 40;
    public static final int INT_ID_FMS_OPER = 41;
    public static final int INT_ID_UTIS_OPER = 42;
    public static final int INT_ID_WCAM_OPER = 43;

    /**
     * These bounds point at the first and last operator IDs. A new operator ID added after
     * INT_ID_WCAM_OPER is therefore outside the range until INT_ID_OPER_MAX is pointed at it.
     */
    public static final int INT_ID_OPER_MIN = INT_ID_MAIN_OPER;
    public static final int INT_ID_OPER_MAX = INT_ID_WCAM_OPER;


    /* 연계 공통 Operation Code */
    public static final int INT_OP_TRAFFIC_CHANGE = 16;
    /**
     * The common operation codes run from 16 to 25. INT_OP_PG_STATE_RES is the code that
     * CENTER_PG_STATE_RES puts in its header.
     */
    public static final int INT_OP_NODELINK_CHANGE = 17;
    public static final int INT_OP_FACILITY_CHANGE = 18;
    public static final int INT_OP_PG_STATE_REQ = 19;
    public static final int INT_OP_PG_STATE_RES = 20;
    public static final int INT_OP_CHANGE_EVENT = 21;
    public static final int INT_OP_INC_EVENT = 22;
    public static final int INT_OP_ACK = 23;
    public static final int INT_OP_NACK = 24;
    public static final int INT_OP_EXTENSION = 25;


    /* 전광판 연계 Operation Code */
    public static final int INT_OP_VMS_STATE_REQ = 33;
    /**
     * The VMS operation codes run from 33 to 52 with no gaps. Codes 47 to 52 were added after the
     * original 33 to 46 block, so a new VMS code must not reuse any value in that span.
     */
    public static final int INT_OP_VMS_STATE_RES = 34;
    public static final int INT_OP_VMS_POWER_CTL = 35;
    public static final int INT_OP_VMS_LUMINANCE_CTL = 36;
    public static final int INT_OP_VMS_PARA_SET = 37;
    public static final int INT_OP_VMS_PARA_SET2 = 38;
    public static final int INT_OP_VMS_RESET = 39;
    public static final int INT_OP_VMS_MODE = 40;
    public static final int INT_OP_VMS_FORM_SAVE = 41;
    public static final int INT_OP_VMS_FORM_DOWNLOAD = 42;
    public static final int INT_OP_VMS_IMAGE_SYMBOL = 43;
    public static final int INT_OP_VMS_IMAGE_TRAFFIC = 44;
    public static final int INT_OP_VMS_FORM_UPDATE = 45;
    public static final int INT_OP_VMS_IFSC_UPDATE = 46;

    public static final int INT_OP_VMS_PARAM_RES = 47; // VMS 파라미터 응답
    public static final int INT_OP_VMS_COMMON = 48; // VMS 공통 기능 요청/응답
    public static final int INT_OP_VMS_COMMON_EXT = 49; // VMS 공통 기능 요청/응답 확장
    public static final int INT_OP_VMS_IMMEDIATE_SCN_DNLD = 50; // VMS 즉시 시나리오 다운로드

    public static final int INT_OP_VMS_PARAM_REQ = 51; // VMS 파라미터 요청
    public static final int INT_OP_VMS_DIRECT = 52; // VMS Direct Control

    /* 영상제어기 연계 Operation Code */
    public static final int INT_OP_VDS_STOP_IMAGE_REQ = 80;
    /**
     * The VDS codes are not consecutive. 83 is not used, and INT_OP_VDS_RESET (89) is declared
     * before 85 to 88, so source order does not follow numeric order.
     */
    public static final int INT_OP_VDS_STOP_IMAGE_RES = 81;
    public static final int INT_OP_VDS_STATE_RES = 82;
    public static final int INT_OP_VDS_FAN_CONTROL = 84;
    public static final int INT_OP_VDS_RESET = 89;
    public static final int INT_OP_VDS_PARAM_REQ = 85;
    public static final int INT_OP_VDS_PARAM_RES = 86;
    public static final int INT_OP_VDS_PARAM_SET_REQ = 87;
    public static final int INT_OP_VDS_PARAM_SET_RES = 88;

    /* DSRC 연계 Operation Code */
    public static final int INT_OP_DSRC_CONTROL_REQ = 96;
    public static final int INT_OP_DSRC_CONTROL_RES = 97;
    /**
     * Each opcode is sent as one header byte, and getOpCode returns a signed byte. Codes above 127
     * therefore come back negative: INT_OP_PARK_STATE_RES (129) reads as -127. To compare against
     * these constants, mask the opcode first, as getOpCode() & 0xFF.
     */
    public static final int INT_OP_DSRC_STATE_RES = 98;

    /* 무인단속시스템(WCAM) 연계 Operation Code */
    public static final int INT_OP_WCAM_STATE_RES = 112;

    /* 무인단속시스템(CCAM) 연계 Operation Code */
    public static final int INT_OP_CCAM_STATE_RES = 113;

    /* 주차장(PARK) 연계 Operation Code */
    public static final int INT_OP_PARK_STATE_RES = 129;

    public static final int INT_MAX_PG_STATE = 146;

    /* 돌발 define */
    public static final int INT_INC_TIME_SIZE = 14;
    public static final int INT_INC_ID_SIZE = 12;

    /* VMS define */
    public static final int INT_VMS_MAX_ID = 15;
    /**
     * The MODULE and MODULE_BIT limits share the value 100, and the POWER and POWER_BIT limits
     * share 10. They are still separate constants, so changing one pair member leaves the other
     * unchanged.
     */
    public static final int INT_VMS_MAX_MODULE = 100;
    public static final int INT_VMS_MAX_POWER = 10;
    public static final int INT_VMS_MAX_MODULE_BIT = 100;
    public static final int INT_VMS_MAX_POWER_BIT = 10;
    public static final int INT_VMS_MAX_DATETIME = 14;
    public static final int INT_VMS_MAX_OPER_ID = 20;
    public static final int INT_VMS_MAX_STATE = 80;
    public static final int INT_VMS_MAX_PARAM = 100;
    public static final int INT_VMS_MAX_PREP = 93;
    public static final int INT_VMS_MAX_FORM = 40;
    public static final int INT_VMS_MAX_OBJECT = 64;
    public static final int INT_VMS_MAX_STRING_BUF = 64;
    public static final int INT_VMS_MAX_FORM_DOWNLOAD = 100;
    public static final int INT_VMS_MAX_MODE = 100;

    /* VDS define */
    public static final int INT_VDS_MAX_DATETIME = 14;
    public static final int INT_VDS_MAX_OPER_ID = 20;
    public static final int INT_VDS_MAX_STATE = 200;
    public static final int INT_VDS_MAX_STOP_IMAGE = 65535;
    /**
     * The stop-image result codes run from 0 to 4 with no gaps, and 0 is the one named as the
     * normal case.
     */
    public static final int ERR_VDS_STOP_IMAGE_NORMAL = 0;
    public static final int ERR_VDS_STOP_IMAGE_NOT_CONNECT = 1;
    public static final int ERR_VDS_STOP_IMAGE_BUSY = 2;
    public static final int ERR_VDS_STOP_IMAGE_UNKNOWN_ID = 3;
    public static final int ERR_VDS_STOP_IMAGE_SIZE = 4;

    /* DSRC define */
    public static final int INT_DSRC_MAX_DATETIME = 14;
    public static final int INT_DSRC_MAX_OPER_ID = 20;
    public static final int INT_DSRC_MAX_STATE = 200;
}
