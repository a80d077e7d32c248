package IxdeLix;

/**
 * A script tag made from an rsb: element of a parsed script.
 */
public class Tag {
	ParseContext node;

	Tag(ParseContext node) {
		this.node = node;
	}
}
