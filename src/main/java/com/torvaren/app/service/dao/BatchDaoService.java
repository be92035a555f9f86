/*
 * Writes a list of parameter maps through one MyBatis statement whose id is the mapperName prefix
 * plus the mapper argument. Insert and update follow the same path: open a batch session, queue
 * one statement per map, flush at MAX_BATCH_SIZE boundaries and at the end, commit once, then
 * close in finally. Both methods overwrite the shared fields mapper and count, so these hold only
 * the last call's values.
 */
package com.torvaren.app.service.dao;

import com.torvaren.utils.Elapsed;

import java.util.HashMap;
import java.util.List;

import lombok.Data;
import lombok.extern.slf4j.Slf4j;
import org.apache.ibatis.session.ExecutorType;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.springframework.transaction.annotation.Transactional;

/**
 * Base for DAO services that run one mapper statement per parameter map on a single batch-mode
 * session with auto-commit off. A subclass bean runs each batch in one transaction: a failure is
 * rethrown to the caller and nothing of that batch is kept.
 */
@Data
@Slf4j
@Transactional(rollbackFor = Exception.class)
public abstract class BatchDaoService {
    /**
     * Rows queued per flush; with 2500 maps the batch is sent after rows 1000, 2000 and 2500.
     */
    protected final int MAX_BATCH_SIZE = 1000;
    protected final SqlSessionFactory sqlSessionFactory;
    protected String serviceName;
    /**
     * Namespace prefix joined directly in front of the mapper argument, so any separator the
     * statement id needs has to be part of this value.
     */
    protected String mapperName;
    protected String mapper;
    /**
     * Size of the list from the last call that finished without error; a failed call leaves the
     * previous value in place.
     */
    protected int count;

    public BatchDaoService(final SqlSessionFactory sqlSessionFactory) {
        this.sqlSessionFactory = sqlSessionFactory;
    }

    public void insertBatch(String mapper, List<HashMap<String,Object>> lists) {
        log.debug("{}.insertBatch: {}: START.", serviceName, mapper);
        this.mapper = mapper;
        String mapperName = this.mapperName + this.mapper;
        Elapsed elapsed = new Elapsed();
        int total = lists.size();
        int jobCnt = 0;
        SqlSession sqlSession = null;

        try {
            // The batch executor queues statements instead of running each at once, and false
            // turns auto-commit off, so only the commit below makes the rows durable.
            sqlSession = sqlSessionFactory.openSession(ExecutorType.BATCH, false);
            for (HashMap<String, Object> param : lists) {
                sqlSession.insert(mapperName, param);
                jobCnt++;
                // The jobCnt == total test sends the tail shorter than MAX_BATCH_SIZE; an empty
                // list never enters the loop and commits nothing.
                if ( (jobCnt % MAX_BATCH_SIZE == 0) || (jobCnt == total) ) {
                    sqlSession.flushStatements();
                    // Empties the session's local cache after each flush so it does not grow with
                    // the list.
                    sqlSession.clearCache();
                }
            }
            sqlSession.commit();
        } catch (Exception e) {
            log.error("{}.insertBatch: {}{}: ERROR. Exception: {}.", new Object[]{ serviceName, mapperName, mapper, e.toString() });
            // Rethrowing hands the failure to the caller and skips the count update below.
            throw e;
        } finally {
            // Closing a session that was not committed rolls its statements back.
            if (sqlSession != null) {
                sqlSession.close();
            }
        }

        this.count = total;
        log.debug("{}.insertBatch: {}: ..END. {} EA. {} ms.", new Object[]{ serviceName, mapper, total, elapsed.milliSeconds() });
    }

    public void updateBatch(String mapper, List<HashMap<String,Object>> lists) {
        log.debug("{}.updateBatch: {}: START.", serviceName, mapper);
        this.mapper = mapper;
        String mapperName = this.mapperName + this.mapper;
        Elapsed elapsed = new Elapsed();
        int total = lists.size();
        int jobCnt = 0;
        SqlSession sqlSession = null;

        try {
            sqlSession = sqlSessionFactory.openSession(ExecutorType.BATCH, false);
            for (HashMap<String, Object> param : lists) {
                sqlSession.update(mapperName, param);
                jobCnt++;
                if ( (jobCnt % MAX_BATCH_SIZE == 0) || (jobCnt == total) ) {
                    sqlSession.flushStatements();
                    sqlSession.clearCache();
                }
            }
            sqlSession.commit();
        } catch (Exception e) {
            log.error("{}.updateBatch: {}{}: ERROR. Exception: {}.", new Object[]{ serviceName, mapperName, mapper, e.toString() });
            throw e;
        } finally {
            if (sqlSession != null) {
                sqlSession.close();
            }
        }

        this.count = total;
        log.debug("{}.updateBatch: {}: ..END. {} EA. {} ms.", new Object[]{ serviceName, mapper, total, elapsed.milliSeconds() });
    }
}
