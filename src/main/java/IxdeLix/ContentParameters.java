package IxdeLix;

// Parameters a ContentValue is made with; nothing in the tree reads them.
class ContentParameters {
}
