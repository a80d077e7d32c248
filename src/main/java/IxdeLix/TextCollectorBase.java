package IxdeLix;

import java.util.Vector;

/**
 * Collects texts, each wrapped in an item, in a list.
 */
abstract class TextCollectorBase {
	Vector texts = new Vector();

	TextCollectorBase(Object context, String type, String prefix, String message, String format, int first, int second,
			int third) {
	}

	public abstract void addText(String text);
}
