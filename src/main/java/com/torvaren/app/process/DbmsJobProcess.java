/*
 * Applies one database job. By its type code it writes a WCAM status (plus a history row when the
 * job asks for one), a CCTV status, or a DSRC controller log row through the matching MyBatis
 * mapper. The mappers are looked up in postConstruct and stay null until that has run.
 */
package com.torvaren.app.process;

import com.torvaren.app.config.AppUtils;
import com.torvaren.app.mapper.CctvMapper;
import com.torvaren.app.mapper.DsrcMapper;
import com.torvaren.app.mapper.WcamMapper;
import com.torvaren.app.vo.voDsrcCtlrLog;
import com.torvaren.app.vo.voIcmpCtlrStts;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("dbmsJobProcess")
public class DbmsJobProcess  extends AbstractDbmsJobProcess {
	private static final Logger log = LoggerFactory.getLogger(DbmsJobProcess.class);
	
	private WcamMapper wcamMapper;
	private CctvMapper cctvMapper;
	private DsrcMapper dsrcMapper;
	
	@Override
    protected void postConstruct() {
		wcamMapper = AppUtils.getBean(WcamMapper.class);
		cctvMapper = AppUtils.getBean(CctvMapper.class);
		dsrcMapper = AppUtils.getBean(DsrcMapper.class);
    }
	
	/**
	 * Any failure is caught and logged, including a payload of the wrong class for its type, so
	 * one bad job does not throw to the caller. A type matching no case falls through the switch
	 * and does nothing.
	 */
	public void process(final DbmsJobData data) {
		try {
			int type = data.getType();
			
			switch(type) {
				case DbmsJobType.DATA_TYPE_WCAM_STTS : {
					//WCAM control status..
					voIcmpCtlrStts wcamStts = (voIcmpCtlrStts)data.getData();
					wcamMapper.updateStts(wcamStts);
					
					// Only WCAM jobs honour the history flag; the CCTV case below ignores it, so
					// CCTV jobs never add a history row.
					if(data.isHistory()) {
						wcamMapper.insertSttsHs(wcamStts);
					}
                }break;
					
				case DbmsJobType.DATA_TYPE_CCTV_STTS : {					
					//CCTV control status..
					voIcmpCtlrStts cctvStts = (voIcmpCtlrStts)data.getData();
					cctvMapper.updateStts(cctvStts);
                }break;

				case DbmsJobType.DATA_TYPE_DSRC_CTLR_LOG : {
					//DSRC logout record..
					dsrcMapper.insertCtlrLog((voDsrcCtlrLog)data.getData());
                }break;
			}
		} catch(Exception e) {
			log.error("DbmsJobProcess.process: Exception: {}", e.toString());
		}
	}
}
