package IxdeLix;

class AlgorithmIdentifierElement extends BaseCodec {
    BaseCodec     parameters;
    DefaultResponse algorithm;

    public AlgorithmIdentifierElement() {
        parameters = new BaseCodec();
        algorithm   = new DefaultResponse();
        tag = 0x30;
        parameters.setIndefinite(false);
    }

    @Override
    public void encode(AsnStream out) throws ComponentException {
        AsnStream content = new AsnStream();
        algorithm.encode(content);
        parameters.encode(content);
        content.wrap(0x30);
        out.append(content.toBytes());
    }

    @Override
    protected int decodeContent(byte[] buf, int pos) {
        pos = algorithm.decode(buf, pos);
        if (!algorithm.complete) {
            return pos;
        }
        pos = parameters.decode(buf, pos);
        if (!parameters.complete) {
            return pos;
        }
        parameters.reset();
        return finishDecode(buf, pos);
    }
}
