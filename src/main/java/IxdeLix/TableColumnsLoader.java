package IxdeLix;

import java.util.Iterator;
import java.util.List;

public class TableColumnsLoader {
	
	public static void loadTableColumns(
			SchemaTable table,
			OperationContext context,
			String schemaSQL) throws AdoQbposException {

		MetadataReader metaDataReader = null;
		boolean schemaTableExecuted = false;
		
		Exception exc = null;
		
		try{
			
			if ((schemaSQL != null) && (schemaSQL.length() > 0)) {
				metaDataReader = MetadataReaderFactory.createForQuery(schemaSQL, context);				
				table.setReader(metaDataReader);
				
				metaDataReader.execute(); 
				schemaTableExecuted = true;	
			}else{
				metaDataReader = MetadataReaderFactory.createDefault(context);
			}
			
			boolean listPseudoColumns = CommonUtils.toBoolean(context.get("listpseudocolumns"));			
			
			List metaCols = null;
			
			if(listPseudoColumns)
				metaCols = metaDataReader.getPseudoColumns(context.get("table"));			
			else
				metaCols = metaDataReader.getColumns(context.get("table"), MetadataQueryExecutor.SchemaType.ADO_NET_SCHEMA, true, true);
						
			Iterator metaColsIt = metaCols.iterator();
			
			while(metaColsIt.hasNext()){						
				
				ColumnSpec metaData = (ColumnSpec)metaColsIt.next(); 
				writeColumnInfo(context, metaData);
			}
		} catch (Exception e) {
			throw new AdoQbposException("gettablecolumns", e.getMessage());
		}finally{
			try{
				if(schemaTableExecuted && null != metaDataReader){
					metaDataReader.close();
				}
			}catch(Exception ex){
				exc = ex;
			}
		}
		
		if(null != exc){
			throw new AdoQbposException("gettablecolumns", exc.getMessage());
		}
	}
	
	private static void writeColumnInfo(OperationContext context, ColumnSpec metaCol) throws AdoQbposException{
				
		if(metaCol.getValue("IsHidden").toString().toLowerCase().equals("true"))
			return; // omit hidden columns				
		
		context.set("type",metaCol.getValue("type"));
		context.set("columnname",metaCol.getValue("COLUMN_NAME").toString());
		context.set("datatype",metaCol.getValue("TYPE_NAME").toString());
		context.set("ordinal",metaCol.getValue("ORDINAL_POSITION").toString());
		context.set("iskey",metaCol.getValue("IsKey".toUpperCase()).toString());
		context.set("tablename",metaCol.getValue("TABLE_NAME").toString());
		context.set("columnsize",metaCol.getValue("COLUMN_SIZE").toString());
		context.set("isnullable",metaCol.getValue("IS_NULLABLE").toString().equals("YES")? "true": "false");
		context.set("isreadonly",metaCol.getValue("IsReadOnly").toString());
		context.set("description",metaCol.getValue("REMARKS").toString());
		context.set("scale",metaCol.getValue("NumericScale").toString());
		context.set("precision",metaCol.getValue("NumericPrecision").toString());
		context.set("info:required", metaCol.getValue("info:required"));
		
		String[] others = metaCol.getNames("other:*");
		for(int i = 0; i < others.length; i++)
			context.set(others[i], metaCol.getValue(others[i]));		
		
		context.pushRow();		
	}
}
