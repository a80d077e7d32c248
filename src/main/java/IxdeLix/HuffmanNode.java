package IxdeLix;

class HuffmanNode {
	
	public HuffmanNode (int w, int sIndex) {
		weight      = w;
		symbolIndex = sIndex;
		left        = null;
		right       = null;
	}
	
	public HuffmanNode (HuffmanNode n0, HuffmanNode n1) {
		left        = n0;
		right       = n1;
		weight      = left.weight + right.weight;
		symbolIndex = -1;
	}
	
	public int weight;
	public int symbolIndex;
	public HuffmanNode left;
	public HuffmanNode right;
	
	public void writeCode (byte[] bits, int value) {
		if (left == null) {
			bits[symbolIndex] = (byte) value;
		} else {
			left.writeCode(bits, value + 1);
			right.writeCode(bits, value + 1);
		}
	}
}
