package com.velnenia.mapper;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

/**
 * @Description 规则管理
 */
@Mapper
public interface RuleManageMapper {
    //贷款产品列表查询
    @Select("select a.id,a.name from t_product_list a")
    List<Map> getProductList();

    //贷款规则列表查询
    @Select("select a.id,a.prod_id,b.name as prod_name,a.level_name,a.score_range,a.amount,a.interest,a.months " +
            "from r_prod_rule a left join t_product_list b on a.prod_id=b.id")
    List<Map> getRuleList();

    //根据产品查询贷款规则
    @Select("select a.id,a.prod_id,b.name as prod_name,a.level_name,a.score_range,a.amount,a.interest,a.months " +
            "from r_prod_rule a left join t_product_list b on a.prod_id=b.id where b.id=#{prod_name}")
    List<Map> queryRule(String prod_name);

    //新增贷款规则
    @Select("insert into r_prod_rule(prod_id,level_name,score_range,amount,interest,months) values(#{prod_id},#{level_name},#{score_range},#{amount},#{interest},#{months})")
    Map saveRule(@Param("prod_id") int prod_id, @Param("level_name") String level_name,
                @Param("score_range") String score_range, @Param("amount") String amount,
                @Param("interest") String interest, @Param("months") String months);

    //根据id删除贷款规则
    @Select("delete from r_prod_rule where id=#{id}")
    Map deleteRule(String id);

    //根据id修改贷款规则
    @Select("update r_prod_rule set level_name=#{level_name},score_range=#{score_range},amount=#{amount},interest=#{interest},months=#{months} where id = #{id}")
    Map updateRule(@Param("id") int id, @Param("prod_id") int prod_id,
                @Param("level_name") String level_name, @Param("score_range") String score_range,
                @Param("amount") String amount, @Param("interest") String interest,
                @Param("months") String months);

    //新增评分卡规则信息
    @Select("insert into r_indexes_rule(indexes_id,rule,score,rule_comment,state,create_date) values(#{indexes_id},#{rule},#{score},#{rule_comment},#{state},CURRENT_TIMESTAMP)")
    void serveRulerManage(@Param("indexes_id") int indexes_id,@Param("rule") String rule,@Param("score") int score,@Param("rule_comment") String rule_comment,@Param("state") int state);

    //修改评分卡规则信息
    @Select("update r_indexes_rule set indexes_id=#{indexes_id},rule=#{rule},score=#{score},rule_comment=#{rule_comment},state=#{state},modify_date=CURRENT_TIMESTAMP where id = #{id}")
    void updateRulerManage(@Param("id") int id, @Param("indexes_id") int indexes_id, @Param("rule") String rule, @Param("score") int score, @Param("rule_comment") String rule_comment, @Param("state") int state);

    //根据id删除规则
    @Select("delete from r_indexes_rule where id=#{id}")
    void deleteRulerById(String id);
}
