/* Stand-in for the outside SIP library: a scanner that reads a text one whitespace-separated word at a time. */
package org.zoolu.c;

public class o {

	private final String text;
	private int pos;

	public o(String text) {
		this.text = text == null ? "" : text;
	}

	/** Skips the next word and returns this parser. */
	public o z() {
		word();
		return this;
	}

	/** The next word, or "" at the end of the text. */
	public String A() {
		return word();
	}

	private String word() {
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos)))
			pos++;
		int start = pos;
		while (pos < text.length() && !Character.isWhitespace(text.charAt(pos)))
			pos++;
		return text.substring(start, pos);
	}
}
