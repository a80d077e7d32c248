package IxdeLix;

/** rsb:map */
class MapTag extends Tag {
	MapTag(XmlElement node) {
		super(node);
	}
}
