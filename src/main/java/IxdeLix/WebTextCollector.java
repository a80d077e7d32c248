/*
 * Stores each added text, wrapped in a CollectedValue, in a Vector created on first use. The
 * constructor only forwards all its arguments to the base class.
 */
package IxdeLix;

import java.util.Vector;

class WebTextCollector extends TextCollectorBase {

    public WebTextCollector(Object context, String type, String prefix,
                            String message, String format, int pageCount,
                            int maxMessages, int payloadLimit) {
        super(context, type, prefix, message, format, pageCount, maxMessages,
                payloadLimit);
    }

    @Override
    public void addText(String text) {

        if (texts == null) {
            texts = new Vector();
        }

        texts.add(new CollectedValue(text));
    }

}
