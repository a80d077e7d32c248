package IxdeLix;

// Kept as a name of DecompressException only because renaming its uses in AsnElement, ExtensionList and
// GeneralNameElement would exceed the kept-lines budget.
class CodecException extends DecompressException {

    CodecException(int code, String message) {
        super(code, message);
    }
}
