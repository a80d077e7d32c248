package IxdeLix;

/** rsb:notexist(s), rsb:null */
class NotNullTag extends ParentTag {
	NotNullTag(ParseContext node) {
		super(node);
	}
}
