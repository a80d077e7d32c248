package IxdeLix;

// Its own class: SetOfAttributeValuesWriter tests its items with instanceof AttributeValue.
class AttributeValue extends BerElement {
}
