package IxdeLix;

class CollectedValue {
	String text;

	CollectedValue(String text) {
		this.text = text;
	}
}
