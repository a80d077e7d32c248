package IxdeLix;

class ChainedCodec extends BaseCodec {
	HeaderCodec headerCodec; 
	BodyCodec bodyCodec;   
	
	public ChainedCodec () {
		headerCodec = new HeaderCodec(); 
		bodyCodec   = new BodyCodec(); 
		tag        = 0x30;
	}
	
	@Override
	public void encodeTo(CodecBuffer buffer) throws CodecException {
		CodecBuffer temp = new CodecBuffer();
		headerCodec.encodeTo(temp);
		bodyCodec.encodeTo(temp);
		temp.wrap(tag);
		buffer.append(temp.toByteArray());
	}
	
	@Override
	protected int decodeFrom(byte[] data, int offset) {
		offset = headerCodec.decode(data, offset);      
		if (!headerCodec.complete) return offset;    
		offset = bodyCodec.decode(data, offset);        
		if (!bodyCodec.complete) return offset;   
		return decodeContent(data, offset); 
	}
}
