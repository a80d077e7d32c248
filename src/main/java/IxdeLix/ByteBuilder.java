/*
 * Growable byte buffer whose content is buffer[0..length). Append, replace and remove calls shift
 * bytes in place, and ensureCapacity grows the array to a quarter over the needed size. Static
 * helpers search and compare plain arrays, and the instance search methods run the same helpers
 * over the filled region only. Strings go in and out through ByteUtil with the charset set by
 * setCharset. toArray and subArray return new arrays, while getBuffer hands out the backing array,
 * which is usually longer than length.
 */
package IxdeLix;

class ByteBuilder
{	
	private byte[] buffer;
	private int start;
	private int length;
	private String charset;

	/**
	 * Starts with 256 bytes and initialCapacity -1, so reset keeps whatever array the builder has
	 * grown to.
	 */
	ByteBuilder ( ) 
	{	
		buffer = new byte[256];
		initialCapacity = -1;
	}

	ByteBuilder ( String s ) 
	{ 
		this( ByteUtil.stringToBytes(s) );
	}

	ByteBuilder ( byte[] buffer )
	{ 
		this( buffer, 0, buffer.length);
	}

	ByteBuilder ( byte[] buffer, int start, int length)
	{	
		// buffer is still null here, so assign takes a fresh copy of the source range.
		this.initialCapacity = -1;
		assign(buffer, start, length);
	}

	/**
	 * A fixed size is remembered so that reset can bring the array back to it after growth.
	 */
	ByteBuilder ( int size) 
	{	
		buffer = new byte[size];
		initialCapacity = size;
	}	

	ByteBuilder setCharset(String charSet) 
	{
		this.charset = charSet;
		return this;
	}

	/**
	 * Only length is cleared; old bytes stay in the array and are simply outside the content
	 * range.
	 */
	void reset()
	{
		length = 0;
		if (initialCapacity != -1 )
		{
		   if( buffer.length != initialCapacity )
		   {
			  buffer = new byte[initialCapacity];
		   }
		}
	}


	/**
	 * The existing array is reused only when it is strictly longer than length; otherwise
	 * ByteUtil.copyOf supplies a new one. Any earlier content is replaced, not appended to.
	 */
	ByteBuilder assign(byte[] source, int start,int length)
	{
		if (buffer != null && buffer.length > length)
		{
		   System.arraycopy(source, start, buffer, 0, length);
		}
		else
		{
		   buffer = ByteUtil.copyOf( source, start, length );
		}
		this.length = length;
		return this;
	}

	ByteBuilder assign(byte[] buffer, int length)
	{
		return assign(buffer, 0, length);
	}

	ByteBuilder assign(byte[] buffer)
	{
		return assign(buffer,buffer.length);
	}

	ByteBuilder setString(String source)
	{
		return assign(ByteUtil.getBytes( source, charset));
	}

	/**
	 * On an empty builder this replaces the contents; once anything is stored it appends instead.
	 */
	ByteBuilder setBytes( byte[] source )
	{
		return ( length == 0 ? assign( source ) : appendBytes( source )) ;
	}

	ByteBuilder setBytes( byte[] source, int start, int length )
	{
		// appendBytes takes an exclusive end index, so start + length converts the count into that
		// form.
		return (this.length == 0 ? assign(source, start, length) : appendBytes(source, start, start + length) );
	}

	/**
	 * -1 means reset has no size to restore; any other value is the array size reset returns to.
	 */
	private int initialCapacity;

	ByteBuilder appendBuffer(ByteBuilder other)
	{
		appendBytes(other.toArray() );
		return this;
    }
	
	ByteBuilder appendString(String source) throws ComponentException
	{
		return appendBytes( ByteUtil.getBytes(source,charset));
	}

	ByteBuilder appendBytes(byte[] source )
	{
		return appendBytes( source, 0, source.length );
	}
	
	/**
	 * end is exclusive, so appendBytes(src, 2, 5) copies three bytes. A null source leaves the
	 * builder unchanged.
	 */
	ByteBuilder appendBytes(byte[] source,int start, int end)
	{
		if( source != null)
		{
		   int length = end - start;
		   ensureCapacity(length);
		   System.arraycopy(source, start, buffer, this.length, length);
		   this.length += length;
		}
		return this;
	}

