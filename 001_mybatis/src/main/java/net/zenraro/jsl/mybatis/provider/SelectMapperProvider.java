/*
 * Builds the SQL for generic select statements as MyBatis SqlNode trees at run time, with one
 * public method per mapped statement that takes the MappedStatement and returns the tree. Each
 * method looks up the entity class from the statement id through the inherited getEntityClass. It
 * then appends fragments from the inherited generate helpers to a list and wraps the list in a
 * MixedSqlNode. MixedSqlNode applies its children in list order, so the order of the add calls is
 * the clause order of the final SQL. Methods that return rows first set the statement's result
 * type to the entity class, while the two count methods leave it as declared.
 */
package net.zenraro.jsl.mybatis.provider;

import java.util.LinkedList;
import java.util.List;

import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.scripting.xmltags.MixedSqlNode;
import org.apache.ibatis.scripting.xmltags.SqlNode;

public class SelectMapperProvider extends MapperProvider {

    /**
     * Appends the select, from and primary-key where fragments, in that order.
     */
    public SqlNode selectByPrimaryKey(MappedStatement ms) {
        //修改返回值类型为实体类型
        Class<?> entityClass = getEntityClass(ms.getId());
        setResultType(ms, entityClass);
        List<SqlNode> nodeList = new LinkedList<SqlNode>();

        nodeList.add(generateSelectNode(entityClass));
        nodeList.add(generateFromNode(entityClass));
        nodeList.add(generatePrimaryKeyWhereNode(ms, entityClass));
        return new MixedSqlNode(nodeList);
    }

    /**
     * Uses the same three fragments as selectByPrimaryKey and appends the for-update fragment
     * last, after the where fragment, because list order is clause order.
     */
    public SqlNode selectForUpdateByPrimaryKey(MappedStatement ms) {
        Class<?> entityClass = getEntityClass(ms.getId());
        setResultType(ms, entityClass);
        List<SqlNode> nodeList = new LinkedList<SqlNode>();
        nodeList.add(generateSelectNode(entityClass));
        nodeList.add(generateFromNode(entityClass));
        nodeList.add(generatePrimaryKeyWhereNode(ms, entityClass));
        nodeList.add(generateForUpdateNode());
        return new MixedSqlNode(nodeList);
    }

    /**
     * Differs from selectList only by a limit fragment with the fixed arguments (0, 1), appended
     * after the order fragment.
     */
    public SqlNode selectSingle(MappedStatement ms) {
        Class<?> entityClass = getEntityClass(ms.getId());
        setResultType(ms, entityClass);
        List<SqlNode> nodeList = new LinkedList<SqlNode>();

        nodeList.add(generateSelectNode(entityClass));
        nodeList.add(generateFromNode(entityClass));
        nodeList.add(generateAllWhereNode(ms, entityClass));
        nodeList.add(generateOrderNode());
        nodeList.add(generateLimitNode(0, 1));
        return new MixedSqlNode(nodeList);
    }

    /**
     * Uses the same fragments as selectPage, but without the limit fragment.
     */
    public SqlNode selectList(MappedStatement ms) {
        Class<?> entityClass = getEntityClass(ms.getId());
        setResultType(ms, entityClass);
        List<SqlNode> nodeList = new LinkedList<SqlNode>();

        nodeList.add(generateSelectNode(entityClass));
        nodeList.add(generateFromNode(entityClass));
        nodeList.add(generateAllWhereNode(ms, entityClass));
        nodeList.add(generateOrderNode());
        return new MixedSqlNode(nodeList);
    }

    /**
     * No where fragment is added, so the only fragment after from is the one from
     * generateOrderNode.
     */
    public SqlNode selectAll(MappedStatement ms) {
        Class<?> entityClass = getEntityClass(ms.getId());
        setResultType(ms, entityClass);
        List<SqlNode> nodeList = new LinkedList<SqlNode>();

        nodeList.add(generateSelectNode(entityClass));
        nodeList.add(generateFromNode(entityClass));
        nodeList.add(generateOrderNode());
        return new MixedSqlNode(nodeList);
    }

    /**
     * setResultType is not called here, so the statement keeps its declared result type. The where
     * fragment is the same one selectList uses.
     */
    public SqlNode selectCount(MappedStatement ms) {
        Class<?> entityClass = getEntityClass(ms.getId());
        List<SqlNode> nodeList = new LinkedList<SqlNode>();

        nodeList.add(generateSelectCountNode());
        nodeList.add(generateFromNode(entityClass));
        nodeList.add(generateAllWhereNode(ms, entityClass));
        return new MixedSqlNode(nodeList);
    }

    /**
     * Same as selectCount, but with no where fragment.
     */
    public SqlNode selectAllCount(MappedStatement ms) {
        Class<?> entityClass = getEntityClass(ms.getId());
        List<SqlNode> nodeList = new LinkedList<SqlNode>();

        nodeList.add(generateSelectCountNode());
        nodeList.add(generateFromNode(entityClass));
        return new MixedSqlNode(nodeList);
    }

    /**
     * Unlike selectSingle, generateLimitNode is called here without arguments, and it is still
     * appended last, after the order fragment.
     */
    public SqlNode selectPage(MappedStatement ms) {
        Class<?> entityClass = getEntityClass(ms.getId());
        setResultType(ms, entityClass);
        List<SqlNode> nodeList = new LinkedList<SqlNode>();

        nodeList.add(generateSelectNode(entityClass));
        nodeList.add(generateFromNode(entityClass));
        nodeList.add(generateAllWhereNode(ms, entityClass));
        nodeList.add(generateOrderNode());
        nodeList.add(generateLimitNode());
        return new MixedSqlNode(nodeList);
    }

}
