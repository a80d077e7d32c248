package IxdeLix;

// ContentInfo { contentType OBJECT IDENTIFIER, content [0] EXPLICIT ANY OPTIONAL }: ContentInfoElement's
// identifier and optional content, so a ContentInfo without content (as in a .p7b) reads and writes as it is.
class ContentValue extends ContentInfoElement {

    public ContentValue() {
    }

    public ContentValue(ContentParameters parameters) {
    }
}
