package IxdeLix;

class BaseCodec extends AsnElement {

}
