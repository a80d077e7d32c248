package IxdeLix;

enum PropertyType {
	STRING
}
