/*
 * Builds a MyBatis session factory on an in-memory H2 database, runs schema.sql into it at init,
 * and looks users up through the mapper. The factory and the mapper come back in through setters,
 * so both must be set before init and test run.
 */
package tech.galdavik.feat.demo.mapper;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import org.apache.ibatis.datasource.pooled.PooledDataSource;
import org.apache.ibatis.jdbc.ScriptRunner;
import org.apache.ibatis.mapping.Environment;
import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;
import org.apache.ibatis.transaction.jdbc.JdbcTransactionFactory;

/**
 * MyBatis over an in-memory H2 database, filled from schema.sql at start.
 */
public class FeatOrmDemo {
    private SqlSessionFactory sessionFactory;
    private DemoMapper demoMapper;

    public SqlSessionFactory sessionFactory() {
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its last connection closes,
        // so the schema outlives the session used by init.
        PooledDataSource dataSource = new PooledDataSource("org.h2.Driver", "jdbc:h2:mem:feat;DB_CLOSE_DELAY=-1", "sa", "");
        Configuration configuration = new Configuration(new Environment("feat", new JdbcTransactionFactory(), dataSource));
        // Registers the annotated mapper so its @Select runs on this factory's sessions.
        configuration.addMapper(DemoMapper.class);
        return new SqlSessionFactoryBuilder().build(configuration);
    }

    public void setSessionFactory(SqlSessionFactory sessionFactory) {
        this.sessionFactory = sessionFactory;
    }

    public void setDemoMapper(DemoMapper demoMapper) {
        this.demoMapper = demoMapper;
    }

    public void init() throws Exception {
        // openSession(true) autocommits, so the script's statements persist without a commit call.
        try (SqlSession session = sessionFactory.openSession(true);
             Reader schema = new InputStreamReader(FeatOrmDemo.class.getResourceAsStream("/schema.sql"), StandardCharsets.UTF_8)) {
            ScriptRunner runner = new ScriptRunner(session.getConnection());
            // A null log writer silences the runner's per-statement output.
            runner.setLogWriter(null);
            runner.runScript(schema);
        }
    }

    public User test(String username) {
        return demoMapper.selectByUsername(username);
    }
}
