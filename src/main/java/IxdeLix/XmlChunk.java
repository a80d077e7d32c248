package IxdeLix;

/**
 * A piece of XML input handed to XmlDocument in parts.
 */
public class XmlChunk {
}
