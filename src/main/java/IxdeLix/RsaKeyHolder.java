/*
 * Holds the numbers of an RSA key and turns them into key objects through a KeyFactory. Subclasses
 * fill the BigInteger fields, and initKeys then builds a public key when the public exponent is
 * set and a private key when the private exponent is set. A private key takes the CRT form when
 * the public exponent and both primes are known, and any missing CRT values are computed from
 * them. Otherwise it takes the plain modulus-and-exponent form.
 */
package IxdeLix;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

abstract class RsaKeyHolder extends KeyHolderBase
{
    protected BigInteger modulus;
    protected BigInteger publicExponent;
    protected BigInteger privateExponent;
    protected BigInteger primeP;
    protected BigInteger primeQ;
    protected BigInteger primeExponentP;
    protected BigInteger primeExponentQ;
    protected BigInteger crtCoefficient;
    
    protected RsaKeyHolder() {
        modulus = null;
        publicExponent = null;
        privateExponent = null;
        primeP = null;
        primeQ = null;
        primeExponentP = null;
        primeExponentQ = null;
        crtCoefficient = null;
        keyFormat = 1;
    }
    
    protected void initKeys(final String provider) throws ComponentException {
        // A modulus is always required, but either exponent alone is enough. Both checks throw
        // error 280 before the key factory is created.
        if (modulus == null) {
            throw new ComponentException(280, "RSA key data contained no modulus.");
        }
        if (publicExponent == null && privateExponent == null) {
            throw new ComponentException(280, "RSA key data contained no public or private values.");
        }
        try {
            final KeyFactory factory = createKeyFactory("RSA", provider);
            if (publicExponent != null) {
                publicKey = factory.generatePublic(new RSAPublicKeySpec(modulus, publicExponent));
            }
            if (privateExponent != null) {
                if (publicExponent != null && primeP != null && primeQ != null) {
                    // Missing CRT parts are derived and stored back in the fields: dP = d mod
                    // (p-1), dQ = d mod (q-1), qInv = q^-1 mod p. For example, p=5, q=11, d=27
                    // gives dP=3, dQ=7, qInv=1.
                    if (primeExponentP == null) {
                        primeExponentP = privateExponent.mod(primeP.subtract(BigInteger.ONE));
                    }
                    if (primeExponentQ == null) {
                        primeExponentQ = privateExponent.mod(primeQ.subtract(BigInteger.ONE));
                    }
                    if (crtCoefficient == null) {
                        crtCoefficient = primeQ.modInverse(primeP);
                    }
                    privateKey = factory.generatePrivate(new RSAPrivateCrtKeySpec(modulus, publicExponent, privateExponent, primeP, primeQ, primeExponentP, primeExponentQ, crtCoefficient));
                }
                else {
                    privateKey = factory.generatePrivate(new RSAPrivateKeySpec(modulus, privateExponent));
                }
            }
        }
        catch (Exception ex) {
            // Any failure from the factory, including key data it rejects, is reported as error
            // 280 with this fixed message.
            throw new ComponentException(280, "Could not validate RSA key data.");
        }
    }
}
