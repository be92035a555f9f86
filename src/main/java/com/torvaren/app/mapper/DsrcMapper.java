/*
 * MyBatis mapper: selectAll feeds DsrcService.loadDb's IP map, and insertCtlrLog writes one unit
 * login record.
 */
package com.torvaren.app.mapper;

import com.torvaren.app.vo.voDsrcCtlr;
import com.torvaren.app.vo.voDsrcCtlrLog;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface DsrcMapper {
	List<voDsrcCtlr> selectAll();

	int insertCtlrLog(@Param("obj") voDsrcCtlrLog obj);
}
