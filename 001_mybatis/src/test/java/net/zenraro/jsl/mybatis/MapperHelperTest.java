/*
 * Tests MapperHelper against a fresh in-memory H2 database per test, seeded with three t_user
 * rows. Each test registers UserMapper, a GenericMapper of User, and PlainMapper, a hand-written
 * mapper. Most tests call open(), which rewrites the generic statements through makeConfiguration
 * before any mapper call. One test instead calls doIntercept on single statements. Results are
 * compared through User.toString, which prints id:userName:age.
 */
package net.zenraro.jsl.mybatis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.ibatis.builder.annotation.ProviderSqlSource;
import org.apache.ibatis.datasource.unpooled.UnpooledDataSource;
import org.apache.ibatis.mapping.Environment;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.scripting.xmltags.DynamicSqlSource;
import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;
import org.apache.ibatis.transaction.jdbc.JdbcTransactionFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class MapperHelperTest {

	/**
	 * Each test gets its own database name. DB_CLOSE_DELAY=-1 keeps an in-memory database alive
	 * after its connections close, so a reused name would already hold t_user and CREATE TABLE
	 * would fail.
	 */
	private static final AtomicInteger DB_COUNT = new AtomicInteger();
	private static final String USER_MAPPER = UserMapper.class.getName();

	private Configuration configuration;
	private SqlSession session;
	private UserMapper mapper;

	@Before
	public void setUp() throws SQLException {
		UnpooledDataSource dataSource = new UnpooledDataSource("org.h2.Driver",
				"jdbc:h2:mem:db" + DB_COUNT.incrementAndGet() + ";MODE=MySQL;DB_CLOSE_DELAY=-1", "sa", "");
		try (Connection connection = dataSource.getConnection(); Statement statement = connection.createStatement()) {
			// The defaults 'anon' and 18 are what the insertSelective test reads back for skipped
			// fields.
			statement.execute("CREATE TABLE t_user (id BIGINT PRIMARY KEY, user_name VARCHAR(20) DEFAULT 'anon', "
					+ "age INT DEFAULT 18)");
			statement.execute("INSERT INTO t_user VALUES (1, 'tom', 20), (2, 'amy', 30), (3, 'bob', 25)");
		}
		configuration = new Configuration(new Environment("test", new JdbcTransactionFactory(), dataSource));
		configuration.addMapper(UserMapper.class);
		configuration.addMapper(PlainMapper.class);
	}

	private void open() {
		new MapperHelper().makeConfiguration(configuration);
		// The session autocommits, so each write is visible to the reads that follow it.
		session = new SqlSessionFactoryBuilder().build(configuration).openSession(true);
		mapper = session.getMapper(UserMapper.class);
	}

	@After
	public void tearDown() {
		if (session != null) {
			session.close();
		}
	}

	/**
	 * Builds a query-by-example User with a null id; the order clause is stored in a field
	 * inherited from BaseEntity.
	 */
	private static User example(String userName, Integer age, String orderClause) {
		User user = new User(null, userName, age);
		user.setOrderClause_(orderClause);
		return user;
	}

	@Test
	public void makeConfigurationReplacesOnlyGenericStatements() {
		open();
		// After rewriting, selectAll has dynamic SQL, while PlainMapper's annotated count keeps
		// its own source and still returns 3.
		assertTrue(configuration.getMappedStatement(USER_MAPPER + ".selectAll").getSqlSource() instanceof DynamicSqlSource);
		assertFalse(configuration.getMappedStatement(PlainMapper.class.getName() + ".count")
				.getSqlSource() instanceof DynamicSqlSource);
		assertEquals(3L, session.getMapper(PlainMapper.class).count());
		assertEquals(3L, mapper.selectAllCount());
	}

	@Test
	public void doInterceptReplacesOneStatement() {
		MapperHelper helper = new MapperHelper();
		assertTrue(helper.extendGenericMapper(UserMapper.class));
		assertFalse(helper.extendGenericMapper(PlainMapper.class));
		assertTrue(helper.isGenericMethod(USER_MAPPER + ".selectAll"));
		assertTrue(helper.isSupportedMethod(USER_MAPPER + ".insert"));
		assertFalse(helper.isGenericMethod(PlainMapper.class.getName() + ".count"));
		// An unknown mapper class just reports false, but an id with no namespace part makes
		// getMapperClass throw with the message checked below.
		assertFalse(helper.isGenericMethod("no.such.Mapper.selectAll"));
		try {
			helper.getMapperClass("selectAll");
			fail();
		} catch (RuntimeException e) {
			assertEquals("不支持的MappedStatement ID：selectAll", e.getMessage());
		}

		MappedStatement selectAll = configuration.getMappedStatement(USER_MAPPER + ".selectAll");
		MappedStatement count = configuration.getMappedStatement(PlainMapper.class.getName() + ".count");
		helper.doIntercept(selectAll);
		helper.doIntercept(count);
		// doIntercept changes only the statement passed in: selectList still has its provider
		// source, and PlainMapper's count is left as it was.
		assertTrue(selectAll.getSqlSource() instanceof DynamicSqlSource);
		assertFalse(count.getSqlSource() instanceof DynamicSqlSource);
		assertTrue(configuration.getMappedStatement(USER_MAPPER + ".selectList").getSqlSource() instanceof ProviderSqlSource);
		try (SqlSession plain = new SqlSessionFactoryBuilder().build(configuration).openSession()) {
			assertEquals("[1:tom:20, 2:amy:30, 3:bob:25]",
					plain.getMapper(UserMapper.class).selectAll().toString());
		}
	}

	@Test
	public void insertAndInsertSelective() {
		open();
		// A plain insert writes every column, so a null userName is stored as NULL rather than the
		// column default.
		assertEquals(1, mapper.insert(new User(4L, null, 40)));
		assertEquals("4:null:40", mapper.selectByPrimaryKey(4L).toString());
		// 空字符串和null字段不参与insertSelective，由列的默认值填充
		assertEquals(1, mapper.insertSelective(new User(5L, "", null)));
		assertEquals("5:anon:18", mapper.selectByPrimaryKey(5L).toString());
	}

	@Test
	public void updateByPrimaryKey() {
		open();
		// updateByPrimaryKey sets every column, so a null age overwrites 30 with NULL. The
		// selective update skips the empty userName, leaving amy with age 31, and row 3 is
		// untouched.
		assertEquals(1, mapper.updateByPrimaryKey(new User(1L, "tim", null)));
		assertEquals("1:tim:null", mapper.selectByPrimaryKey(1L).toString());
		assertEquals(1, mapper.updateSelectiveByPrimaryKey(new User(2L, "", 31)));
		assertEquals("2:amy:31", mapper.selectByPrimaryKey(2L).toString());
		assertEquals("3:bob:25", mapper.selectByPrimaryKey(3L).toString());
	}

	@Test
	public void deleteByKeyByExampleAndAll() {
		open();
		assertEquals(1, mapper.deleteByPrimaryKey(1L));
		// Non-null example fields are combined with AND: amy with age 30 matches row 2, while bob
		// with age 99 matches nothing and returns 0.
		assertEquals(1, mapper.delete(example("amy", 30, null)));
		assertEquals(0, mapper.delete(example("bob", 99, null)));
		assertEquals("[3:bob:25]", mapper.selectAll().toString());
		// Only row 3 is left at this point, so deleteAll reports one deleted row.
		assertEquals(1, mapper.deleteAll());
		assertEquals(0L, mapper.selectAllCount());
	}

	@Test
	public void selectByPrimaryKey() {
		open();
		User user = mapper.selectByPrimaryKey(2L);
		assertEquals("amy", user.getUserName());
		assertEquals(Integer.valueOf(30), user.getAge());
		assertEquals("3:bob:25", mapper.selectForUpdateByPrimaryKey(3L).toString());
		// A key with no matching row gives null rather than an exception.
		assertNull(mapper.selectByPrimaryKey(9L));
	}

	@Test
	public void selectByExampleOrdersOnlyWhenOrderClauseSet() {
		open();
		assertEquals("[2:amy:30]", mapper.selectList(example("amy", null, null)).toString());
		// An empty userName is not used as a condition, so all three rows come back ordered by
		// age: 30, 25, 20.
		assertEquals("[2:amy:30, 3:bob:25, 1:tom:20]", mapper.selectList(example("", null, "age DESC")).toString());
		assertEquals("2:amy:30", mapper.selectSingle(example(null, null, "age DESC")).toString());
		assertEquals("3:bob:25", mapper.selectSingle(example("bob", null, null)).toString());
		MappedStatement selectList = configuration.getMappedStatement(USER_MAPPER + ".selectList");
		// An empty order clause leaves out ORDER BY, while "age" is appended as given.
		assertFalse(selectList.getBoundSql(example(null, null, "")).getSql().contains("ORDER BY"));
		assertTrue(selectList.getBoundSql(example(null, null, "age")).getSql().contains("ORDER BY age"));
	}

	@Test
	public void selectCountByExampleAndAll() {
		open();
		// Age 25 matches only bob; the empty userName in the next call adds no condition, so all 3
		// rows count.
		assertEquals(1L, mapper.selectCount(example(null, 25, null)));
		assertEquals(3L, mapper.selectCount(example("", null, null)));
		assertEquals(3L, mapper.selectAllCount());
	}

	@Test
	public void selectPageWhicheverOfPageNoAndSizeIsSetFirst() {
		open();
		// Page 2 of size 2 ordered by id skips rows 1 and 2, leaving row 3. With the setters
		// called in the reverse order, page 1 by id DESC gives rows 3 and 2.
		User noFirst = example(null, null, "id");
		noFirst.setPageNo_(2);
		noFirst.setPageSize_(2);
		assertEquals("[3:bob:25]", mapper.selectPage(noFirst).toString());
		User sizeFirst = example(null, null, "id DESC");
		sizeFirst.setPageSize_(2);
		sizeFirst.setPageNo_(1);
		assertEquals("[3:bob:25, 2:amy:30]", mapper.selectPage(sizeFirst).toString());
	}
}
