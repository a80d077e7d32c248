package IxdeLix;

import java.util.Vector;

/**
 * Collects texts, each wrapped in an item, in a list.
 */
abstract class TextCollectorBase {
	Object context;
	String type, prefix, message, format;
	int first, second, third;
	Vector texts = new Vector();

	TextCollectorBase(Object context, String type, String prefix, String message, String format, int first, int second,
			int third) {
		this.context = context;
		this.type = type;
		this.prefix = prefix;
		this.message = message;
		this.format = format;
		this.first = first;
		this.second = second;
		this.third = third;
	}

	public abstract void addText(String text);
}