	ByteBuilder appendInt( int value )
	{
		return appendBytes( ByteUtil.intToBytes( value ));
	}

	ByteBuilder appendFixedInt ( int value, int length) 
	{
		return appendBytes( ByteUtil.intToFixedBytes(value,length));
	}

	ByteBuilder appendLong( long value )
	{
		return appendBytes( ByteUtil.longToBytes( value, 8 ));
	}

	ByteBuilder appendByte(byte value) 
	{
		ensureCapacity(1);
		buffer[length++] = value;
		return this;
	}

	/**
	 * Ranges that are empty, reversed or past length are ignored. For example, with length 10,
	 * removeRange(2, 5) moves bytes 5..9 down to index 2 and leaves length 7.
	 */
	ByteBuilder removeRange( int start, int end)
	{
		if (!(0 <= start && start < end && end <= length))
		{
		   return this;
		}
		System.arraycopy(buffer, end, buffer, start, length - end);

		length -= (end - start);
		return this;
	}
		
	ByteBuilder  removeFrom( int start )
	{
		return removeRange(start, length);
	}
	
	/**
	 * Replaces every match at or after fromIndex. Searching resumes just past each inserted
	 * replacement, so a replacement that contains the pattern is not matched again. Example:
	 * pattern of 2 bytes and replacement of 3 bytes found at index 4 gives matchEnd 6,
	 * replacementEnd 7 and delta 1, so the tail moves right by one byte.
	 */
	ByteBuilder replace( byte[] pattern, byte[] with, int fromIndex )
	{
		if( !(0 <= fromIndex && fromIndex < length))
		{
		   return this;
		}

		while (true)
		{
		   int start = indexOfFrom( pattern, fromIndex );
		   if (start == -1)
		   {
			  return this;
		   }

		   int matchEnd = start + pattern.length;
		   int replacementEnd = start + with.length;
		   int delta = (replacementEnd - matchEnd);

		   ensureCapacity( delta);

		   // The tail is shifted before the replacement is written, so the bytes after the match
		   // are not overwritten.
		   System.arraycopy(buffer,  matchEnd, buffer, replacementEnd, this.length - matchEnd);
		   System.arraycopy(with, 0, buffer, start, with.length);

		   fromIndex = start + with.length;
		   length += delta;
		}
	}

	ByteBuilder replace( byte[] pattern, byte[] with )
	{
		return replace(pattern, with, 0);
	}

	/**
	 * Example: with length 250, adding 10 bytes needs 260, so the new array holds 260 + 65 = 325
	 * bytes. Only the first length bytes are carried over.
	 */
	private void ensureCapacity(int additionalBytes )
	{

      int needed = length + additionalBytes;

      if (buffer.length < needed)
      {
         byte[] oldBuffer = buffer;
         buffer = new byte[needed + needed / 4];
         System.arraycopy(oldBuffer, 0,buffer, 0, length);
      }
	}

	static boolean startsWith(byte[] b, byte[] prefix)
	{
		if (b.length < prefix.length)
		{
			return false;
		}
		for (int i = 0; i < prefix.length; i++)
		{
			if (b[i] != prefix[i])
			{
				return false;
			}
		}
		return true;
	}

	static boolean endsWith(byte[] b, byte[] suffix)
	{
		if (b.length < suffix.length)
		{
			return false;
		}
		for (int i = 1; i <= suffix.length; i++)
		{
			if (b[b.length - i] != suffix[suffix.length - i])
			{
				return false;
			}
		}
		return true;
	}

	static int indexOfFrom(byte[] b, byte[] pattern, int from)
	{
		return indexOfRange(b, pattern, from, b.length);
	}

	/**
	 * end is one past the last start index at which the pattern still fits before to. With to 10
	 * and a 3-byte pattern, starts 0..7 are tried. An empty pattern always yields -1.
	 */
	static int indexOfRange(byte[] b, byte[] pattern, int from, int to )
	{
		int end = to - pattern.length + 1;
		if (pattern.length == 0 || end < 0)
		{
			return -1;
		}
		byte firstByte = pattern[0];

		for (int i = from; i < end; i++)
		{
			if (b[i] == firstByte)
			{
				int j = 1;
				while (j < pattern.length)
				{
					if (b[i + j] != pattern[j])
					{
						break;
					}
					j++;
				}
				if (j == pattern.length)
				{
					return i;
				}
			}
		}
		return -1;
	}

