package IxdeLix;

/*
 * One request of a batch (an XxxRq element) and, once the batch ran, its XxxRs answer.
 */
class BatchItem {
    String request;
    String response = "";
    int statusCode;
    String statusMessage = "";

    BatchItem(String request) {
        this.request = request;
    }
}
