package IxdeLix;

import java.util.Vector;

public class XmlTransform 
  implements Transformable {
  private String name;
  private String sourcePath = "";
  private String prefix = "";

  private Attributes attributes = new Attributes();

  private CommandInterface node;

  private TransformState session = null;



  public XmlTransform(String path)
    throws AdoQbposException {
    this.sourcePath = path;
    String[] name = new String[1];

    CommonUtils.parsePath(path, attributes, name);

    this.name = name[0];
  }

  public XmlTransform(CommandInterface importNode)
    throws AdoQbposException {
    node = importNode;
    name = CommonUtils.getNodeName(importNode);
  }

  public TransformState getInfo(RequestContext context) throws
    AdoQbposException {
    if (session == null) {
      session = new TransformState(name);
      // Resolve the node and take over its namespaces
      node = context.getCommand(name);

      String str = node.describe();
      if (str != null) {
        session.setNamespaces(str);
      }
    }
    return session;
  }

  public void setPath(String prefix) {
    this.prefix = prefix;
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
    CommonUtils.parsePath(sourcePath + prefix, attributes, null);

    // Now execute as normal
    process(node, context);
  }

  private void applyNodes(CommandInterface node, NodeContext context)
      throws AdoQbposException {
    // Check index
    int constructorIndex = NodeIndex.indexOf(node);

    if (constructorIndex != -1) {
      // setup a scope holding all columns of this object.
      // Set the scope so NodeIndex can access it.
      NodeIndex.setScope(new Scope(
          ( (Scope) context.getScope()).getValues().find("*", true)),
                              constructorIndex);

      // Get the specs of all indexed columns.
      ColumnSpec[] specs = NodeIndex.getColumns(
          constructorIndex);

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

    if (session == null) {
      session = new TransformState(name);
      String str = node.describe();
      if (str != null) {
        session.setNamespaces(str);
      }
    }
    if (context.options.mode != null &&
        context.options.mode.equals("info")) {
      session.writeInfo(context);
    } else {


      // Add attributes for this file that we have cached
      attributes.merge(context.getAttributes());

      // Get the working set of attributes from the state
      Attributes instanceAttributes = this.session.resolveAttributes(
        attributes, context);
      // Merge the static attributes unless the state already did
      if(!session.attributesMerged){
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
      String p = session.getPrefix();
      if(!CommonUtils.isEmpty(p)){
          pathBase.setPrefix(p);
      }

      try {

        contextAttrs.setValue("_path", (String) context.pathStack.peek());

        NodeContext nodeContext = new NodeContext(
          context, scope, pathBase, attributeScope,
          context.getOutput());

        applyNodes(node, nodeContext);
      } catch (Exception err) {
        if (err instanceof ParseException) {
          throw (ParseException) err;
        } else if (err instanceof FatalTransformException) {
          throw (FatalTransformException) err;
        }
        if (err instanceof AdoQbposException) {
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
        throw new AdoQbposException(
            CommonUtils.formatSource(name), err.getMessage(),
                                  CommonUtils.getDetail(err));
      } finally {
        contextAttrs.setValues("_path", (Vector) null);
      }
    }
  }
}
