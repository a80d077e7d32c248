package IxdeLix;

import java.util.Vector;

class ColumnMetadataHandler implements Describable {

	public Vector columns = new Vector();
  public Vector parameters = new Vector();
	public String title = "";
	public String subtitle = "";

  public void processResponse(ColumnSpec element) throws AdoQbposException{
		Attributes attrs = ((Scope)element).getAttributes();
		if(attrs.get("info:type") == null){
			ColumnInfo columnSpec = new ColumnInfo();
			columnSpec.name = CommonUtils.decodeName(attrs.getValue("columnname", false));
			columnSpec.dataType = attrs.getValue("datatype", false);
			columnSpec.description = attrs.getValue("description", false);
			columnSpec.isKey = attrs.getValue("iskey", false);
			columns.add(columnSpec);
		}
		else if(attrs.get("info:type").equals("summary")){
			title = attrs.get("info:title");
			subtitle = attrs.get("info:subtitle");
		}else if(attrs.get("info:type").equals("data")){
			ColumnInfo columnSpec = new ColumnInfo();
			columnSpec.name = CommonUtils.decodeName(attrs.getValue("info:name", false));
			columnSpec.alias = attrs.getValue("info:alias", false);
			columnSpec.dataType = attrs.getValue("info:datatype", false);
			columnSpec.description = attrs.getValue("info:description", false);
			columnSpec.isKey = attrs.getValue("info:iskey", false);
			columnSpec.value = attrs.getValue("info:value", false);
			columnSpec.isReadOnly = attrs.getValue("info:isreadonly", false);
			columns.add(columnSpec);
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
