/*
 * Stand-in for the old kXML 1 pull parser (not served by any registry): only the members that
 * platform.sdk.BackgroundService calls. The parsing itself is done by Android's
 * org.xmlpull.v1 parser (android.util.Xml).
 */
package org.kxml.parser;

import android.util.Xml;

import java.io.EOFException;
import java.io.IOException;
import java.io.Reader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlParser {
	private static final int END_TAG = 16;
	private static final int START_TAG = 64;
	private static final int TEXT = 128;

	private final XmlPullParser parser = Xml.newPullParser();
	private ParseEvent peeked;

	public XmlParser(Reader reader) throws IOException {
		try {
			parser.setInput(reader);
		} catch (XmlPullParserException e) {
			throw new IOException(e);
		}
	}

	/** Returns the next event without consuming it; the end of the document throws. */
	private ParseEvent peek() throws IOException {
		if (peeked == null) {
			try {
				int type = parser.next();
				if (type == XmlPullParser.END_DOCUMENT) {
					throw new EOFException("read past the end of the document");
				} else if (type == XmlPullParser.START_TAG) {
					peeked = new ParseEvent(START_TAG, parser.getName(), null);
				} else if (type == XmlPullParser.END_TAG) {
					peeked = new ParseEvent(END_TAG, parser.getName(), null);
				} else {
					peeked = new ParseEvent(TEXT, null, parser.getText());
				}
			} catch (XmlPullParserException e) {
				throw new IOException(e);
			}
		}
		return peeked;
	}

	public ParseEvent read() throws IOException {
		ParseEvent event = peek();
		peeked = null;
		return event;
	}

	/** Passes the prolog: whitespace before the first element. */
	public void skip() throws IOException {
		while (peek().getType() == TEXT && peek().getText().trim().length() == 0) {
			read();
		}
	}

	/** Reads the next event, which must be of the given type and, when given, name. */
	public ParseEvent read(int type, String namespace, String name) throws IOException {
		ParseEvent event = read();
		if (event.getType() != type || (name != null && !name.equals(event.getName()))) {
			throw new IOException("expected <" + name + "> but read " + event.getName());
		}
		return event;
	}
}