	static int indexOf(byte[] b, byte[] pattern)
	{
		return indexOfRange(b, pattern, 0, b.length);
	}

	int indexOfFrom(byte[] pattern, int from)
	{
		return indexOfRange(buffer, pattern, from, length);
	}

	int indexOfRange(byte[] pattern, int from, int to)
	{
		return indexOfRange(buffer, pattern, from, to);
	}

	int indexOf(byte[] pattern)
	{
		return indexOfRange(buffer,pattern, 0, length);
	}

	/**
	 * Scans start positions downward from from - (pattern.length - 1) while they stay above to.
	 * Callers pass -1 as to so that index 0 is still checked.
	 */
	static int lastIndexOfRange(byte[] b, byte[] pattern, int from, int to)
	{
		int end = from - (pattern.length - 1);
		if (end < 0)
		{
			return -1;
		}
		byte firstByte = pattern[0];

		for (int i = end; i > to; i--)
		{
			if (b[i] == firstByte)
			{
				int j = 1;
				while (j < pattern.length)
				{
					if (b[i + j] != pattern[j])
					{
						break;
					}
					j++;
				}
				if (j == pattern.length)
				{
					return i;
				}
			}
		}
		return -1;
	}

	static int lastIndexOf(byte[] b, byte[] pattern)
	{
		return lastIndexOfRange(b, pattern, b.length - 1, -1);
	}

	int lastIndexOfFrom(byte[] pattern, int from)
	{
		return lastIndexOfRange(buffer,pattern, from, -1);
	}

	int lastIndexOf(byte[] pattern)
	{
		return lastIndexOfRange(buffer, pattern, length -1, -1);
	}

	byte byteAt(int index)
	{
		return buffer[index];
	}

	byte[] toArray()
	{
	   byte[] temp = new byte[length];
	   System.arraycopy(buffer, 0, temp, 0, length);
	   return temp;
	}

	byte[] subArray(int start, int end)
	{
		byte[] temp = new byte[end - start];
		System.arraycopy(buffer,start,temp,0,end - start);
		return temp;
	}
		
	byte[] subArrayFrom(int start)
	{
		return subArray(start, length);
	}

	int getLength()
	{
		return length;
	}

	byte[] getBuffer()
	{
		return buffer;
	}

	/**
	 * Two null arrays count as unequal, the same as a null on one side.
	 */
	static boolean arrayEquals(byte[] b1, byte[] b2)
	{
		if (b1 != null && b2 != null && b1.length == b2.length)
		{
			for(int i = 0; i < b1.length; i++)
			{
				if(b1[i] != b2[i])
				{
					return false;
				}
			}
			return true;
		}
		return false;
	}

	
	/**
	 * Negative offsets are clamped to 0 instead of rejected, and a region that runs past either
	 * array's end gives false.
	 */
	static boolean regionMatches(byte[] b1, int i1, byte[] b2, int i2, int len)
	{
		if (b1 == null || b2 == null)
		{
			return false;
		}
		if ( i1 < 0 )
		{
			i1 = 0;
		}
		if ( i2 < 0 )
		{
			i2 = 0;
		}
		if ( b1.length - i1 < len || b2.length - i2 < len)
		{
			return false;
		}
		for(int i = 0; i < len; i++)
		{
			if(b1[i1 + i] != b2[i2 + i])
			{
				return false;
			}
		}
		return true;
	}

	static int indexOfArray(byte[] searchValue, byte[][] targets)
    {
       for (int i = 0; i < targets.length; i++)
       {
          if(ByteBuilder.arrayEquals(searchValue,targets[i]))
          {
             return i;
          }
       }
       return -1;
    }

@Override
	public String toString( ) 
	{
		// Decodes without the builder's charset, unlike substring and decode.
		return ByteUtil.decodeString(buffer,0, length);
	}

	public String substring(int start, int end)
	{
		return ByteUtil.decode( buffer, start, end - start,charset);
	}

	public String decode() throws ComponentException  
	{
		return ByteUtil.decode( buffer,0,length, charset);
	}
}
