/*
 * MyBatis mapper that reads every CCTV controller row and updates one status row, with the
 * parameter bound under the name stts.
 */
package com.torvaren.app.mapper;

import com.torvaren.app.vo.voIcmpCtlr;
import com.torvaren.app.vo.voIcmpCtlrStts;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface CctvMapper {	
	List<voIcmpCtlr> selectAll();

	int updateStts(@Param("stts") voIcmpCtlrStts param);
}
