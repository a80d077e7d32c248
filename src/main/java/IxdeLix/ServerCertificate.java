package IxdeLix;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;

/**
 * A certificate (with its chain) as the TLS layer passes it around: Base64
 * DER certificates joined by CRLF, the first being the certificate itself.
 */
class ServerCertificate
{
  private final X509Certificate[] chain;
  PrivateKey privateKey;

  ServerCertificate(byte[] encoded) throws CertificateException
  {
    String text = new String(encoded, StandardCharsets.ISO_8859_1).trim();
    String[] parts = text.length() == 0 ? new String[0] : text.split("\r\n");
    CertificateFactory factory = CertificateFactory.getInstance("X.509");
    chain = new X509Certificate[parts.length];
    for (int n = 0; n < parts.length; n++) {
      byte[] der = Base64.getMimeDecoder().decode(parts[n]);
      chain[n] = (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(der));
    }
  }

  String getSignatureAlgorithm()
  {
    return chain.length > 0 ? chain[0].getSigAlgName() : "";
  }

  String getAlias()
  {
    return chain.length > 0 ? chain[0].getSubjectX500Principal().getName() : "";
  }

  String getPublicKeyAlgorithm()
  {
    return chain.length > 0 ? chain[0].getPublicKey().getAlgorithm() : "";
  }

  Certificate[] getCertificateChain()
  {
    return chain.clone();
  }

  PrivateKey getPrivateKey()
  {
    return privateKey;
  }
}
