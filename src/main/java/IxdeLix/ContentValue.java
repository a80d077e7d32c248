package IxdeLix;

// ContentInfo { contentType OBJECT IDENTIFIER, content [0] EXPLICIT ANY OPTIONAL }: the filter stream's
// identifier and optional trailer, so a ContentInfo without content (as in a .p7b) reads and writes as it is.
class ContentValue extends FilterCodecStream {

    public ContentValue() {
    }

    public ContentValue(ContentParameters parameters) {
    }
}
