/*
 * Builds the SQL for generic update statements as MyBatis SqlNode trees. Each method resolves the
 * entity class from the statement id, then wraps the update, set and primary-key where fragments,
 * in that order, in a MixedSqlNode. The two methods differ only in which set fragment they use.
 */
package net.zenraro.jsl.mybatis.provider;

import java.util.LinkedList;
import java.util.List;

import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.scripting.xmltags.MixedSqlNode;
import org.apache.ibatis.scripting.xmltags.SqlNode;

public class UpdateMapperProvider extends MapperProvider{

    public SqlNode updateByPrimaryKey(MappedStatement ms) {
        Class<?> entityClass = getEntityClass(ms.getId());
        List<SqlNode> nodeList = new LinkedList<SqlNode>();

        nodeList.add(generateUpdateNode(entityClass));
        nodeList.add(generateSetNode(ms, entityClass));
        nodeList.add(generatePrimaryKeyWhereNode(ms, entityClass));

        return new MixedSqlNode(nodeList);
    }

    /**
     * Calls generateNotNullSetNode in place of generateSetNode, and keeps the same update and
     * where fragments as updateByPrimaryKey.
     */
    public SqlNode updateSelectiveByPrimaryKey(MappedStatement ms) {
        Class<?> entityClass = getEntityClass(ms.getId());
        List<SqlNode> nodeList = new LinkedList<SqlNode>();

        nodeList.add(generateUpdateNode(entityClass));
        nodeList.add(generateNotNullSetNode(ms, entityClass));
        nodeList.add(generatePrimaryKeyWhereNode(ms, entityClass));

        return new MixedSqlNode(nodeList);
    }
}
