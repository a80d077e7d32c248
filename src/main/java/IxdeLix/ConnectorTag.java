package IxdeLix;

/** rsb:connector */
class ConnectorTag extends ParentTag {
	ConnectorTag(ParseContext node) {
		super(node);
	}
}
