/*
 * Declares the MyBatis statements for unit system rows: a count and a full list, plus a status
 * update and a status history insert.
 */
package com.torvaren.app.mapper;

import com.torvaren.app.vo.voUnitSyst;
import com.torvaren.app.vo.voUnitSystStts;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface UnitSystMapper {
	
	public int selectCount();
	public List<voUnitSyst> selectAll();
	
	/**
	 * Both status statements reach their argument through the name obj.
	 */
	public int updateUnitSystStts(@Param(value="obj") voUnitSystStts obj);
	public int insertUnitSystSttsHs(@Param(value="obj") voUnitSystStts obj);
	
}
