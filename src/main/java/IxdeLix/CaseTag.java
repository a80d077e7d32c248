package IxdeLix;

/** rsb:case */
class CaseTag extends ParentTag {
	CaseTag(ParseContext node) {
		super(node);
	}
}
