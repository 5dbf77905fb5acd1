/*
 * Combines insert, delete, update and select operations for one entity type T.
 */
package net.zenraro.jsl.mybatis.mapper;

public interface GenericMapper<T> extends InsertMapper<T>, DeleteMapper<T>, UpdateMapper<T>, SelectMapper<T> {

}
