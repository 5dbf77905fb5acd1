/*
 * Redirects the SQL of statements on GenericMapper-derived mappers to provider methods that build
 * SqlNode trees. A statement id splits at its last dot into mapper interface and method name, and
 * isGenericMethod, cached per id, accepts only provider-annotated GenericMapper methods.
 * setSqlSource then calls the same-named method of the annotated provider class and installs its
 * result as a DynamicSqlSource. makeConfiguration does this for all statements, and doIntercept
 * does it for one statement at a time.
 */
package net.zenraro.jsl.mybatis;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.zenraro.jsl.mybatis.mapper.GenericMapper;
import net.zenraro.jsl.mybatis.provider.MapperProvider;
import net.zenraro.jsl.toolkit.utility.StringUtil;

import org.apache.ibatis.annotations.DeleteProvider;
import org.apache.ibatis.annotations.InsertProvider;
import org.apache.ibatis.annotations.SelectProvider;
import org.apache.ibatis.annotations.UpdateProvider;
import org.apache.ibatis.builder.annotation.ProviderSqlSource;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.reflection.MetaObject;
import org.apache.ibatis.reflection.SystemMetaObject;
import org.apache.ibatis.scripting.xmltags.DynamicSqlSource;
import org.apache.ibatis.scripting.xmltags.SqlNode;
import org.apache.ibatis.session.Configuration;

public class MapperHelper {

	/**
	 * Caches isSupportedMethod results per statement id, so the class lookup and method scan run
	 * once per id.
	 */
	private Map<String, Boolean> msidSupportCache = new ConcurrentHashMap<String, Boolean>();

	public void doIntercept(MappedStatement ms) {
		String msId = ms.getId();
		if (this.isGenericMethod(msId)) {
			// Only statements still backed by a ProviderSqlSource are rewritten; once replaced,
			// the source is a DynamicSqlSource, so repeat calls leave it alone.
			if (ms.getSqlSource() instanceof ProviderSqlSource) {
				setSqlSource(ms);
			}
		}
	}

	/**
	 * 判断mapperClass是否是继承GenericMapper的接口
	 */
	public boolean extendGenericMapper(Class<?> mapperClass) {
		return GenericMapper.class.isAssignableFrom(mapperClass);
	}

	/**
	 * 处理Configuration中的MappedStatement
	 */
	public void makeConfiguration(Configuration configuration) {
		// Iterates a copy of the statement collection and skips values that are not a
		// MappedStatement; statements already rewritten fail the ProviderSqlSource check and are
		// skipped.
		for (Object object : new ArrayList<Object>(configuration.getMappedStatements())) {
			if (object instanceof MappedStatement) {
				MappedStatement ms = (MappedStatement) object;
				if (isGenericMethod(ms.getId()) && ms.getSqlSource() instanceof ProviderSqlSource) {
					setSqlSource(ms);
				}
			}
		}
	}

	/**
	 * 是否支持的方法
	 *
	 * @param msid 方法ID
	 * @return 是否
	 */
	public boolean isGenericMethod(String msid) {
		if (this.msidSupportCache.containsKey(msid)) {
			return this.msidSupportCache.get(msid);
		} else {
			boolean isSupported = isSupportedMethod(msid);
			this.msidSupportCache.put(msid, isSupported);
			return isSupported;
		}
	}

	/**
	 * 是否支持的方法
	 *
	 * @param msid 方法ID
	 * @return 是否
	 */
	public boolean isSupportedMethod(String msid) {
		Class cls = this.getMapperClass(msid);
		if (cls == null || !GenericMapper.class.isAssignableFrom(cls)) {
			return false;
		}
		String mapperMethodName = this.getMapperMethodName(msid);
		// getMethods includes the methods inherited from the four parent mappers. The first name
		// match returns true only if that method has a provider annotation, e.g.
		// a.b.UserMapper.selectPage is accepted and a.b.UserMapper.findByName is not.
		for (Method method : GenericMapper.class.getMethods()) {
			if (StringUtil.isEqual(mapperMethodName, method.getName())) {
				if (method.isAnnotationPresent(SelectProvider.class)) {
					return true;
				}
				if (method.isAnnotationPresent(UpdateProvider.class)) {
					return true;
				}
				if (method.isAnnotationPresent(DeleteProvider.class)) {
					return true;
				}
				if (method.isAnnotationPresent(InsertProvider.class)) {
					return true;
				}
				return false;
			}
		}
		return false;
	}

