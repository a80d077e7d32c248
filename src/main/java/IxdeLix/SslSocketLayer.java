/*
 * Builds TLS sockets with the JDK's SSLContext on top of already connected sockets, in client or
 * server mode. initKeyManagers and initTrustManagers prepare the managers that createSslSocket
 * passes to SSLContext.init. configureProtocols then enables only those requested protocols that
 * the socket supports. The client certificate is supplied through ClientKeyManager. Every system
 * trust manager is wrapped, so each peer certificate is reported through the fire methods, whose
 * accepted flag decides the outcome regardless of the system verdict.
 */
package IxdeLix;

import java.net.Socket;
import java.security.KeyStore;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Vector;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509KeyManager;
import javax.net.ssl.X509TrustManager;

class SslSocketLayer
  extends TlsSocketBase
{
  private SSLContext sslContext;
  private KeyManager[] keyManagers;
  private X509TrustManager[] trustManagers;
  
  SslSocketLayer(TlsEventListener listener, Object app)
    throws Exception
  {
    super(listener, app);
    try
    {
      // Both trust factory lookups use this algorithm; if the lookup fails, the inherited value
      // stays.
      this.defaultAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
      this.trustAlgorithm = this.defaultAlgorithm;
    }
    catch (Exception ee) {}
    try
    {
      SSLContext sslContext = SSLContext.getInstance(this.protocol);
      sslContext.init(null, null, null);
    }
    catch (Exception ee) {}
  }
  
  @Override
  protected void initKeyManagers()
  {
    // Without a client certificate the key managers are null, which SSLContext.init treats as a
    // request for its default key managers.
    if (this.clientCertificate != null) {
      this.keyManagers = new X509KeyManager[] { new ClientKeyManager() };
    } else {
      this.keyManagers = null;
    }
  }
  
  @Override
  protected void initTrustManagers()
    throws ComponentException
  {
    try
    {
      TrustManager[] trustManagers = null;
      
      this.trustManagers = null;
      // An empty trustProvider takes the factory from the default provider; otherwise the named
      // provider must supply it, or the lookup fails and is reported as ComponentException.
      if (this.trustProvider.length() == 0)
      {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(this.trustAlgorithm);
        // A null KeyStore makes the factory use the platform's default trusted certificates.
        factory.init((KeyStore)null);
        trustManagers = factory.getTrustManagers();
      }
      else
      {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(this.trustAlgorithm, this.trustProvider);
        factory.init((KeyStore)null);
        trustManagers = factory.getTrustManagers();
      }
      // Each manager is cast to X509TrustManager; one of another kind fails the cast and ends up
      // as ComponentException.
      this.trustManagers = new X509TrustManager[trustManagers.length];
      for (int n = 0; n < trustManagers.length; n++) {
        this.trustManagers[n] = new TrustManagerWrapper((X509TrustManager)trustManagers[n]);
      }
    }
    catch (Exception e)
    {
      throw new ComponentException(e);
    }
  }
  
  @Override
  protected void createSslSocket(Socket sock, String host, boolean clientMode, boolean autoClose)
    throws ComponentException
  {
    try
    {
      // Server mode builds a new context on every call, while client mode builds one only the
      // first time and reuses it, so managers set up later are not picked up in client mode.
      if ((!clientMode) || (this.sslContext == null))
      {
        // An empty provider or * selects the default provider for the protocol.
        if ((this.provider.length() == 0) || (this.provider.equals("*"))) {
          this.sslContext = SSLContext.getInstance(this.protocol);
        } else {
          this.sslContext = SSLContext.getInstance(this.protocol, this.provider);
        }
        this.sslContext.init(this.keyManagers, this.trustManagers, null);
      }
      // Without a host name, the peer's IP address is passed to the socket factory as the host.
      if ((host == null) || (host.trim().length() == 0)) {
        host = sock.getInetAddress().getHostAddress();
      }
      int port = sock.getPort();
      
      log("Creating SSL socket.");
      // The factory layers TLS over the existing socket; autoClose decides whether closing the TLS
      // socket also closes sock.
      this.sslSocket = ((SSLSocket)this.sslContext.getSocketFactory().createSocket(sock, host, port, autoClose));
    }
    catch (Exception e)
    {
      // Failures are reported through fireError rather than thrown, and onSocketCreated runs
      // afterwards either way.
      fireError(new ComponentException(e));
    }
    onSocketCreated();
  }
  
  @Override
  protected void configureProtocols(boolean clientMode)
  {
    super.configureProtocols(clientMode);
    
    // Relies on sslSocket having been set by createSslSocket.
    String[] avail = this.sslSocket.getSupportedProtocols();
    
    Vector enabledProtocols = new Vector();
    // A protocol whose flag bit is set in protocolMask is enabled only if the socket supports its
    // exact name; if two flags are set but only one name appears in avail, only that one is
    // enabled, and the inner break adds each name once.
    for (int n = 0; n < this.protocolFlags.length; n++) {
      if ((this.protocolMask & this.protocolFlags[n]) != 0) {
        for (int m = 0; m < avail.length; m++) {
          if (this.protocolNames[n].equals(avail[m]))
          {
            enabledProtocols.addElement(this.protocolNames[n]);
            break;
          }
        }
      }
    }
    log("Enabling requested protocols.");
    this.sslSocket.setEnabledProtocols((String[])enabledProtocols.toArray(new String[enabledProtocols.size()]));
  }
  
  class ClientKeyManager
    implements X509KeyManager
  {
    /**
     * Offers the client certificate's alias when its signature algorithm ends with any requested
     * key type, so SHA256withRSA matches RSA; otherwise no certificate is offered.
     */
    public String chooseClientAlias(String[] keyType, Principal[] issuers, Socket socket)
    {
      synchronized (SslSocketLayer.this.lock)
      {
        if (SslSocketLayer.this.clientCertificate != null)
        {
          String signatureAlgorithm = SslSocketLayer.this.clientCertificate.getSignatureAlgorithm();
          for (int n = 0; n < keyType.length; n++) {
            if (signatureAlgorithm.endsWith(keyType[n])) {
              return SslSocketLayer.this.clientCertificate.getAlias();
            }
          }
          return null;
        }
        return null;
      }
    }
    
    public String[] getClientAliases(String keyType, Principal[] issuers)
    {
      return null;
    }
    
    public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket)
    {
      synchronized (SslSocketLayer.this.lock)
      {
        // The server side matches on the public key algorithm name instead, for example a key type
        // of RSA.
        if ((SslSocketLayer.this.clientCertificate != null) && (SslSocketLayer.this.clientCertificate.getPublicKeyAlgorithm().endsWith(keyType))) {
          return SslSocketLayer.this.clientCertificate.getAlias();
        }
        return null;
      }
    }
    
    public String[] getServerAliases(String keyType, Principal[] issuers)
    {
      return null;
    }
    
    /**
     * The alias is ignored: the chain comes from clientCertificate, is empty when there is none,
     * and is null after a failure reported through fireError.
     */
    public X509Certificate[] getCertificateChain(String alias)
    {
      X509Certificate[] chain = null;
      try
      {
        Certificate[] certs = SslSocketLayer.this.clientCertificate != null ? SslSocketLayer.this.clientCertificate.getCertificateChain() : null;
        chain = new X509Certificate[certs != null ? certs.length : 0];
        for (int n = 0; n < chain.length; n++) {
          chain[n] = ((X509Certificate)certs[n]);
        }
      }
      catch (Exception e)
      {
        SslSocketLayer.this.fireError(new ComponentException(e));
        chain = null;
      }
      return chain;
    }
    
    /**
     * Also ignores the alias; a failure is reported and yields null.
     */
    public PrivateKey getPrivateKey(String alias)
    {
      try
      {
        return SslSocketLayer.this.clientCertificate != null ? SslSocketLayer.this.clientCertificate.getPrivateKey() : null;
      }
      catch (Exception e)
      {
        SslSocketLayer.this.fireError(new ComponentException(e));
      }
      return null;
    }
  }
  
  class TrustManagerWrapper
    implements X509TrustManager
  {
    private X509TrustManager delegate = null;
    
    public TrustManagerWrapper(X509TrustManager delegate)
    {
      this.delegate = delegate;
    }
    
    // Checks the chain with the system trust manager, then lets the user decide.
    private void verify(X509Certificate[] chain, String authType, boolean server)
      throws CertificateException
    {
      // message records each verdict, and ce keeps the system's exception so it can be rethrown if
      // the peer is finally refused.
      String certData = "";
      String certSubject = "";
      String certIssuer = "";
      String message = "";
      CertificateException ce = null;
      try
      {
        if (server) {
          this.delegate.checkServerTrusted(chain, authType);
        } else {
          this.delegate.checkClientTrusted(chain, authType);
        }
        message = "Certificate is trusted by the system";
      }
      catch (CertificateException e)
      {
        message = "Certificate is not trusted by the system because \"" + e.getMessage() + "\"";
        ce = e;
      }
      if ((chain != null) && (chain.length > 0))
      {
        // Only the leaf certificate is encoded and described unless the owner asks for the full
        // chain.
        X509Certificate cert = chain[0];
        certData = SslSocketLayer.this.encodeCertificate(cert);
        certSubject = cert.getSubjectDN().toString();
        certIssuer = cert.getIssuerDN().toString();
        // For server checks, a leaf equal to trustedCertificate overrides the system's rejection.
        if ((server) && (ce != null) && (cert.equals(SslSocketLayer.this.trustedCertificate)))
        {
          message = "Certificate is trusted by the user";
          ce = null;
        }
        if ((SslSocketLayer.this.owner instanceof TlsCallback))
        {
          TlsCallback cb = (TlsCallback)SslSocketLayer.this.owner;
          if (cb.wantsFullChain()) {
            // The remaining certificates are appended after the leaf, separated by CRLF.
            for (int n = 1; n < chain.length; n++) {
              certData = certData + "\r\n" + SslSocketLayer.this.encodeCertificate(chain[n]);
            }
          }
        }
      }
      // A one-element array lets the fired handler change the verdict; it starts true only if no
      // rejection remains.
      boolean[] accepted = { ce == null ? true : false };
      if (server)
      {
        byte[] cert = ByteUtil.stringToBytes(certData);
        // The server's certificate is stored on the layer before the handler sees it.
        SslSocketLayer.this.serverCertificate = new ServerCertificate(cert);
        SslSocketLayer.this.fireServerCertificate(cert, certSubject, certIssuer, message, accepted);
      }
      else
      {
        SslSocketLayer.this.fireClientCertificate(ByteUtil.stringToBytes(certData), certSubject, certIssuer, message, accepted);
      }
      if (!accepted[0]) {
        // The system's exception is rethrown when there is one; otherwise the rejection came from
        // the handler alone.
        throw ce != null ? ce : new CertificateException("Server not trusted by the user");
      }
    }
    
    public void checkServerTrusted(X509Certificate[] chain, String authType)
      throws CertificateException
    {
      verify(chain, authType, true);
    }
    
    public void checkClientTrusted(X509Certificate[] chain, String authType)
      throws CertificateException
    {
      verify(chain, authType, false);
    }
    
    public X509Certificate[] getAcceptedIssuers()
    {
      // Issuers come unchanged from the wrapped system manager.
      return this.delegate.getAcceptedIssuers();
    }
  }
}
