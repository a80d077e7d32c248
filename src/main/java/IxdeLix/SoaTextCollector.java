/*
 * Passes all constructor arguments to TextCollectorBase and stores each added text as a
 * CollectedValue in the inherited texts collection.
 */
package IxdeLix;

class SoaTextCollector extends TextCollectorBase
{
    SoaTextCollector(Object context, String type, String prefix, String message,
                     String format, int first, int second, int third)
    {
        super(context, type, prefix, message, format, first, second, third);
    }

	@Override
	public void addText(String text)
    {
		texts.add(new CollectedValue(text));
	}

}
