package IxdeLix;

/** rsb:default */
class DefaultTag extends ParentTag {
	DefaultTag(ParseContext node) {
		super(node);
	}
}
