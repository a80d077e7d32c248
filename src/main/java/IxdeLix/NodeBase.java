package IxdeLix;

/**
 * Base of the XML node records (XmlAttribute, XmlElement); cloneable.
 */
public class NodeBase implements Cloneable {
}
