package IxdeLix;

/** rsb:case */
class CaseTag extends ParentTag {
	CaseTag(XmlElement node) {
		super(node);
	}
}
