/*
 * Declares read operations whose SQL is built by the SelectMapperProvider method of the same name,
 * which MapperHelper picks.
 */
package net.zenraro.jsl.mybatis.mapper;

import java.util.List;

import net.zenraro.jsl.mybatis.provider.SelectMapperProvider;

import org.apache.ibatis.annotations.SelectProvider;

public interface SelectMapper<T> {

	@SelectProvider(type = SelectMapperProvider.class, method = "generateSQL")
	T selectByPrimaryKey(Object key);

    @SelectProvider(type = SelectMapperProvider.class, method = "generateSQL")
    T selectForUpdateByPrimaryKey(Object key);

	@SelectProvider(type = SelectMapperProvider.class, method = "generateSQL")
	T selectSingle(T entity);

	@SelectProvider(type = SelectMapperProvider.class, method = "generateSQL")
	List<T> selectList(T entity);

	/**
	 * Takes no parameter, so its SQL cannot depend on an entity's field values.
	 */
	@SelectProvider(type = SelectMapperProvider.class, method = "generateSQL")
	List<T> selectAll();

	@SelectProvider(type = SelectMapperProvider.class, method = "generateSQL")
	long selectCount(T entity);

	@SelectProvider(type = SelectMapperProvider.class, method = "generateSQL")
	long selectAllCount();

	/**
	 * BaseEntity's pageStart_, pageSize_ and orderClause_ match the names bound by
	 * MapperProvider's LIMIT and ORDER BY nodes.
	 */
	@SelectProvider(type = SelectMapperProvider.class, method = "generateSQL")
	List<T> selectPage(T entity);
}
