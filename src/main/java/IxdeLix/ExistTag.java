package IxdeLix;

/** rsb:exist(s), rsb:notnull */
class ExistTag extends ParentTag {
	ExistTag(ParseContext node) {
		super(node);
	}
}
