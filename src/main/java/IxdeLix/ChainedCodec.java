package IxdeLix;

class ChainedCodec extends BaseCodec {
	BerElement headerCodec; 
	BerElement bodyCodec;   
	
	public ChainedCodec () {
		headerCodec = new BerElement(); 
		bodyCodec   = new BerElement(); 
		tag        = 0x30;
	}
	
	@Override
	public void encode(AsnStream buffer) throws DecompressException {
		AsnStream temp = new AsnStream();
		headerCodec.encode(temp);
		bodyCodec.encode(temp);
		temp.wrap(tag);
		buffer.append(temp.toBytes());
	}
	
	@Override
	protected int decodeContent(byte[] data, int offset) {
		offset = headerCodec.decode(data, offset);      
		if (!headerCodec.complete) return offset;    
		offset = bodyCodec.decode(data, offset);        
		if (!bodyCodec.complete) return offset;   
		return finishDecode(data, offset); 
	}
}
