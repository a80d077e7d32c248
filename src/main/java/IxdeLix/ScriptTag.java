package IxdeLix;

/** rsb:script */
class ScriptTag extends ParentTag {
	ScriptTag(ParseContext node) {
		super(node);
	}
}
