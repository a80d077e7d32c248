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
	
	public AssociationEnd (String n, SchemaReader sr)
	{
		super(n, sr );

		String oldXpath = sr.getXPath();

		role = sr.getAttribute("Role");
		type = sr.getAttribute("Type");

		String s = sr.getAttribute("Multiplicity");
		if ( CommonUtils.areEqual(s, "1") )
			multiplicity = 1;
		else if (CommonUtils.areEqual(s, "*") )
			multiplicity = 2;
		else
			multiplicity = 0;

		if (sr.moveTo(sr.getXPath() + "/OnDelete"))
		{
			s = sr.getAttribute("Action");
			if (CommonUtils.areEqual(s, "Cascade"))
				onDelete = 1;
			else
				onDelete = 0;
		}

		// Restore the reader's position
		sr.selectPath(oldXpath);
	}
}
