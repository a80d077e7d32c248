package IxdeLix;

/** rsb:import */
class ImportTag extends Tag {
	ImportTag(XmlElement node) {
		super(node);
	}
}
