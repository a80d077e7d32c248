package IxdeLix;

/**
 * A transform the engine runs for a call or include path.
 */
interface Transformable {
	TransformState getInfo(RequestContext context) throws AdoQbposException;

	void execute(RequestContext context, boolean transact) throws AdoQbposException;

	void setPath(String path);
}
