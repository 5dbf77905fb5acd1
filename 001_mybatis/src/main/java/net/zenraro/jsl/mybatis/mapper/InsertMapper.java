/*
 * Declares insert operations whose SQL is built by the InsertMapperProvider method of the same
 * name.
 */
package net.zenraro.jsl.mybatis.mapper;

import net.zenraro.jsl.mybatis.provider.InsertMapperProvider;

import org.apache.ibatis.annotations.InsertProvider;

public interface InsertMapper<T> {

	@InsertProvider(type = InsertMapperProvider.class, method = "generateSQL")
	int insert(T entity);

	@InsertProvider(type = InsertMapperProvider.class, method = "generateSQL")
	int insertSelective(T entity);
}
