/*
 * Reads one association end from a schema reader: its role, its type (qualified on read), and
 * coded multiplicity and delete action. It then puts the reader back at the XPath it started from.
 */
package IxdeLix;

class AssociationEnd extends SchemaElement
{
	public String getRole() {
		return role;
	}

	public String getTypeName(){
		return qualify(type);
	}

	public int getMultiplicity() {
		return multiplicity;
	}

	public int getOnDelete() {
		return onDelete;
	}

	private  String role = "";
	private  String type = "";
	private  int multiplicity = 0;
	private  int onDelete = 0;
	
	public AssociationEnd (String name, SchemaReader reader)
	{
		super(name, reader );

		String oldXpath = reader.getXPath();

		role = reader.getAttribute("Role");
		type = reader.getAttribute("Type");

		String value = reader.getAttribute("Multiplicity");
		// Multiplicity codes: "1" gives 1, "*" gives 2, and any other value, including a missing
		// attribute, gives 0.
		if ( CommonUtils.areEqual(value, "1") )
			multiplicity = 1;
		else if (CommonUtils.areEqual(value, "*") )
			multiplicity = 2;
		else
			multiplicity = 0;

		// moveTo shifts the reader into the OnDelete child, so the saved XPath is needed
		// afterwards. Without that element onDelete stays 0.
		if (reader.moveTo(reader.getXPath() + "/OnDelete"))
		{
			value = reader.getAttribute("Action");
			if (CommonUtils.areEqual(value, "Cascade"))
				onDelete = 1;
			else
				onDelete = 0;
		}

		// Restore the reader's position
		reader.selectPath(oldXpath);
	}
}
