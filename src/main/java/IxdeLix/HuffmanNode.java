package IxdeLix;

class HuffmanNode {
	
	public HuffmanNode (int w, int symbol) {
		weight      = w;
		symbolIndex = symbol;
		left        = null;
		right       = null;
	}
	
	public HuffmanNode (HuffmanNode leftChild, HuffmanNode rightChild) {
		left        = leftChild;
		right       = rightChild;
		weight      = left.weight + right.weight;
		symbolIndex = -1;
	}
	
	public int weight;
	public int symbolIndex;
	public HuffmanNode left;
	public HuffmanNode right;
	
	public void writeCode (byte[] lengths, int depth) {
		if (left == null) {
			lengths[symbolIndex] = (byte) depth;
		} else {
			left.writeCode(lengths, depth + 1);
			right.writeCode(lengths, depth + 1);
		}
	}
}
