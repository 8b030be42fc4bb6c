/*
 * MyBatis mapper whose SQL sits in annotations. It reads order-level aiflow totals, the order
 * list, the dimension tables and the step rows of one medicine_order. The step queries select the
 * same medicine_aiflow_main columns and turn the three time columns into text.
 */
package com.velnenia.mapper.customs;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Select;

@Mapper
public interface AiflowMapper {

	 /**
	  * Aliases country_name as name and all_money as value, and returns only rows whose op_time
	  * equals the op_time key of the map.
	  */
	 @Select("select country_name as name,op_time,money_order,all_money as value,country_id from st_medicine_aiflow where op_time=#{op_time}")
	 List<Map> getAiflowMain(Map InMap);
	
	 /**
	  * The map argument is not referenced, so any map, even an empty one, returns every order row.
	  */
	 @Select("select * from medicine_aiflow_orders order by medicine_id,medicine_order")
	 List<Map> getAiflowList(Map InMap);
	
	 @Select("select * from medicine_aiflow_orders where medicine_order=#{medicine_order}")
	 List<Map> getAiflowData(Map InMap);
	
	 /**
	  * Also ignores its map argument and returns the whole dimension table in no set order.
	  */
	 @Select("select * from dim_medicine_aiflow ")
	 List<Map> getMedicineDims(Map InMap);

	 @Select("select * from medicine_aiflow_main where medicine_order=#{medicine_order}")
	 List<Map> getMedicineAiFlows(Map InMap);

	 /**
	  * Returns the children of one flow_parent in flow_order sequence.
	  */
	 @Select("select * from dim_aiflow where flow_parent=#{flow_parent}  order by flow_order")
	 List<Map> getAiflowDims(Map InMap);

	 /**
	  * MySQL date_format turns each time into 'YYYY-MM-DD HH:MM:SS' text. Ordering uses the raw
	  * a.begin_time column, so rows stay in time order.
	  */
	 @Select("select a.id,a.medicine_order,a.flow_id,a.flow_name,a.flow_type,a.flow_state,a.flow_parent,date_format(a.create_time,'%Y-%m-%d %H:%i:%S') as create_time,date_format(a.begin_time ,'%Y-%m-%d %H:%i:%S') as begin_time,date_format(a.end_time   ,'%Y-%m-%d %H:%i:%S') as end_time,a.create_user,a.flow_desc,a.flow_deal,a.flow_comment from medicine_aiflow_main a where medicine_order=#{medicine_order} order by  a.begin_time")
	 List<Map> getMedicineAiFlowByOrderid(Map InMap);

	 @Select("select a.id,a.medicine_order,a.flow_id,a.flow_name,a.flow_type,a.flow_state,a.flow_parent,date_format(a.create_time,'%Y-%m-%d %H:%i:%S') as create_time,date_format(a.begin_time ,'%Y-%m-%d %H:%i:%S') as begin_time,date_format(a.end_time   ,'%Y-%m-%d %H:%i:%S') as end_time,a.create_user,a.flow_desc,a.flow_deal,a.flow_comment from medicine_aiflow_main a where medicine_order=#{medicine_order} and flow_id=#{flow_id}")
	 List<Map> getMedicineAiFlowByflowid(Map InMap);

	 /**
	  * Returns the requested step and the one before it, assuming a numeric flow_id. For example,
	  * flow_id 5 matches rows with flow_id 5 or 4.
	  */
	 @Select("select a.id,a.medicine_order,a.flow_id,a.flow_name,a.flow_type,a.flow_state,a.flow_parent,date_format(a.create_time,'%Y-%m-%d %H:%i:%S') as create_time,date_format(a.begin_time ,'%Y-%m-%d %H:%i:%S') as begin_time,date_format(a.end_time   ,'%Y-%m-%d %H:%i:%S') as end_time,a.create_user,a.flow_desc,a.flow_deal,a.flow_comment from medicine_aiflow_main a where medicine_order=#{medicine_order} and (flow_id=#{flow_id} or flow_id=#{flow_id} -1 )")
	 List<Map> getMedicineAiFlowByflowidWithFront(Map InMap);

	 /**
	  * The left join keeps every step of the order even when no dim_aiflow row has an id equal to
	  * its flow_id. In that case flow_pic, flow_pic1 and flow_order come back null.
	  */
	 @Select("select a.id,a.medicine_order,a.flow_id,a.flow_name,a.flow_type,a.flow_state,a.flow_parent,date_format(a.create_time,'%Y-%m-%d %H:%i:%S') as create_time,date_format(a.begin_time ,'%Y-%m-%d %H:%i:%S') as begin_time,date_format(a.end_time   ,'%Y-%m-%d %H:%i:%S') as end_time,a.create_user,a.flow_desc,a.flow_deal,a.flow_comment,b.flow_pic,b.flow_pic1,b.flow_order from medicine_aiflow_main a left join dim_aiflow b on a.flow_id =b.id  where a.medicine_order=#{medicine_order} and a.flow_parent=#{flow_parent}")
	 List<Map> getMedicineAiFlowByParentid(Map InMap);

}
