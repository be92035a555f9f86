/*
 * MyBatis mapper that reads every WCAM controller row, updates one status row, and inserts one
 * history row, with the parameter bound under the name stts.
 */
package com.torvaren.app.mapper;

import com.torvaren.app.vo.voIcmpCtlr;
import com.torvaren.app.vo.voIcmpCtlrStts;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface WcamMapper {	
	List<voIcmpCtlr> selectAll();
	
	int updateStts(@Param("stts") voIcmpCtlrStts param);
	int insertSttsHs(@Param("stts") voIcmpCtlrStts param);
}
