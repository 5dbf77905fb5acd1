/*
 * Declares no methods; its statements all come from GenericMapper with User.
 */
package net.zenraro.jsl.mybatis;

import net.zenraro.jsl.mybatis.mapper.GenericMapper;

public interface UserMapper extends GenericMapper<User> {
}
