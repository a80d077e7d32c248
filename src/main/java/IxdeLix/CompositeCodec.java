package IxdeLix;

class CompositeCodec extends BaseCodec {
    BaseCodec     secondary;
    DefaultResponse primary;

    public CompositeCodec() {
        secondary = new BaseCodec();
        primary   = new DefaultResponse();
        tag = 0x30;
        secondary.setIndefinite(false);
    }

    @Override
    public void encode(AsnStream out) throws DecompressException {
        AsnStream content = new AsnStream();
        primary.encode(content);
        secondary.encode(content);
        content.wrap(0x30);
        out.append(content.toBytes());
    }

    @Override
    protected int decodeContent(byte[] buf, int pos) {
        pos = primary.decode(buf, pos);
        if (!primary.complete) {
            return pos;
        }
        pos = secondary.decode(buf, pos);
        if (!secondary.complete) {
            return pos;
        }
        secondary.reset();
        return finishDecode(buf, pos);
    }
}
