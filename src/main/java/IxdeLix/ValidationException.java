package IxdeLix;

// Kept as a name of DecompressException only because renaming its uses in ChainedDecoder, ExtendedCodec and
// SetOfAttributeValuesWriter would exceed the kept-lines budget.
class ValidationException extends DecompressException {

    ValidationException(int code, String message) {
        super(code, message);
    }
}
