package IxdeLix;

import java.util.Vector;

class ColumnMetadataHandler implements RowHandler {

	public Vector columns = new Vector();
  public Vector parameters = new Vector();
	public String title = "";
	public String subtitle = "";

  public void processResponse(ColumnSpec element) throws AdoQbposException{
		Attributes attrs = ((Scope)element).getAttributes();
		if(attrs.get("info:type") == null){
			ColumnInfo column = new ColumnInfo();
			column.name = CommonUtils.decodeName(attrs.getValue("columnname", false));
			column.dataType = attrs.getValue("datatype", false);
			column.description = attrs.getValue("description", false);
			column.isKey = attrs.getValue("iskey", false);
			columns.add(column);
		}
		else if(attrs.get("info:type").equals("summary")){
			title = attrs.get("info:title");
			subtitle = attrs.get("info:subtitle");
		}else if(attrs.get("info:type").equals("data")){
			ColumnInfo column = new ColumnInfo();
			column.name = CommonUtils.decodeName(attrs.getValue("info:name", false));
			column.alias = attrs.getValue("info:alias", false);
			column.dataType = attrs.getValue("info:datatype", false);
			column.description = attrs.getValue("info:description", false);
			column.isKey = attrs.getValue("info:iskey", false);
			column.value = attrs.getValue("info:value", false);
			column.isReadOnly = attrs.getValue("info:isreadonly", false);
			columns.add(column);
		}else if(attrs.get("info:type").equals("input") ||
				attrs.get("info:type").equals("output")){
			ParamSpec paramSpec = new ParamSpec();
			paramSpec.name = attrs.getValue("info:name", false);
			paramSpec.description = attrs.getValue("info:description", false);
			paramSpec.required = attrs.getValue("info:required", false);
			paramSpec.type = attrs.getValue("info:type", false);
			paramSpec.defaultValue = attrs.getValue("info:default", false);
			if(paramSpec.name == null)
				return;
			if(paramSpec.description == null)
				paramSpec.description = "";
			if(paramSpec.required == null)
				paramSpec.required = "false";
			if(paramSpec.type == null)
				paramSpec.type = "";
			if(paramSpec.description == null)
				paramSpec.description = "";
			parameters.add(paramSpec);
		}
	}
}
