package IxdeLix;

// Kept as its own class (not renamed to BerElement): SetOfAttributeValuesWriter tests its items with instanceof AttributeValue.
class AttributeValue extends BerElement {
}
