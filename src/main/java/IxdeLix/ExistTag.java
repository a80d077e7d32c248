package IxdeLix;

/** rsb:exist(s), rsb:notnull */
class ExistTag extends ParentTag {
	ExistTag(XmlElement node) {
		super(node);
	}
}
