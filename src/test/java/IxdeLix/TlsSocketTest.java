package IxdeLix;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Date;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.TBSCertificate;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator;
import org.junit.Test;

// SslSocketLayer over a loopback TLS server with a self-signed certificate made here.
public class TlsSocketTest
{
    static X509Certificate cert;
    static SSLContext serverContext;

    static synchronized void makeServerContext() throws Exception
    {
        if (serverContext != null) {
            return;
        }
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(2048);
        KeyPair kp = gen.generateKeyPair();
        X500Name name = new X500Name("CN=localhost");
        AlgorithmIdentifier alg = new AlgorithmIdentifier(PKCSObjectIdentifiers.sha256WithRSAEncryption, DERNull.INSTANCE);
        V3TBSCertificateGenerator tbsGen = new V3TBSCertificateGenerator();
        tbsGen.setSerialNumber(new ASN1Integer(BigInteger.ONE));
        tbsGen.setIssuer(name);
        tbsGen.setSubject(name);
        tbsGen.setStartDate(new Time(new Date(System.currentTimeMillis() - 60000)));
        tbsGen.setEndDate(new Time(new Date(System.currentTimeMillis() + 86400000L)));
        tbsGen.setSignature(alg);
        tbsGen.setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(kp.getPublic().getEncoded()));
        TBSCertificate tbs = tbsGen.generateTBSCertificate();
        Signature sig = Signature.getInstance("SHA256withRSA");
        sig.initSign(kp.getPrivate());
        sig.update(tbs.getEncoded());
        byte[] der = new DERSequence(new ASN1Encodable[] { tbs, alg, new DERBitString(sig.sign()) }).getEncoded();
        cert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
        char[] pw = "pw".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(null, null);
        ks.setKeyEntry("server", kp.getPrivate(), pw, new X509Certificate[] { cert });
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        serverContext = SSLContext.getInstance("TLS");
        serverContext.init(kmf.getKeyManagers(), null, null);
    }

    /** Serves one connection that writes a line; returns the port. */
    static int serveOnce() throws Exception
    {
        makeServerContext();
        SSLServerSocket server = (SSLServerSocket) serverContext.getServerSocketFactory()
            .createServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Thread t = new Thread(() -> {
            try (SSLServerSocket s = server; SSLSocket c = (SSLSocket) s.accept()) {
                c.getOutputStream().write("hello over tls\n".getBytes());
                c.getOutputStream().flush();
                c.getInputStream().read();
            }
            catch (Exception e) {
                // the client refused the certificate
            }
        });
        t.setDaemon(true);
        t.start();
        return server.getLocalPort();
    }

    static class Events implements TlsEventListener
    {
        final boolean accept;
        String subject;
        String status;
        byte[] certificate;
        String error;

        Events(boolean accept)
        {
            this.accept = accept;
        }

        public void onCertificate(byte[] cert, String subject, String issuer, String status, boolean[] ok)
        {
            this.certificate = cert;
            this.subject = subject;
            this.status = status;
            ok[0] = accept;
        }

        public void onError(int code, String message)
        {
            error = message;
        }

        public void onPrompt(String message)
        {
        }

        public void onWarning(String message)
        {
        }

        public void onStatusCode(int code, String message)
        {
        }
    }

    @Test
    public void handshakeAcceptedThroughServerCertificateEvent() throws Exception
    {
        int port = serveOnce();
        Events events = new Events(true);
        SslSocketLayer layer = new SslSocketLayer(events, null);
        Socket plain = new Socket(InetAddress.getLoopbackAddress(), port);
        try (SSLSocket tls = layer.startTls(plain, "localhost", true)) {
            BufferedReader in = new BufferedReader(new InputStreamReader(tls.getInputStream()));
            assertEquals("hello over tls", in.readLine());
            tls.getOutputStream().write('x');
        }
        assertEquals("CN=localhost", events.subject);
        assertTrue(events.status, events.status.startsWith("Certificate is not trusted by the system"));
        assertEquals(Base64.getEncoder().encodeToString(cert.getEncoded()), new String(events.certificate));
        assertEquals("CN=localhost", layer.serverCertificate.getAlias());
    }

    @Test
    public void handshakeRefusedWhenEventRejects() throws Exception
    {
        int port = serveOnce();
        Events events = new Events(false);
        SslSocketLayer layer = new SslSocketLayer(events, null);
        try (Socket plain = new Socket(InetAddress.getLoopbackAddress(), port)) {
            layer.startTls(plain, "localhost", true);
            fail();
        }
        catch (ComponentException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("PKIX path building failed"));
            assertEquals(e.getMessage(), events.error);
        }
        assertEquals("CN=localhost", events.subject);
    }

    @Test
    public void userTrustedCertificateAcceptedWithoutEvent() throws Exception
    {
        int port = serveOnce();
        SslSocketLayer layer = new SslSocketLayer(null, null);
        layer.trustedCertificate = cert;
        try (SSLSocket tls = layer.startTls(new Socket(InetAddress.getLoopbackAddress(), port), "localhost", true)) {
            assertEquals("hello over tls", new BufferedReader(new InputStreamReader(tls.getInputStream())).readLine());
        }
    }
}
