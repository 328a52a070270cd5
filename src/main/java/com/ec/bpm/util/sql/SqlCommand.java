/*
 * Holds a command's SQL text and the argument helpers its subclasses share. prepareSql flattens
 * collection and array arguments into one value per placeholder, calling expendParameterPH to
 * widen the matching '?' in the query text. setParameter then binds each flattened value with a
 * type-specific JDBC setter. Subclasses must prepare the query returned by prepareSql, not
 * getQuery, or the placeholder count will not match the bound values. getDebugString inlines
 * values into the stored text for display only.
 */
package com.ec.bpm.util.sql;

import com.ec.bpm.util.Dates;
import com.ec.bpm.util.Guard;
import com.ec.bpm.util.Strings;
import com.ec.bpm.util.reader.Token;
import com.ec.bpm.util.sql.builder.elements.DateValue;
import com.ec.bpm.util.sql.builder.elements.Null;
import com.ec.bpm.util.sql.builder.elements.StringValue;
import com.ec.bpm.util.sql.reader.SqlTokenReader;

import java.io.IOException;
import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Base class of all other sql command
 */
public abstract class SqlCommand {

    private final String query;

    protected SqlCommand(String query) {
        Guard.argNotNull("query", query);
        this.query = query;
    }

    public String getQuery() {
        return query;
    }

    /**
     * Expend a parameter placeholder with additional parameters.
     * <p>
     * Note: The query is tokenized and the placeholder at the given token position is replaced by
     * the placeholder followed by the additional ones. Therefore, the position indicates the parameter,
     * not the character location of a question mark.
     *
     * @param position      the indicator to the n-th parameter in SQL.
     * @param count         the number of additional parameters to insert.
     * @param queryTemplate The query template.
     * @return the query with the n-th parameter placeholder expanded.
     * @throws IndexOutOfBoundsException if <em>n</em> is negative or not less than the number of the parameters in sql query.
     */
    public static String expendParameterPH(int position, int count, String queryTemplate) {
        List<Token> tokens = null;
        try {
            // Only placeholder tokens are requested, so the list index is the zero-based parameter
            // number.
            tokens = SqlTokenReader.readAll(SqlTokenReader.ParameterPlaceHolder, new java.io.StringReader(queryTemplate));
        } catch (IOException e) {
            throw new RuntimeException("Cannot parse the query");
        }

        // A position at or past the placeholder count throws here; a negative one throws from
        // tokens.get.
        if (tokens.size() <= position) {
            throw new IndexOutOfBoundsException();
        }

        Token t = tokens.get(position);
        // Example: 'a in (?) and b = ?' with position 0 and count 2 keeps 'a in (', writes '?, ?,
        // ?', then the text after the token, giving 'a in (?, ?, ?) and b = ?'.
        StringBuilder newSql = new StringBuilder(queryTemplate.substring(0, (int) t.getStartIdx()));
        newSql.append("?");
        newSql.append(Strings.repeat(", ?", count));
        newSql.append(queryTemplate.substring((int) (t.getStartIdx() + t.getLength())));

        return newSql.toString();
    }

    public String expendParameterPH(int position, int count) {
        return expendParameterPH(position, count, this.query);
    }

    public String getDebugString(Object... param) {
        if (param.length == 0) {
            return query;
        }

        StringBuilder resultSql = new StringBuilder(query.length() * 2);

        int paramPos = 0;
        // Every '?' character takes the next parameter, including one inside a quoted literal;
        // more '?' than parameters throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < query.length(); i++) {
            char c = query.charAt(i);

            if (c != '?') {
                resultSql.append(c);

            } else {
                Object p = param[paramPos++];

                if (p == null) {
                    resultSql.append(Null.Instance.getText());

                } else if (p instanceof java.util.Date) {
                    resultSql.append(new DateValue((java.util.Date) p).getText());

                } else if (p instanceof String) {
                    resultSql.append(new StringValue((String) p).getText());

                } else {
                    resultSql.append(p.toString());
                }
            }
        }

        return resultSql.toString();
    }

    protected String prepareSql(Object[] arguments, List<Object> actualArgs) {
        // paramPos is the zero-based index, in the query as expanded so far, of the placeholder
        // for the current argument.
        int paramPos = 0;
        String query = getQuery();

        // Example: 'x = ? and y in (?) and z = ?' with (1, [a, b, c], 2) widens the second '?' to
        // '?, ?, ?', moves paramPos from 1 to 4, and yields actualArgs [1, a, b, c, 2].
        for (Object o : arguments) {

            if (o instanceof Collection) {
                Collection collection = (Collection) o;

                // An empty collection leaves its '?' as is and binds null to it.
                if (collection.size() == 0) {
                    actualArgs.add(null);

                } else {
                    int additionalParameters = collection.size() - 1;

                    query = expendParameterPH(paramPos, additionalParameters, query);
                    paramPos += additionalParameters;

                    for (Object subObj : collection) {
                        actualArgs.add(subObj);
                    }
                }

            } else if (o != null && o.getClass().isArray()) {
                // Array.getLength and Array.get work on primitive arrays too, boxing each element,
                // so a byte[] is spread over placeholders like any array.
                int additionalParameters = Array.getLength(o) - 1;

                // A length of 0 gives -1 here: the '?' stays single and gets null.
                if (additionalParameters < 0) {
                    actualArgs.add(null);

                    // Empty array
                } else {
                    query = expendParameterPH(paramPos, additionalParameters, query);
                    paramPos += additionalParameters;

                    for (int i = 0; i <= additionalParameters; i++) {
                        actualArgs.add(Array.get(o, i));
                    }
                }

            } else {
                actualArgs.add(o);
            }

            // Counts the argument's own first placeholder; expansions were added above.
            paramPos++;
        }

        return query;
    }

    protected void setParameter(PreparedStatement statement, int argumentPosition, Object arg) throws SQLException {
        if (arg == null) {
            statement.setString(argumentPosition, null);

        } else if (arg instanceof String) {
            statement.setString(argumentPosition, arg.toString());

        } else if (arg instanceof Integer) {
            statement.setInt(argumentPosition, (Integer) arg);

        } else if (arg instanceof Long) {
            statement.setLong(argumentPosition, (Long) arg);

        } else if (arg instanceof java.util.Date) {
            // java.sql.Date and java.sql.Timestamp are subclasses of java.util.Date, so they also
            // take this branch.
            statement.setDate(argumentPosition, Dates.toSqlDate((java.util.Date) arg));

        } else if (arg instanceof BigDecimal) {
            statement.setBigDecimal(argumentPosition, (BigDecimal) arg);

        } else {
            statement.setObject(argumentPosition, arg);
        }
    }
}
