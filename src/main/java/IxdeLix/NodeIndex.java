package IxdeLix;

/**
 * Registry of pre-computed nodes whose output columns are known without running them.
 * The tree holds no pre-computed node, so every node is run.
 */
class NodeIndex {
	static int indexOf(CommandInterface node) {
		return -1;
	}

	static void setScope(Scope scope, int index) {
	}

	static ColumnSpec[] getColumns(int index) {
		return new ColumnSpec[0];
	}
}
