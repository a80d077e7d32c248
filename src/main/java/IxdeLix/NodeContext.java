package IxdeLix;

import java.util.List;
import java.util.Vector;

/**
 * The context an operation run by a transform sees: its inputs are the instance scope, its rows go to the owner's output.
 */
class NodeContext extends OperationContext {
	private RequestContext owner;
	private Scope scope;
	private List fields = new Vector();

	NodeContext(RequestContext owner, Scope scope, Scope pathBase, Scope attributeScope, ColumnSpec output) {
		super(owner);
		this.owner = owner;
		this.scope = scope;
		this.inputs = scope.getAttributes();
		this.pathAttributes = pathBase.getAttributes();
		this.contextAttributes = attributeScope.getAttributes();
		this.output = output;
		this.attributes = owner.attributes;
	}

	ColumnSpec getScope() {
		return scope;
	}

	List getFields() {
		return fields;
	}

	/** Outputs the last field handed to this context as a row. */
	void advance() throws AdoQbposException {
		output.addAll(((ColumnSpec) fields.get(fields.size() - 1)).attrs);
		pushRow();
	}

	public void pushRow() throws AdoQbposException {
		((OperationContext) owner).pushRow();
		output = owner.getOutput();
	}
}
