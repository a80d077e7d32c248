package IxdeLix;

class SoaTextCollector extends TextCollectorBase
{
    SoaTextCollector(Object context, String messageName, String prefix, String titlePadded,
                     String fileName, int formatType, int hostName, int transportType)
    {
        super(context, messageName, prefix, titlePadded, fileName, formatType, hostName, transportType);
    }

	@Override
	public void addText(String text)
    {
		texts.add(new CollectedValue(text));
	}

}
