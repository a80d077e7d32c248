/*
 * Runs an inflater as a small state machine. On the first call that finds input available, it
 * builds a SlidingWindow and InflaterStream. After that, each decodeChunk call copies decoded
 * bytes into outBuffer until the buffer is full or the stream ends. setOutput must be called
 * before that first call because the sink is handed to the window when it is created.
 */
package IxdeLix;

class DecompressStream extends InflaterBase{
    public DecompressStream(){
        decoder = null;
        output = null;
        window = null;
    }

    @Override
    protected boolean decodeChunk(){
        try{
        	switch(state){
        	case 0:
        		if(input.available() < 1)
        			return false;
        		window = new SlidingWindow(input, output);
        		decoder = new InflaterStream(window);
        		decoder.init();
        		state = STATE_READY;
        		break;

        	default:
        		throw new ComponentException(0xc7, "End of case statement!");

        	// After finish, the next call reports completion once; state 7 then makes every later
        	// call return false.
        	case STATE_DONE:
        		state = 7;
        		return true;

        	case STATE_READY:
        		break;

        	case 7:
        		return false;
        	}
        	do{
        		if(outBuffer.remaining() <= 0)
        			break;
        		int i = decoder.read();
        		if(i == -1){
        			state = 7;
        			return true;
        		}
        		outBuffer.write(i);
        	} while(true);
        	return false;
        }
        catch(ComponentException de){
        	// Code 0x82 is the out-of-input error raised while reading headers; it is reported as
        	// false rather than as a failure.
        	if(de.getCode() == 0x82)
        		return false;
        	else
        		throw de;
        }
        catch(Exception e){
        	throw new ComponentException(104, "Error decoding compressed data.");
        }
    }

    @Override
    public  void finish(){
        state = STATE_DONE;
    }

    public void setOutput(ByteSink sink){
        output = sink;
    }

    private InflaterStream decoder;
    private ByteSink output;
    private SlidingWindow window;
    protected static final int STATE_READY = 1;
    protected static final int STATE_DONE = 14;
}
