/*
 * Builds SQL with a fluent builder and checks both the rendered text and the rows it selects or
 * updates on an in-memory H2 database in Oracle mode. Values.toValue turns Java values into
 * literals. Renderers lay the same element stack out on one line or with line breaks.
 * SqlElements.parse maps keyword text to shared constants.
 */
package com.ec.bpm.util.sql.builder;

import com.ec.bpm.util.sql.builder.elements.SqlElements;
import com.ec.bpm.util.sql.builder.elements.Values;
import org.junit.jupiter.api.Test;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.ParseException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class SqlBuilderTest {

	private static final Date March4 = Date.from(Instant.parse("2021-03-04T00:00:00Z"));

	private static List<Integer> ids(Statement st, String sql) throws Exception {
		List<Integer> ids = new ArrayList<>();
		try (ResultSet rs = st.executeQuery(sql)) {
			while (rs.next()) {
				ids.add(rs.getInt(1));
			}
		}
		return ids;
	}

	@Test
	void builtSqlRunsOnH2() throws Exception {
		SqlBuilder query = new SqlBuilder().select("id").from("t").where().startGroup()
				.equalsTo("d", Values.toValue(March4)).or().equalsTo("name", Values.toValue("it's")).endGroup()
				.and().not().isNull("name").and().greaterThan("id", "0");
		SqlBuilder in = new SqlBuilder().select("id").from("t").where().in("id").startGroup()
				.append(Values.toValue(2)).append(SqlElements.Comma).append(Values.toValue(3L)).endGroup()
				.and().notEqualsTo("id", "3").or().isNotNull("d").and().like("name", "'c%'");
		SqlBuilder update = new ConditionBuilder(new SqlBuilder().update("t").set())
				.equalsTo("name", Values.toValue(null)).where().lessThanOrEqualsTo("id", Values.toValue(1.0));

		// A Date becomes a TO_DATE call and the single quote inside it's is doubled.
		assertEquals("SELECT id FROM t WHERE ( d = TO_DATE('2021-03-04T00:00:00', 'YYYY-MM-DD\"T\"HH24:MI:SS')"
				+ " OR name = 'it''s' ) AND NOT name IS NULL AND id > 0", query.toString());
		assertEquals("UPDATE t SET name = NULL WHERE id <= 1.0", update.toString());
		try (Connection c = DriverManager.getConnection("jdbc:h2:mem:;MODE=Oracle");
				Statement st = c.createStatement()) {
			st.execute("CREATE TABLE t (id INT, name VARCHAR(20), d DATE)");
			st.execute("INSERT INTO t VALUES (1, 'a', DATE '2021-03-04'), (2, 'it''s', NULL), (3, 'c', NULL)");
			// Row 1 matches on d and row 2 on the name it's; row 3 matches neither, and all rows
			// have a name.
			assertEquals(List.of(1, 2), ids(st, query.toString()));
			// AND binds tighter than OR: row 2 is in (2,3) and not 3, row 3 fails id <> 3, and no
			// row has both a date and a name like c%.
			assertEquals(List.of(2), ids(st, in.toString()));
			assertEquals(1, st.executeUpdate(update.toString()));
			// The update nulled row 1's name, so NOT name IS NULL now drops it.
			assertEquals(List.of(2), ids(st, query.toString()));
		}
	}

	@Test
	void valuesRejectUnsupportedObjects() {
		assertThrows(IllegalArgumentException.class, () -> Values.toValue(new Object()));
	}

	@Test
	void advancedRendererLaysOutClausesAndGroups() {
		SqlBuilder sql = new SqlBuilder().selectAll().from("t").where().startGroup().equalsTo("a", "1")
				.or().equalsTo("b", "2").endGroup();
		AdvancedSqlRenderer renderer = new AdvancedSqlRenderer();
		renderer.setConditionStartsANewLineEnabled(true);
		// The expected layout puts WHERE on a line by itself and starts the OR condition on a new,
		// deeper line.
		renderer.setWhereTakesOneLineEnabled(true);

		assertEquals(sql.toString(), sql.render(new OneLineSqlRenderer()));
		assertEquals(String.join(String.format("%n"), "SELECT *", "FROM t", "WHERE", "    ( a = 1",
				"        OR b = 2", "    )"), sql.render(renderer));
	}

	@Test
	void parseAndEvaluateUseTheSharedConstants() throws Exception {
		assertSame(SqlElements.OrderBy, SqlElements.parse("order by"));
		// Only the full two-word keyword parses; a lone order fails.
		assertThrows(ParseException.class, () -> SqlElements.parse("order"));

		SqlBuilder evaluated = new SqlBuilder().where().evaluate("a", "is not null").and().evaluate("b", "~", "c");
		SqlBuilder built = new SqlBuilder().where().isNotNull("a").and("b ~ c");
		// Index 2 follows WHERE and a, so evaluate maps known operator text to the shared
		// constant.
		assertSame(SqlElements.IsNotNullOperator, evaluated.getSqlStack().get(2));
		assertEquals("WHERE a IS NOT NULL AND b ~ c", evaluated.toString());
		// The two builders differ in how the last condition was added, and sqlEquals reports them
		// as unequal.
		assertFalse(evaluated.sqlEquals(built));
		assertTrue(new SqlBuilder(evaluated).sqlEquals(new ConditionBuilder(evaluated)));
		assertEquals(new SqlBuilder(evaluated).hashCode(), evaluated.hashCode());
	}
}
