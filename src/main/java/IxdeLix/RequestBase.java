package IxdeLix;

public class RequestBase {
	public RequestBase() {
	}
}
