/*
 * Mapper outside GenericMapper, whose annotated count must stay untouched.
 */
package net.zenraro.jsl.mybatis;

import org.apache.ibatis.annotations.Select;

public interface PlainMapper {

	@Select("SELECT COUNT(1) FROM t_user")
	long count();
}
