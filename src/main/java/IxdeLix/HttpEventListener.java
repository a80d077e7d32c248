package IxdeLix;

/**
 * TLS events of the HTTP client: the server certificate (set accept[0]) and TLS status.
 */
public interface HttpEventListener {
  void onServerCertificate(byte[] certificate, String subject, String issuer, String status, boolean[] accept);

  void onTlsStatus(String status);
}
