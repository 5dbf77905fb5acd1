/*
 * Supplies reusable SqlNode pieces that the provider subclasses join into full statements through
 * MixedSqlNode. Table names come from the entity's @Table, and columns come from @Column on the
 * entity's own declared fields, with @Id marking key columns. Conditional pieces wrap fragments in
 * IfSqlNode tests written against field names. The Where, Set and Trim wrappers strip the leading
 * AND or trailing comma each fragment carries, so fragments must keep those separators.
 */
package net.zenraro.jsl.mybatis.provider;

import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.scripting.xmltags.IfSqlNode;
import org.apache.ibatis.scripting.xmltags.MixedSqlNode;
import org.apache.ibatis.scripting.xmltags.SetSqlNode;
import org.apache.ibatis.scripting.xmltags.SqlNode;
import org.apache.ibatis.scripting.xmltags.StaticTextSqlNode;
import org.apache.ibatis.scripting.xmltags.TextSqlNode;
import org.apache.ibatis.scripting.xmltags.TrimSqlNode;
import org.apache.ibatis.scripting.xmltags.WhereSqlNode;

public abstract class MapperProvider extends ProviderTemplate {

    protected <T> SqlNode generateSelectNode(Class<T> entityClass) {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        // getDeclaredFields covers only this class's fields, so inherited fields are not scanned;
        // the count puts a comma before every column but the first.
        Field[] fields = entityClass.getDeclaredFields();
        int count = 0;

        for (Field field : fields) {
            if (field.isAnnotationPresent(Column.class)) {
                ++count;
                Column column = field.getAnnotation(Column.class);
                if (count > 1) {
                    sql.append(", ");
                }

                // Aliasing each column to its field name lets results map onto properties, e.g.
                // user_name AS name.
                sql.append(column.name());
                sql.append(" AS ");
                sql.append(field.getName());
            }
        }

        return new StaticTextSqlNode(sql.toString());
    }

    protected SqlNode generateSelectCountNode() {
        return new StaticTextSqlNode("SELECT COUNT(1) AS cnt");
    }

	protected <T> SqlNode generateFromNode(Class<T> entityClass) {
		StringBuilder sql = new StringBuilder();
		sql.append("FROM ");
		// The entity must carry @Table; otherwise table is null and this throws
		// NullPointerException, as do the UPDATE, INSERT and DELETE variants below.
		Table table = entityClass.getAnnotation(Table.class);
		sql.append(table.name());
		return new StaticTextSqlNode(sql.toString());
	}

	protected <T> SqlNode generateUpdateNode(Class<T> entityClass) {
		StringBuilder sql = new StringBuilder();
		sql.append("UPDATE  ");
		Table table = entityClass.getAnnotation(Table.class);
		sql.append(table.name());
		return new StaticTextSqlNode(sql.toString());
	}

	protected <T> SqlNode generateInsertNode(Class<T> entityClass) {
		StringBuilder sql = new StringBuilder();
		sql.append("INSERT INTO ");
		Table table = entityClass.getAnnotation(Table.class);
		sql.append(table.name());
		return new StaticTextSqlNode(sql.toString());
	}

	protected <T> SqlNode generateDeleteNode(Class<T> entityClass) {
		StringBuilder sql = new StringBuilder();
		sql.append("DELETE FROM ");
		Table table = entityClass.getAnnotation(Table.class);
		sql.append(table.name());
		return new StaticTextSqlNode(sql.toString());
	}

    protected SqlNode generateForUpdateNode() {
        return new StaticTextSqlNode("FOR UPDATE");
    }

	protected SqlNode generateAllWhereNode(MappedStatement ms, Class entityClass) {
		// WhereSqlNode prepends WHERE and strips a leading AND; with no conditions it outputs
		// nothing.
		return new WhereSqlNode(ms.getConfiguration(), this.generateAllIfNotNullEqualsNode(entityClass));
	}

	protected SqlNode generatePrimaryKeyWhereNode(MappedStatement ms, Class entityClass) {
		return new WhereSqlNode(ms.getConfiguration(), this.generatePrimaryKeyEqualsNode(entityClass));
	}

	protected <T> SqlNode generatePrimaryKeyEqualsNode(Class<T> entityClass) {
		List<SqlNode> nodeList = new LinkedList<>();
		Field[] fields = entityClass.getDeclaredFields();

		// A composite key gives one AND term per @Id column, and the terms are not guarded by null
		// checks.
		for (Field field : fields) {
			if (field.isAnnotationPresent(Column.class) && field.isAnnotationPresent(Id.class)) {
				Column column = field.getAnnotation(Column.class);
				nodeList.add(this.generateAndColumnEqualsNode(field.getName(), column.name()));
			}
		}

		return new MixedSqlNode(nodeList);
	}

	protected <T> SqlNode generateNotNullSetNode(MappedStatement ms, Class<T> entityClass) {
		List<SqlNode> nodeList = new LinkedList<>();
		Field[] fields = entityClass.getDeclaredFields();

		for (Field field : fields) {
			// Key columns are excluded, and each other column is set only when non-null;
			// SetSqlNode adds SET and strips the final comma, e.g. SET user_name = #{name}.
			if (field.isAnnotationPresent(Column.class) && !field.isAnnotationPresent(Id.class)) {
				Column column = field.getAnnotation(Column.class);
				nodeList.add(this.generateIfNotNullNode(field, this.generateSetEqualsNode(field.getName(), column.name())));
			}
		}

		return new SetSqlNode(ms.getConfiguration(), new MixedSqlNode(nodeList));
	}

