package com.ec.bpm.util.sql.reader;

import com.ec.bpm.util.reader.CachedToken;
import com.ec.bpm.util.reader.ObjectReader;
import com.ec.bpm.util.sql.builder.Element;
import com.ec.bpm.util.sql.builder.elements.Null;
import com.ec.bpm.util.sql.builder.elements.NumberValue;
import com.ec.bpm.util.sql.builder.elements.SqlElements;
import com.ec.bpm.util.sql.builder.elements.StringValue;
import com.ec.bpm.util.sql.builder.elements.Text;

import java.io.IOException;
import java.io.Reader;
import java.math.BigDecimal;
import java.text.ParseException;

public class SqlReader extends ObjectReader<Element> {

	/**
	 * Tokenizing is delegated to a SqlTokenReader over the given reader.
	 */
	public SqlReader(Reader reader) {
		super(new SqlTokenReader(reader));
	}

	/**
	 * Reads one token as an element: a quoted literal as StringValue, NULL as Null, a token that
	 * SqlElements.parse knows as that constant, a number as NumberValue, anything else (names, ?,
	 * ; or .) as Text. Each token is one word, so "ORDER BY" comes as the Texts ORDER and BY.
	 * Returns null at the end of the input.
	 */
	@Override
	public Element read() throws IOException {
		CachedToken token = (CachedToken) tokenReader.read();
		if (token == null) {
			return null;
		} else if (token.getType() == SqlTokenReader.Literal) {
			return new StringValue(token.getStr());
		} else if (Null.Instance.getText().equalsIgnoreCase(token.getStr())) {
			return Null.Instance;
		}
		try {
			return SqlElements.parse(token.getStr());
		} catch (ParseException e) {
			// Not a keyword; a number or other text.
		}
		try {
			return new NumberValue(new BigDecimal(token.getStr()));
		} catch (NumberFormatException e) {
			return new Text(token.getStr());
		}
	}
}
