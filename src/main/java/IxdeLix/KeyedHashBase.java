package IxdeLix;

/**
 * Base class for keyed hash algorithms.
 */
public abstract class KeyedHashBase extends DigestBase
{

    /**
    * Key to be used for hashing this value
    */
    protected byte key[] = new byte[0];


    public KeyedHashBase()
    {
    }

    static public DigestBase createDefault()
        throws CryptoException
    {
        // create() always throws, so this always throws CryptoException.
        return KeyedHashBase.create("KeyedHashAlgorithm");
    }

    static public DigestBase create(String name)
        throws CryptoException
    {
        throw new CryptoException("Keyed hash algorithm " + name + " is not supported.");
    }


    public byte[] getKey()
    {
            // Returns a copy, so changing it leaves the stored key unchanged.
            return key.clone();
    }

    /** Sets the key to be used for hashing this value.
    */
    public void setKey(byte k[])
        throws CryptoException
    {
         // Stores a copy of k. A null k throws NullPointerException.
         key=k.clone();
    }
}
