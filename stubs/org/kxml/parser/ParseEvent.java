/*
 * Stand-in for the old kXML 1 parser's event class (not served by any registry): the members
 * that platform.sdk.BackgroundService calls, filled by XmlParser from a served pull parser.
 */
package org.kxml.parser;

public class ParseEvent {
	private final int type;
	private final String name;
	private final String text;

	ParseEvent(int type, String name, String text) {
		this.type = type;
		this.name = name;
		this.text = text;
	}

	public int getType() {
		return type;
	}

	/** The element name of a start or end tag, null for text. */
	public String getName() {
		return name;
	}

	/** The text of a text event, null for a tag. */
	public String getText() {
		return text;
	}
}
