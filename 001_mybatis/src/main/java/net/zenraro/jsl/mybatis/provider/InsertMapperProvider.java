/*
 * Builds insert statements as SqlNode lists; insert lists every @Column field, and insertSelective
 * lists only the fields that pass the not-null test.
 */
package net.zenraro.jsl.mybatis.provider;

import java.util.LinkedList;
import java.util.List;

import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.scripting.xmltags.MixedSqlNode;
import org.apache.ibatis.scripting.xmltags.SqlNode;

public class InsertMapperProvider extends MapperProvider {

	public SqlNode insert(MappedStatement ms) {
		Class<?> entityClass = this.getEntityClass(ms.getId());
		List<SqlNode> nodeList = new LinkedList<>();
		nodeList.add(this.generateInsertNode(entityClass));
		// For fields id and name mapped to user_id and user_name, this gives INSERT INTO user
		// (user_id, user_name) VALUES (#{id}, #{name}).
		nodeList.add(this.generateAllInsertColumnNode(ms, entityClass));
		nodeList.add(this.generateValueNode());
		nodeList.add(this.generateAllInsertFieldNode(ms, entityClass));
		return new MixedSqlNode(nodeList);
	}

	public SqlNode insertSelective(MappedStatement ms) {
		Class<?> entityClass = this.getEntityClass(ms.getId());
		List<SqlNode> nodeList = new LinkedList<>();
		nodeList.add(this.generateInsertNode(entityClass));
		// The column list and the value list use the same per-field test, so they stay aligned.
		nodeList.add(this.generateAllIfNotNullInsertColumnNode(ms, entityClass));
		nodeList.add(this.generateValueNode());
		nodeList.add(this.generateAllIfNotNullInsertFieldNode(ms, entityClass));
		return new MixedSqlNode(nodeList);
	}
}
