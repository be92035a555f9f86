/*
 * Holds a server process's settings, read from Spring properties: process identity, login account,
 * thread counts, a center and a TCP bind address and port, socket buffer and timeout values, and
 * dump and statistics switches. The values arrive through @Value placeholders, with defaults, once
 * a concrete subclass is created as a Spring bean. postConstruct has no lifecycle annotation here
 * and runs only when it is called. It then adjusts the backlog and empty addresses, clears
 * startSchedule and stamps the boot time. After that, getters expose the values and setters
 * replace them without any checks.
 */
package com.torvaren.app.config;

import com.torvaren.utils.SysUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;

public abstract class AbstractServerConfig {
    private static final Logger log = LoggerFactory.getLogger(AbstractServerConfig.class);
    private String bootingDateTime;
    private boolean startSchedule;
    @Value("${process.id:ITS01}")
    private String processId;                // 프로세스 ID.
    @Value("${process.name:ITS Traffic Common Server}")
    private String processName;              // 프로세스 명.
    @Value("${server.user.id:admin}")
    private String userId;                   // Server ID
    /**
     * Unlike its neighbours, the password key has no default after the colon.
     */
    @Value("${server.user.pswd}")
    private String userPswd;                 // Server Password

    /**
     * #{20} is a SpEL literal, so the default arrives as the int 20 rather than as text.
     */
    @Value("${server.db.threads:#{20}}")
    private int serverDbThreads;             // DB 스레드 개수.
    @Value("${server.data.threads:#{20}}")
    private int serverDataThreads;           // 데이터 스레드 개수.

    @Value("${server.center.bind.addr:0.0.0.0}")
    private String centerBindAddr;           // 중앙 서버 연결 Address.
    @Value("${server.center.bind.port:#{6010}}")
    private int centerBindPort;              // 중앙 서버 연결 Port.
    /**
     * The dump and statistics switches are kept as String, so their defaults are the text false or
     * true, and callers get text, not booleans.
     */
    @Value("${server.center.dump:false}")
    private String centerDump;               // 중앙 서버 패킷 덤프.

    @Value("${server.tcp.bind.addr:0.0.0.0}")
    private String tcpBindAddress;           // TCP bind 주소.
    @Value("${server.tcp.bind.port:#{30100}}")
    private int tcpBindPort;                // TCP bind 포트.
    @Value("${server.tcp.recv.dump:false}")
    private String tcpRecvDump;              // TCP 패킷 수신 덤프.
    @Value("${server.tcp.send.dump:false}")
    private String tcpSendDump;              // TCP 패킷 송신 덤프.
    /**
     * Default 128; postConstruct raises any value below 64 to 64.
     */
    @Value("${server.tcp.backlog:#{128}}")
    private int tcpBacklog;                 // TCP 소켓 백로그.
    /**
     * The accept and worker thread counts default to 1 and 8, and postConstruct leaves them
     * unchanged.
     */
    @Value("${server.tcp.threads.accept:#{1}}")
    private int tcpThreadsAccept;           // TCP Accept 스레드.
    @Value("${server.tcp.threads.worker:#{8}}")
    private int tcpThreadsWorker;           // TCP Worker 스레드.
    @Value("${server.tcp.rcvBuf:#{32768}}")
    private int tcpRcvBuf;                  // TCP 수신 버퍼 사이즈.
    @Value("${server.tcp.SndBuf:#{32768}}")
    private int tcpSndBuf;                  // TCP 송신 버퍼 사이즈.
    /**
     * All four idle and timeout values default to 0 and pass through postConstruct unchanged.
     */
    @Value("${server.tcp.readerIdleTime:#{0}}")
    private int readerIdleTime;             // Reader Idle Time Out (sec)
    @Value("${server.tcp.writerIdleTime:#{0}}")
    private int writerIdleTime;             // Writer Idle Time Out (sec)
    @Value("${server.tcp.allIdleTime:#{0}}")
    private int allIdleTime;                // All Idle Time Out (sec)
    @Value("${server.tcp.connectTimeoutSec:#{0}}")
    private int connectTimeoutSec;          // Connect Time Out (sec)

