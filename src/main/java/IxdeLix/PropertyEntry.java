package IxdeLix;

class PropertyEntry {
    public String name, description;
    public Attributes value;
    public PropertyType type;

    public PropertyEntry(String name, String desc, Attributes value, PropertyType type) {
        this.name = name;
        this.value = value;
        this.description = "";
        this.description = desc;
        this.type = type;
    }
}
