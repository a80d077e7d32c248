package IxdeLix;

import java.util.Enumeration;

/**
 * Splits str on delims; hasMoreTokens caches the next start position in nextStart for nextToken to
 * reuse.
 */
class Tokenizer implements Enumeration {
	private boolean skipLeading;
	private boolean returnDelims;
	private boolean peeked;
	/**
	 * Characters above the highest delimiter cannot be delimiters, which lets the checks skip
	 * indexOf.
	 */
	private char maxDelimChar;
	private String str;
	private String delims;
	private int nextStart;
	private int pos;
	private int length;

	Tokenizer() {
		this.skipLeading = true;
		this.reset();
	}

	/**
	 * Resets this tokenizer to an empty string with the default whitespace
	 * delimiters.
	 */
	public void reset() {
		this.str = "";
		this.pos = 0;
		this.nextStart = -1;
		this.peeked = false;
		this.length = 0;
		this.delims = " \t\n\r\f";
		this.returnDelims = false;
		this.skipLeading = true;
	}

	public String nextString() {
		return this.nextToken();
	}

	private void computeMaxDelimiter() {
		if (this.delims == null) {
			this.maxDelimChar = 0;
			return;
		}

		char max = 0;
		for (int i = 0; i < this.delims.length(); ++i) {
			final char c = this.delims.charAt(i);
			if (max < c) {
				max = c;
			}
		}
		this.maxDelimChar = max;
	}

	/**
	 * Initializes the tokenizer.
	 * 
	 * @param str
	 *            the string to be parsed.
	 * @param delims
	 *            the delimiters.
	 * @param returnDelims
	 *            a flag indicating whether to return the delimiters as tokens.
	 */
	Tokenizer(String str, String delims, boolean returnDelims) {
		this.skipLeading = true;
		this.pos = 0;
		this.nextStart = -1;
		this.peeked = false;
		this.str = str;
		this.length = str.length();
		this.delims = delims;
		this.returnDelims = returnDelims;
		this.computeMaxDelimiter();
		this.skipLeading = true;
	}

	/**
	 * Skips delimiters starting from a position.
	 */
	private int skipDelimiters(int startpos) {
		if (this.delims == null) {
			this.delims = "";
		}
		int i = startpos;
		if (!this.skipLeading) {
			return i;
		}
		// With returnDelims the delimiters are tokens themselves, so none are skipped.
		while (!this.returnDelims && i < this.length) {
			final char c = this.str.charAt(i);
			if (c > this.maxDelimChar || this.delims.indexOf(c) < 0) {
				break;
			}
			++i;
		}
		return i;
	}

	/**
	 * Skips ahead from a position and finds the next delimiter.
	 */
	private int scanToken(int startpos) {
		int i;
		for (i = startpos; i < this.length; ++i) {
			final char c = this.str.charAt(i);
			if (c <= this.maxDelimChar && this.delims.indexOf(c) >= 0) {
				break;
			}
		}
		// A token starting on a delimiter becomes that one delimiter, e.g. "a,b" with "," yields
		// "a", ",", "b".
		if (this.returnDelims && startpos == i) {
			final char c = this.str.charAt(i);
			if (c <= this.maxDelimChar && this.delims.indexOf(c) >= 0) {
				++i;
			}
		}
		return i;
	}

	/**
	 * Returns true if more tokens are available.
	 */
	public boolean hasMoreTokens() {
		this.nextStart = this.skipDelimiters(this.pos);
		return this.nextStart < this.length;
	}

	/**
	 * Returns the next token.
	 */
	public String nextToken() {
		// The position cached by hasMoreTokens is reused unless none is cached or peeked is set.
		this.pos = ((this.nextStart < 0 || this.peeked) ? this.skipDelimiters(this.pos) : this.nextStart);
		this.peeked = false;
		this.nextStart = -1;
		if (this.pos >= this.length) {
			// At the end, an empty string is returned instead of throwing.
			return "";
		}
		final int start = this.pos;
		this.pos = this.scanToken(this.pos);
		// Without skipLeading, the delimiter after the token is consumed here and excluded from
		// the token.
		if (!this.skipLeading) {
			++this.pos;
			return this.str.substring(start, this.pos - 1);
		}
		return this.str.substring(start, this.pos);
	}

	/**
	 * Returns true if more tokens are available.
	 */
	public boolean hasMoreElements() {
		return this.hasMoreTokens();
	}

	/**
	 * Returns the next token.
	 */
	public Object nextElement() {
		return this.nextToken();
	}
}
