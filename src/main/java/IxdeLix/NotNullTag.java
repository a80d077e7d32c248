package IxdeLix;

/** rsb:notexist(s), rsb:null */
class NotNullTag extends ParentTag {
	NotNullTag(XmlElement node) {
		super(node);
	}
}
