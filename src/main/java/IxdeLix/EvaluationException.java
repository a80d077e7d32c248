package IxdeLix;

class EvaluationException extends Exception {
}
