/*
 * MyBatis mapper that fetches one user by username, bound as a parameter.
 */
package tech.galdavik.feat.demo.mapper;

import org.apache.ibatis.annotations.Select;

public interface DemoMapper {
    @Select("SELECT username, email, phone FROM users WHERE username = #{username}")
    User selectByUsername(String username);
}
