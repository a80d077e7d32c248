package IxdeLix;

class PlaceholderElement extends FilterCodecStream
{
}