	protected <T> SqlNode generateSetNode(MappedStatement ms, Class<T> entityClass) {
		List<SqlNode> nodeList = new LinkedList<>();
		Field[] fields = entityClass.getDeclaredFields();

		for (Field field : fields) {
			// Unlike the not-null variant, this sets every non-key column, so null fields are
			// bound as null.
			if (field.isAnnotationPresent(Column.class) && !field.isAnnotationPresent(Id.class)) {
				Column column = field.getAnnotation(Column.class);
				nodeList.add(this.generateSetEqualsNode(field.getName(), column.name()));
			}
		}

		return new SetSqlNode(ms.getConfiguration(), new MixedSqlNode(nodeList));
	}

	protected SqlNode generateLimitNode(int start, int size) {
		// Values are inlined in offset, count order, e.g. start 40 and size 20 give LIMIT 40, 20.
		return new StaticTextSqlNode("LIMIT " + start + ", " + size);
	}

	protected SqlNode generateLimitNode() {
		// Binds pageStart_ and pageSize_ from the parameter object, as BaseEntity exposes them.
		return new StaticTextSqlNode("LIMIT #{pageStart_}, #{pageSize_} ");
	}

	protected SqlNode generateOrderNode() {
		// ${} inserts orderClause_ as raw text rather than as a bound parameter; the clause is
		// emitted only when it is non-null and non-empty.
		return new IfSqlNode(new TextSqlNode("ORDER BY ${orderClause_}"), "orderClause_ != null and orderClause_ != ''");
	}

	protected SqlNode generateValueNode() {
		return new StaticTextSqlNode(" VALUES ");
	}

	protected <T> SqlNode generateAllInsertColumnNode(MappedStatement ms, Class<T> entityClass) {
		List<SqlNode> nodeList = new LinkedList<>();
		Field[] fields = entityClass.getDeclaredFields();

		for (Field field : fields) {
			if (field.isAnnotationPresent(Column.class)) {
				Column column = field.getAnnotation(Column.class);
				// Each column carries a trailing comma; TrimSqlNode wraps the list in parentheses
				// and removes the last comma.
				nodeList.add(new StaticTextSqlNode(column.name() + ", "));
			}
		}

		return new TrimSqlNode(ms.getConfiguration(), new MixedSqlNode(nodeList), "(", null, ")", ",");
	}

	protected <T> SqlNode generateAllInsertFieldNode(MappedStatement ms, Class<T> entityClass) {
		List<SqlNode> nodeList = new LinkedList<>();
		Field[] fields = entityClass.getDeclaredFields();

		for (Field field : fields) {
			if (field.isAnnotationPresent(Column.class)) {
				// The placeholders follow the same field scan as the column list, so positions
				// line up.
				nodeList.add(new StaticTextSqlNode("#{" + field.getName() + "}, "));
			}
		}

		return new TrimSqlNode(ms.getConfiguration(), new MixedSqlNode(nodeList), "(", null, ")", ",");
	}

	protected <T> SqlNode generateAllIfNotNullEqualsNode(Class<T> entityClass) {
		List<SqlNode> nodeList = new LinkedList<>();
		Field[] fields = entityClass.getDeclaredFields();

		for (Field field : fields) {
			if (field.isAnnotationPresent(Column.class)) {
				Column column = field.getAnnotation(Column.class);
				// Key columns are included too, each as a guarded AND condition for WHERE use.
				nodeList.add(this.generateIfNotNullNode(field, this.generateAndColumnEqualsNode(field.getName(), column.name())));
			}
		}

		return new MixedSqlNode(nodeList);
	}

	protected <T> SqlNode generateAllIfNotNullInsertColumnNode(MappedStatement ms, Class<T> entityClass) {
		List<SqlNode> nodeList = new LinkedList<>();
		Field[] fields = entityClass.getDeclaredFields();

		for (Field field : fields) {
			if (field.isAnnotationPresent(Column.class)) {
				Column column = field.getAnnotation(Column.class);
				// Uses the same field filter and test as the field-value variant below, keeping
				// columns and values paired.
				nodeList.add(this.generateIfNotNullNode(field, new StaticTextSqlNode(column.name() + ", ")));
			}
		}

		return new TrimSqlNode(ms.getConfiguration(), new MixedSqlNode(nodeList), "(", null, ")", ",");
	}

	protected <T> SqlNode generateAllIfNotNullInsertFieldNode(MappedStatement ms, Class<T> entityClass) {
		List<SqlNode> nodeList = new LinkedList<>();
		Field[] fields = entityClass.getDeclaredFields();

		for (Field field : fields) {
			if (field.isAnnotationPresent(Column.class)) {
				nodeList.add(this.generateIfNotNullNode(field, new StaticTextSqlNode("#{" + field.getName() + "}, ")));
			}
		}

		return new TrimSqlNode(ms.getConfiguration(), new MixedSqlNode(nodeList), "(", null, ")", ",");
	}

	protected SqlNode generateIfNotNullNode(Field field, SqlNode contentNode) {
		// Strings must also be non-empty: a String field name gives the test name != null and name
		// != ''. Other types only check for null, so primitive fields always pass.
		return field.getType().equals(String.class) ? new IfSqlNode(contentNode, field.getName() + " != null and " + field.getName() + " != ''") : new IfSqlNode(contentNode, field.getName() + " != null");
	}

	protected SqlNode generateAndColumnEqualsNode(String fieldName, String columnName) {
		// The leading AND is there for WhereSqlNode to strip, e.g. field name and column user_name
		// give AND user_name = #{name}.
		return new StaticTextSqlNode(" AND " + columnName + " = #{" + fieldName + "} ");
	}

	protected SqlNode generateSetEqualsNode(String fieldName, String columnName) {
		// The trailing comma is there for SetSqlNode to strip after the last assignment.
		return new StaticTextSqlNode(columnName + " = #{" + fieldName + "}, ");
	}

}
