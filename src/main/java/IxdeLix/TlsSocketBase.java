package IxdeLix;

import java.io.IOException;
import java.net.Socket;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.Base64;

import javax.net.ssl.SSLSocket;

/**
 * TLS layer over a connected socket: settings, events to the listener, and
 * startTls, which runs the subclass's hooks and the JSSE handshake.
 */
abstract class TlsSocketBase
{
  String defaultAlgorithm = "";
  String trustAlgorithm = "";
  String protocol = "TLS";
  String provider = "";
  String trustProvider = "";
  ServerCertificate clientCertificate;
  ServerCertificate serverCertificate;
  // A server certificate the user trusts although the system does not.
  X509Certificate trustedCertificate;
  SSLSocket sslSocket;
  // Bits of protocolMask and the JSSE protocol each enables.
  int[] protocolFlags = { 0x30, 0xC0, 0x300, 0xC00, 0x3000 };
  String[] protocolNames = { "SSLv3", "TLSv1", "TLSv1.1", "TLSv1.2", "TLSv1.3" };
  int protocolMask = 0x3F00;
  final Object lock = new Object();
  // The owner; it may implement TlsCallback.
  Object owner;
  private final TlsEventListener listener;
  private ComponentException error;

  TlsSocketBase(TlsEventListener listener, Object owner) throws Exception
  {
    this.listener = listener;
    this.owner = owner;
  }

  protected abstract void initKeyManagers();

  protected abstract void initTrustManagers() throws ComponentException;

  protected abstract void createSslSocket(Socket sock, String host, boolean clientMode, boolean autoClose) throws ComponentException;

  /**
   * Wraps the connected socket in TLS (closing it with the TLS socket) and
   * runs the handshake; a rejected certificate or a failed handshake throws.
   */
  SSLSocket startTls(Socket sock, String host, boolean clientMode)
  {
    error = null;
    initKeyManagers();
    initTrustManagers();
    createSslSocket(sock, host, clientMode, true);
    configureProtocols(clientMode);
    try {
      log("Starting TLS handshake.");
      sslSocket.startHandshake();
    }
    catch (IOException e) {
      ComponentException te = new ComponentException(e);
      fireError(te);
      throw te;
    }
    return sslSocket;
  }

  protected void configureProtocols(boolean clientMode)
  {
    sslSocket.setUseClientMode(clientMode);
  }

  void log(String message)
  {
    if (listener != null) {
      listener.onWarning(message);
    }
  }

  void onSocketCreated()
  {
    if (sslSocket == null) {
      throw error != null ? error : new ComponentException("SSL socket could not be created.");
    }
    log("SSL socket created.");
  }

  void fireError(ComponentException e)
  {
    error = e;
    if (listener != null) {
      listener.onError(e.getCode(), e.getMessage());
    }
  }

  String encodeCertificate(X509Certificate cert) throws CertificateEncodingException
  {
    return Base64.getEncoder().encodeToString(cert.getEncoded());
  }

  void fireServerCertificate(byte[] cert, String subject, String issuer, String status, boolean[] accept)
  {
    if (listener != null) {
      listener.onCertificate(cert, subject, issuer, status, accept);
    }
  }

  void fireClientCertificate(byte[] cert, String subject, String issuer, String status, boolean[] accept)
  {
    if (listener != null) {
      listener.onCertificate(cert, subject, issuer, status, accept);
    }
  }
}