    // 통계설정
    @Value("${server.task.statistics:true}")
    private String taskStatistics;         // 데이터 등록 통계.



    /**
     * 설정값을 보정하고 기동 시각을 기록한다.
     */
    protected void postConstruct() {
        // Call this only after injection: the address checks below call equals on the injected
        // strings, which are null before then and would throw NullPointerException. Each call also
        // resets startSchedule to false and overwrites the boot time.
        startSchedule = false;

        // Example: a backlog of 32 becomes 64, while the default 128, or any value from 64 up, is
        // kept.
        if (tcpBacklog < 64) tcpBacklog = 64;
        if (tcpBacklog == 0) tcpBacklog = 64;
        if (centerBindAddr.equals("")) centerBindAddr = "0.0.0.0";
        if (tcpBindAddress.equals("")) tcpBindAddress = "0.0.0.0";

        // Taken from SysUtils after the adjustments above, and readable through
        // getBootingDateTime.
        bootingDateTime = SysUtils.getSysTimeStr();
    }

    public String getBootingDateTime() {
        return bootingDateTime;
    }
    /**
     * Stays false after postConstruct until setStartSchedule(true) is called; nothing in this
     * class sets it to true.
     */
    public boolean isStartSchedule() {
        return startSchedule;
    }
    public String getProcessId() {
        return processId;
    }
    public String getProcessName() {
        return processName;
    }
    public String getUserId() {
        return userId;
    }
    public String getUserPswd() {
        return userPswd;
    }
    public int getServerDbThreads() {
        return serverDbThreads;
    }
    public int getServerDataThreads() {
        return serverDataThreads;
    }
    public String getCenterBindAddr() {
        return centerBindAddr;
    }
    public int getCenterBindPort() {
        return centerBindPort;
    }
    public String getCenterDump() {
        return centerDump;
    }
    public String getTcpBindAddress() {
        return tcpBindAddress;
    }
    public int getTcpBindPort() {
        return tcpBindPort;
    }
    public String getTcpRecvDump() {
        return tcpRecvDump;
    }
    public String getTcpSendDump() {
        return tcpSendDump;
    }
    public int getTcpBacklog() {
        return tcpBacklog;
    }
    public int getTcpThreadsAccept() {
        return tcpThreadsAccept;
    }
    public int getTcpThreadsWorker() {
        return tcpThreadsWorker;
    }
    public int getTcpRcvBuf() {
        return tcpRcvBuf;
    }
    public int getTcpSndBuf() {
        return tcpSndBuf;
    }
    public int getReaderIdleTime() {
        return readerIdleTime;
    }
    public int getWriterIdleTime() {
        return writerIdleTime;
    }
    public int getAllIdleTime() {
        return allIdleTime;
    }
    public int getConnectTimeoutSec() {
        return connectTimeoutSec;
    }
    public String getTaskStatistics() {
        return taskStatistics;
    }
    public void setBootingDateTime(final String bootingDateTime) {
        this.bootingDateTime = bootingDateTime;
    }
    public void setStartSchedule(final boolean startSchedule) {
        this.startSchedule = startSchedule;
    }
    public void setProcessId(final String processId) {
        this.processId = processId;
    }
    public void setProcessName(final String processName) {
        this.processName = processName;
    }
    public void setUserId(final String userId) {
        this.userId = userId;
    }
    public void setUserPswd(final String userPswd) {
        this.userPswd = userPswd;
    }
    public void setServerDbThreads(final int serverDbThreads) {
        this.serverDbThreads = serverDbThreads;
    }
    public void setServerDataThreads(final int serverDataThreads) {
        this.serverDataThreads = serverDataThreads;
    }
    public void setCenterBindAddr(final String centerBindAddr) {
        this.centerBindAddr = centerBindAddr;
    }
    public void setCenterBindPort(final int centerBindPort) {
        this.centerBindPort = centerBindPort;
    }
    public void setCenterDump(final String centerDump) {
        this.centerDump = centerDump;
    }
    public void setTcpBindAddress(final String tcpBindAddress) {
        this.tcpBindAddress = tcpBindAddress;
    }
    public void setTcpBindPort(final int tcpBindPort) {
        this.tcpBindPort = tcpBindPort;
    }
    public void setTcpRecvDump(final String tcpRecvDump) {
        this.tcpRecvDump = tcpRecvDump;
    }
    public void setTcpSendDump(final String tcpSendDump) {
        this.tcpSendDump = tcpSendDump;
    }
    /**
     * Setters store values as given; a backlog set after postConstruct skips the floor of 64, so
     * for example 10 stays 10.
     */
    public void setTcpBacklog(final int tcpBacklog) {
        this.tcpBacklog = tcpBacklog;
    }
    public void setTcpThreadsAccept(final int tcpThreadsAccept) {
        this.tcpThreadsAccept = tcpThreadsAccept;
    }
    public void setTcpThreadsWorker(final int tcpThreadsWorker) {
        this.tcpThreadsWorker = tcpThreadsWorker;
    }
    public void setTcpRcvBuf(final int tcpRcvBuf) {
        this.tcpRcvBuf = tcpRcvBuf;
    }
    public void setTcpSndBuf(final int tcpSndBuf) {
        this.tcpSndBuf = tcpSndBuf;
    }
    public void setReaderIdleTime(final int readerIdleTime) {
        this.readerIdleTime = readerIdleTime;
    }
    public void setWriterIdleTime(final int writerIdleTime) {
        this.writerIdleTime = writerIdleTime;
    }
    public void setAllIdleTime(final int allIdleTime) {
        this.allIdleTime = allIdleTime;
    }
    public void setConnectTimeoutSec(final int connectTimeoutSec) {
        this.connectTimeoutSec = connectTimeoutSec;
    }
    public void setTaskStatistics(final String taskStatistics) {
        this.taskStatistics = taskStatistics;
    }
    @Override
    public String toString() {
        // Builds the text from the getters rather than the fields, so a subclass that overrides a
        // getter changes what is printed.
        return "AbstractServerConfig(bootingDateTime=" + this.getBootingDateTime() + ", startSchedule=" + this.isStartSchedule() + ", processId=" + this.getProcessId() + ", processName=" + this.getProcessName() + ", userId=" + this.getUserId() + ", userPswd=" + this.getUserPswd() + ", serverDbThreads=" + this.getServerDbThreads() + ", serverDataThreads=" + this.getServerDataThreads() + ", centerBindAddr=" + this.getCenterBindAddr() + ", centerBindPort=" + this.getCenterBindPort() + ", centerDump=" + this.getCenterDump() + ", tcpBindAddress=" + this.getTcpBindAddress() + ", tcpBindPort=" + this.getTcpBindPort() + ", tcpRecvDump=" + this.getTcpRecvDump() + ", tcpSendDump=" + this.getTcpSendDump() + ", tcpBacklog=" + this.getTcpBacklog() + ", tcpThreadsAccept=" + this.getTcpThreadsAccept() + ", tcpThreadsWorker=" + this.getTcpThreadsWorker() + ", tcpRcvBuf=" + this.getTcpRcvBuf() + ", tcpSndBuf=" + this.getTcpSndBuf() + ", readerIdleTime=" + this.getReaderIdleTime() + ", writerIdleTime=" + this.getWriterIdleTime() + ", allIdleTime=" + this.getAllIdleTime() + ", connectTimeoutSec=" + this.getConnectTimeoutSec() + ", taskStatistics=" + this.getTaskStatistics() + ")";
    }

}
