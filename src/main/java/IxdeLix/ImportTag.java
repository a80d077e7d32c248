package IxdeLix;

/** rsb:import */
class ImportTag extends Tag {
	ImportTag(ParseContext node) {
		super(node);
	}
}
