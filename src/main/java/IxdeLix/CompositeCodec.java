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
    public void encode(AsnStream ap) throws DecompressException {
        AsnStream localAp = new AsnStream();
        primary.encode(localAp);
        secondary.encode(localAp);
        localAp.wrap(0x30);
        ap.append(localAp.toBytes());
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
