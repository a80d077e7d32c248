package IxdeLix;

class CompositeCodec extends BaseCodec {
    BaseCodec     secondary;
    DefaultResponse primary;

    public CompositeCodec() {
        secondary = new BaseCodec();
        primary   = new DefaultResponse();
        tag = 0x30;
        secondary.setRequired(false);
    }

    @Override
    public void encode(CodecBuffer ap) throws CodecException {
        CodecBuffer localAp = new CodecBuffer();
        primary.encode(localAp);
        secondary.encode(localAp);
        localAp.wrapSequence();
        ap.append(localAp.toBytes());
    }

    @Override
    protected int decodeAt(byte[] buf, int pos) {
        pos = primary.decode(buf, pos);
        if (!primary.present) {
            return pos;
        }
        pos = secondary.decode(buf, pos);
        if (!secondary.present) {
            return pos;
        }
        secondary.finish();
        return decodeRest(buf, pos);
    }
}