	/**
	 * 根据MappedStatement的ID获取Mapper的类
	 *
	 * @param msid MappedStatement的ID
	 * @return Mapper类
	 */
	public Class<?> getMapperClass(String msid) {
		// The id must contain a dot; everything before the last one is loaded as the class, e.g.
		// a.b.UserMapper.insert gives a.b.UserMapper.
		int index = msid.lastIndexOf(".");
		if (index < 0) {
			throw new RuntimeException("不支持的MappedStatement ID：" + msid);
		} else {
			try {
				return Class.forName(msid.substring(0, index));
			} catch (ClassNotFoundException e) {
				return null;
			}
		}
	}

	/**
	 * 根据MappedStatement的ID获取Mapper的方法名称
	 *
	 * @param msid MappedStatement的ID
	 * @return 方法名称
	 */
	public String getMapperMethodName(String msid) {
		int index = msid.lastIndexOf(".");
		if (index < 0) {
			throw new RuntimeException("不支持的MappedStatement ID：" + msid);
		} else {
			// Takes the part after the last dot, e.g. insert from a.b.UserMapper.insert.
			return msid.substring(msid.lastIndexOf(".") + 1);
		}
	}

	/**
	 * 用Provider生成的SqlNode替换MappedStatement的SqlSource
	 */
	public void setSqlSource(MappedStatement ms) {
		Class<?> mapperClass = this.getMapperClass(ms.getId());
		String mapperMethodName = this.getMapperMethodName(ms.getId());
		// Scans all public methods, inherited ones included; only the provider type from the
		// matching annotation is kept, and the annotation's method attribute is not read.
		Method[] methods = mapperClass.getMethods();
		int methodCount = 0;
		Class<?> providerClass = null;
		for (Method method : methods) {
			if (StringUtil.isEqual(mapperMethodName, method.getName())) {
				++methodCount;
				if (method.isAnnotationPresent(SelectProvider.class)) {
					SelectProvider provider = method
							.getAnnotation(SelectProvider.class);
					providerClass = provider.type();
				} else if (method.isAnnotationPresent(UpdateProvider.class)) {
					UpdateProvider provider = method
							.getAnnotation(UpdateProvider.class);
					providerClass = provider.type();
				} else if (method.isAnnotationPresent(InsertProvider.class)) {
					InsertProvider provider = method
							.getAnnotation(InsertProvider.class);
					providerClass = provider.type();
				} else if (method.isAnnotationPresent(DeleteProvider.class)) {
					DeleteProvider provider = method
							.getAnnotation(DeleteProvider.class);
					providerClass = provider.type();
				}
			}
		}
		// Overloads are rejected because the provider method is found by name alone and takes only
		// the MappedStatement.
		if (methodCount > 1) {
			throw new RuntimeException("Mapper包含同名方法：" + ms.getId());
		} else if (methodCount < 1) {
			throw new RuntimeException("Mapper未指定Provider：" + ms.getId());
		} else if (providerClass == null) {
			throw new RuntimeException(
					"MapperProvider未提供provide方法：" + ms.getId());
		} else {
			try {
				// The provider type must be a MapperProvider with an accessible no-argument
				// constructor and a public method named like the mapper method that takes a
				// MappedStatement.
				MapperProvider mapperProvider = (MapperProvider) providerClass
						.newInstance();
				Method providerMethod = providerClass.getMethod(
						mapperMethodName, MappedStatement.class);
				// If that method does not return a SqlNode, the statement keeps its original
				// source and no error is raised.
				if (SqlNode.class.isAssignableFrom(providerMethod
						.getReturnType())) {
					SqlNode sqlNode = (SqlNode) providerMethod.invoke(
							mapperProvider, ms);
					DynamicSqlSource sqlSource = new DynamicSqlSource(
							ms.getConfiguration(), sqlNode);
					MetaObject metaObject = SystemMetaObject.forObject(ms);
					metaObject.setValue("sqlSource", sqlSource);
				}

			} catch (InstantiationException e) {
				// Reflection failures are rethrown unchecked with the cause attached.
				throw new RuntimeException(e);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			} catch (NoSuchMethodException e) {
				throw new RuntimeException(e);
			} catch (InvocationTargetException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
