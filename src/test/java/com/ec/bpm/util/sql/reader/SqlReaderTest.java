/*
 * Tests the readers that turn SQL text into tokens and builder elements. SqlReader yields the same
 * element kinds a SqlBuilder holds, so a read statement can be compared with a built one or
 * rendered and run again on H2. SqlTokenReader gives typed tokens with start offsets. It also
 * picks out parameter placeholders and skips any inside string literals.
 */
package com.ec.bpm.util.sql.reader;

import com.ec.bpm.util.reader.CachedToken;
import com.ec.bpm.util.reader.Token;
import com.ec.bpm.util.sql.SqlResource;
import com.ec.bpm.util.sql.SqlResourceReader;
import com.ec.bpm.util.sql.builder.Element;
import com.ec.bpm.util.sql.builder.SqlBuilder;
import com.ec.bpm.util.sql.builder.elements.Null;
import com.ec.bpm.util.sql.builder.elements.NumberValue;
import com.ec.bpm.util.sql.builder.elements.SqlElements;
import com.ec.bpm.util.sql.builder.elements.StringValue;
import com.ec.bpm.util.sql.builder.elements.Text;
import org.junit.jupiter.api.Test;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class SqlReaderTest {

	private static SqlBuilder builderOf(List<Element> elements) {
		SqlBuilder builder = new SqlBuilder();
		elements.forEach(builder::append);
		return builder;
	}

	@Test
	void readsSqlTextAsBuilderElements() throws Exception {
		List<Element> read = new SqlReader(new StringReader("select * from t where a = 'it''s' or b is null\n"
				+ "and c in (?, 12) order by d;\n")).readAll();
		// Quoted text becomes an unescaped StringValue, null becomes Null.Instance and 12 a
		// NumberValue, while ?, order, by, d and the semicolon stay plain Text.
		SqlBuilder expected = new SqlBuilder().selectAll().from("t").where().equalsTo("a", new StringValue("it's"))
				.or("b").append(SqlElements.Is).append(Null.Instance).and().in("c").startGroup().append(new Text("?"))
				.append(SqlElements.Comma).append(new NumberValue(12)).endGroup().append(new Text("order"))
				.append(new Text("by")).append(new Text("d")).append(new Text(";"));

		assertEquals(expected, builderOf(read));
		// Counting from select at 0, the parenthesis after in is element 15, and it is the shared
		// constant itself.
		assertSame(SqlElements.LeftParentheses, read.get(15));
	}

	@Test
	void tokenReaderGivesTypedTokens() throws Exception {
		SqlTokenReader reader = new SqlTokenReader(new StringReader(" a.b=?, 'x''?' "));
		List<String> tokens = new ArrayList<>();
		Token t;
		while ((t = reader.read()) != null) {
			tokens.add(t.getType() + ((CachedToken) t).getStr());
		}
		// The literal loses its quotes and its doubled quote, and the ? inside it is not a
		// separate token.
		assertEquals(List.of("0a", "2.", "0b", "0=", "3?", "2,", "1x'?"), tokens);

		List<Token> placeholders = SqlTokenReader.readAll(SqlTokenReader.ParameterPlaceHolder,
				new StringReader("'?' ?\n?"));
		// Offsets are zero-based and count the newline: the quoted ? at 1 is skipped, the others
		// sit at 4 and 6.
		assertEquals(List.of(4L, 6L), List.of(placeholders.get(0).getStartIdx(), placeholders.get(1).getStartIdx()));
	}

	@Test
	void twoCharacterOperatorsReadAsOneElementAndRunAgain() throws Exception {
		String sql = "SELECT id FROM item WHERE qty >= 5 AND qty<=12 AND id <> 3";
		List<Element> read = new SqlReader(new StringReader(sql)).readAll();
		// Elements 6, 10 and 14 are the operators, including <= written without spaces.
		assertSame(SqlElements.GreaterThanEqualsToOperator, read.get(6));
		assertSame(SqlElements.LessThanEqualsToOperator, read.get(10));
		assertSame(SqlElements.NotEqualsOperator, read.get(14));
		try (Connection c = DriverManager.getConnection("jdbc:h2:mem:;MODE=Oracle");
				Statement st = c.createStatement()) {
			st.execute("CREATE TABLE item (id INT, qty INT)");
			st.execute("INSERT INTO item VALUES (1, 4), (2, 5), (3, 12), (4, 13)");
			// Only item 2 has qty between 5 and 12 and an id other than 3; the original and the
			// re-rendered text must both select just it.
			for (String query : List.of(sql, builderOf(read).toString())) {
				try (ResultSet rs = st.executeQuery(query)) {
					assertTrue(rs.next());
					assertEquals(2, rs.getInt(1));
					assertFalse(rs.next());
				}
			}
		}
	}

	@Test
	void literalEndingTheTextStaysALiteral() throws Exception {
		// The closing quote is the last character of the input, yet the value still reads as a
		// literal.
		assertEquals(List.of(new Text("a"), SqlElements.EqualsOperator, new StringValue("x")),
				new SqlReader(new StringReader("a = 'x'")).readAll());
	}

	@Test
	void sqlResourceReaderReadsAClassPathFile() throws Exception {
		SqlResourceReader reader = SqlResource.read("com/ec/bpm/util/sql/item-by-name.sql");
		assertEquals(new SqlBuilder().select("name").from("item").where().equalsTo("name", "?"),
				builderOf(reader.readAll()));
		reader.close();
	}
}
