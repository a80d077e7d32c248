package IxdeLix;

/**
 * A transform bound to a named command, which is looked up in the request context when first
 * needed.
 */
public class XmlTransform 
  implements Transformable {
  private String name;
  private String sourcePath = "";
  private String pathSuffix = "";

  private Attributes attributes = new Attributes();

  private CommandInterface node;

  private TransformState state = null;



  public XmlTransform(String path)
    throws AdoQbposException {
    this.sourcePath = path;
    // One-element array used as an output parameter for the parsed name.
    String[] name = new String[1];

    CommonUtils.parsePath(path, attributes, name);

    this.name = name[0];
  }

  public XmlTransform(CommandInterface command)
    throws AdoQbposException {
    node = command;
    name = CommonUtils.getNodeName(command);
  }

  public TransformState getInfo(RequestContext context) throws
    AdoQbposException {
    // Built once and cached, so later calls return the same state.
    if (state == null) {
      state = new TransformState(name);
      // Resolve the node and take over its namespaces
      node = context.getCommand(name);

      String info = node.describe();
      if (info != null) {
        state.setNamespaces(info);
      }
    }
    return state;
  }

  public void setPath(String path) {
    this.pathSuffix = path;
  }




  public void execute(RequestContext context, boolean transact)
      throws AdoQbposException {

    // Clear the attributes
    attributes = new Attributes();

    // If we haven't retrieved our node yet, then do so now
    if (node == null) {

      // Resolve the node by name
      node = context.getCommand(name);


    }
    // Load up the attributes for this path to use them
    CommonUtils.parsePath(sourcePath + pathSuffix, attributes, null);

    // Now execute as normal
    process(node, context);
  }

  private void runNode(CommandInterface node, NodeContext context)
      throws AdoQbposException {
    // Check index
    int index = NodeIndex.indexOf(node);

    // A result of -1 means the node is not indexed, and it then runs itself.
    if (index != -1) {
      // setup a scope holding all columns of this object.
      // Set the scope so NodeIndex can access it.
      NodeIndex.setScope(new Scope(
          ( (Scope) context.getScope()).getAttributes().find("*", true)),
                              index);

      // Get the specs of all indexed columns.
      ColumnSpec[] specs = NodeIndex.getColumns(
          index);

      // Hand each column to the context and advance it.
      for (int i = 0; i < specs.length; i++) {
        context.getFields().add(specs[i]);
        context.advance();
      }

    } else {
      node.execute(context);
    }

  }



  public void process(CommandInterface node, RequestContext context)
      throws AdoQbposException {

    // Creates the state here when process runs before getInfo.
    if (state == null) {
      state = new TransformState(name);
      String info = node.describe();
      if (info != null) {
        state.setNamespaces(info);
      }
    }
    // Info mode only writes state information and never runs the node.
    if (context.options.mode != null &&
        context.options.mode.equals("info")) {
      state.writeInfo(context);
    } else {


      // Add attributes for this file that we have cached
      attributes.merge(context.getAttributes());

      // Get the working set of attributes from the state
      Attributes instanceAttributes = this.state.resolveAttributes(
        attributes, context);
      // Merge the static attributes unless the state already did
      if(!state.attributesMerged){
        // Static attributes are merged only if the state has not merged them already.
        instanceAttributes.merge(attributes);
      }

      // Set the instance attribs as the current set for this scope

      Scope scope = new Scope(instanceAttributes);

      Scope pathBase = new Scope(context.getPathAttributes());

      // Create a scope for attribute references.
      Scope attributeScope = new Scope(context.getContextAttributes());

      // Set our attributes as the current set (for use in path resolution)
      Attributes contextAttrs = context.getContextAttributes();

      // Set the prefix for this
      String prefix = state.getPrefix();
      // The prefix is applied only when it is not empty.
      if(!CommonUtils.isEmpty(prefix)){
          pathBase.setPrefix(prefix);
      }

      try {

        // _path holds the top of the path stack while the node runs and is cleared in finally.
        contextAttrs.setValue("_path", (String) context.pathStack.peek());

        NodeContext nodeContext = new NodeContext(
          context, scope, pathBase, attributeScope,
          context.getOutput());

        runNode(node, nodeContext);
      } catch (Exception err) {
        // Parse and fatal errors pass through unchanged.
        if (err instanceof ParseException) {
          throw (ParseException) err;
        } else if (err instanceof FatalTransformException) {
          throw (FatalTransformException) err;
        }
        if (err instanceof AdoQbposException) {
          // An unnamed error is given this transform's name; named errors pass through.
          if (((AdoQbposException) err).getName() == null || ((AdoQbposException) err).
              getName().length() == 0) {
            // set transform name for root resources which have just thrown
            // an exception
            throw new AdoQbposException(
                CommonUtils.formatSource(name),
              ((AdoQbposException) err).getMessage(),
              ( (AdoQbposException) err).getDetails());
          }
          throw (AdoQbposException) err;
        }
        // Any other exception is wrapped with the transform's name and details.
        throw new AdoQbposException(
            CommonUtils.formatSource(name), err.getMessage(),
                                  CommonUtils.getDetail(err));
      } finally {
        contextAttrs.setValues("_path", null);
      }
    }
  }
}
