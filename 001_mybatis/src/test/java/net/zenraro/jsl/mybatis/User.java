/*
 * Test entity mapped to t_user through JPA annotations. @Id marks id as the key for the
 * by-primary-key statements, and each @Column gives the column name. Order and paging fields come
 * from BaseEntity. toString prints nulls as "null", and the tests compare against that text.
 */
package net.zenraro.jsl.mybatis;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

@Table(name = "t_user")
public class User extends BaseEntity {
	@Id
	@Column(name = "id")
	private Long id;
	@Column(name = "user_name")
	private String userName;
	@Column(name = "age")
	private Integer age;

	public User() {
	}

	public User(Long id, String userName, Integer age) {
		this.id = id;
		this.userName = userName;
		this.age = age;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public Integer getAge() {
		return age;
	}

	public void setAge(Integer age) {
		this.age = age;
	}

	@Override
	public String toString() {
		return id + ":" + userName + ":" + age;
	}
}
