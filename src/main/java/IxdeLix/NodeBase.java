package IxdeLix;

/**
 * Base of the XML node records (XmlAttribute, ParseContext); cloneable.
 */
public class NodeBase implements Cloneable {
}
