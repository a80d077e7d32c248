/*
 * Parses a DER-encoded DSA private key into the inherited p, q, g and x, then sets the algorithm
 * name. The outer sequence is entered and its first element read. If the next element carries bit
 * 0x10, that first element is treated as an algorithm identifier whose OID is skipped and whose
 * parameters become a new stream for p, q and g. The private value x is then read from the outer
 * stream, unwrapped once more when its element carries bits 0x03.
 */
package IxdeLix;

import java.math.BigInteger;

class DsaPrivateKey extends DsaKeyBase
{
  DsaPrivateKey(byte[] der, String algorithm)
  {
    try
    {
      // Parse key.
      AsnStream stream = new AsnStream(der);
      AsnStream seq = stream;
      byte[] content = null;

      // A failure here is reported as code 280 with the password message, the same as any
      // non-component failure further down.
      try
      {
        stream.enterSequence();
        content = stream.readContent();
      }
      catch (Exception ex)
      {
        throw new ComponentException(280, "Error decoding key: password was incorrect.");
      }

      // Bit 0x10 on the following element selects the wrapped layout; otherwise the first element
      // read is itself p, and seq stays the outer stream.
      if ((stream.peekClassTag() & 0x10) == 16)
      {
        // keyAlgorithm.
        AsnStream algoStream = new AsnStream(content);
        algoStream.readOid();
        content = algoStream.readContent();

        // privateKey.
        seq = new AsnStream(content);
        content = seq.readContent();
      }

      // p comes from the content already read, and q and g from the next two elements of seq.
      if ((seq.peekClassTag() & 2) == 2)
      {
        p = new BigInteger(1, content);
        q = new BigInteger(1, seq.readContent());
        g = new BigInteger(1, seq.readContent());

        // After the parameters, x is read from the outer stream, not from seq.
        content = stream.readContent();

        if ((stream.peekClassTag() & 3) == 3)
        {
          // For some reason this is preceded by "00".
          byte leadingByte = content[0];
          // Drops the first content byte, then enters the sequence inside the remainder to reach
          // the integer holding x.
          stream = new AsnStream(ByteUtil.copyOf(content, 1, content.length - 1));
          stream.enterSequence();
          content = stream.readContent();
        }

        if ((stream.peekClassTag() & 2) == 2)
        {
          x = new BigInteger(1, content);
        }
        else
        {
          throw new ComponentException(280, "Unknown ASN.1 format for DSA key.");
        }
      }
      else
      {
        throw new ComponentException(280, "Unknown ASN.1 format for DSA key.");
      }
    }
    catch (ComponentException ex)
    {
      throw ex;
    }
    catch (Exception ex)
    {
      throw new ComponentException(280, "Error decoding key: password was incorrect.");
    }

    setAlgorithm(algorithm);
  }
}
