package IxdeLix;

enum RequestKinds {
    BATCH
}
