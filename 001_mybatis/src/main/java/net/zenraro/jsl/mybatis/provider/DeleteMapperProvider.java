/*
 * Builds delete statements as SqlNode lists, with each method named after the DeleteMapper method
 * it serves.
 */
package net.zenraro.jsl.mybatis.provider;

import java.util.LinkedList;
import java.util.List;

import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.scripting.xmltags.MixedSqlNode;
import org.apache.ibatis.scripting.xmltags.SqlNode;

public class DeleteMapperProvider extends MapperProvider {

	public SqlNode deleteByPrimaryKey(MappedStatement ms) {
		Class<?> entityClass = this.getEntityClass(ms.getId());
		List<SqlNode> nodeList = new LinkedList<>();
		nodeList.add(this.generateDeleteNode(entityClass));
		// The WHERE clause holds one equality per @Id column, with no null checks.
		nodeList.add(this.generatePrimaryKeyWhereNode(ms, entityClass));
		return new MixedSqlNode(nodeList);
	}

	public SqlNode delete(MappedStatement ms) {
		Class<?> entityClass = this.getEntityClass(ms.getId());
		List<SqlNode> nodeList = new LinkedList<>();
		nodeList.add(this.generateDeleteNode(entityClass));
		// Each non-null column becomes an AND condition; if none are set, WHERE is dropped and
		// every row matches.
		nodeList.add(this.generateAllWhereNode(ms, entityClass));
		return new MixedSqlNode(nodeList);
	}

	public SqlNode deleteAll(MappedStatement ms) {
		Class<?> entityClass = this.getEntityClass(ms.getId());
		List<SqlNode> nodeList = new LinkedList<>();
		// There is no WHERE node, so all rows of the table are deleted.
		nodeList.add(this.generateDeleteNode(entityClass));
		return new MixedSqlNode(nodeList);
	}

}
