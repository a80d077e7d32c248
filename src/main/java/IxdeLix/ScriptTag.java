package IxdeLix;

/** rsb:script */
class ScriptTag extends ParentTag {
	ScriptTag(XmlElement node) {
		super(node);
	}
}
