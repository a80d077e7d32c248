package IxdeLix;

/**
 * Base of the XML node records (XmlAttribute); cloneable.
 */
public class NodeBase implements Cloneable {
}
