/*
 * Base class for SQL providers that serve mappers extending GenericMapper. generateSQL only
 * throws, so a statement still pointing at it has not yet been rewritten by MapperHelper.
 * Subclasses find the entity class from a statement id, using the type argument that the mapper
 * interface gives to GenericMapper. They then replace the statement's result maps so rows come
 * back as that entity.
 */
package net.zenraro.jsl.mybatis.provider;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;

import net.zenraro.jsl.mybatis.MapperHelper;
import net.zenraro.jsl.mybatis.mapper.GenericMapper;

import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.ResultMap;
import org.apache.ibatis.mapping.ResultMapping;
import org.apache.ibatis.reflection.MetaObject;
import org.apache.ibatis.reflection.SystemMetaObject;

public abstract class ProviderTemplate {

	/**
	 * Mapper注解中指定的占位方法，MapperHelper会用同名Provider方法生成的SqlNode替换它
	 */
	public String generateSQL() {
		throw new UnsupportedOperationException("请先用MapperHelper处理通用Mapper的MappedStatement");
	}

	/**
	 * 根据MappedStatement的ID获取Mapper继承GenericMapper时指定的实体类
	 */
	protected Class<?> getEntityClass(String msId) {
		Class<?> mapperClass = new MapperHelper().getMapperClass(msId);
		if (mapperClass != null) {
			// Only directly declared interfaces are checked, so a mapper that reaches
			// GenericMapper through an intermediate interface ends in the exception below.
			for (Type type : mapperClass.getGenericInterfaces()) {
				if (type instanceof ParameterizedType
						&& ((ParameterizedType) type).getRawType() == GenericMapper.class) {
					return (Class<?>) ((ParameterizedType) type).getActualTypeArguments()[0];
				}
			}
		}
		throw new RuntimeException("无法获取实体类：" + msId);
	}

	/**
	 * 将MappedStatement的返回值类型设置为实体类型
	 */
	protected void setResultType(MappedStatement ms, Class<?> entityClass) {
		ResultMap resultMap = new ResultMap.Builder(ms.getConfiguration(), ms.getId() + "-Inline", entityClass,
				new ArrayList<ResultMapping>()).build();
		MetaObject metaObject = SystemMetaObject.forObject(ms);
		// MappedStatement offers no setter for its result maps, so the field is overwritten
		// through MyBatis reflection with one empty inline map for the entity.
		metaObject.setValue("resultMaps", Collections.singletonList(resultMap));
	}
}
