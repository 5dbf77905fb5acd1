/*
 * Declares delete operations whose SQL comes from the DeleteMapperProvider method of the same
 * name; MapperHelper uses only the annotation's type, not its method attribute.
 */
package net.zenraro.jsl.mybatis.mapper;

import net.zenraro.jsl.mybatis.provider.DeleteMapperProvider;

import org.apache.ibatis.annotations.DeleteProvider;

public interface DeleteMapper<T> {

	@DeleteProvider(type = DeleteMapperProvider.class, method = "generateSQL")
	int deleteByPrimaryKey(Object key);

	@DeleteProvider(type = DeleteMapperProvider.class, method = "generateSQL")
	int delete(T entity);

	@DeleteProvider(type = DeleteMapperProvider.class, method = "generateSQL")
	int deleteAll();
}
