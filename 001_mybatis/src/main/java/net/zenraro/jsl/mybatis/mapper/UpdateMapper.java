/*
 * Declares primary-key updates whose SQL is built by the UpdateMapperProvider method of the same
 * name.
 */
package net.zenraro.jsl.mybatis.mapper;

import net.zenraro.jsl.mybatis.provider.UpdateMapperProvider;

import org.apache.ibatis.annotations.UpdateProvider;

public interface UpdateMapper<T> {

	@UpdateProvider(type = UpdateMapperProvider.class, method = "generateSQL")
	int updateByPrimaryKey(T entity);

	@UpdateProvider(type = UpdateMapperProvider.class, method = "generateSQL")
	int updateSelectiveByPrimaryKey(T entity);
}
