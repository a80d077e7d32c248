package IxdeLix;

/**
 * TLS events of the HTTP client: the server certificate (set accept[0]) and TLS status.
 */
public interface HttpEventListener {
  void onDataReceived(byte[] certificate, String subject, String issuer, String status, boolean[] accept);

  void onLocation(String status);
}
