package IxdeLix;

class HeaderNames {
	static final String COOKIE = "Cookie";
}
