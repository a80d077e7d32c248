package IxdeLix;

/** rsb:connector */
class ConnectorTag extends ParentTag {
	ConnectorTag(XmlElement node) {
		super(node);
	}
}
