package IxdeLix;

import java.util.LinkedHashMap;
import java.util.Map;

// Builds the qbposXML XxxAddRq (Operation INSERT), XxxModRq (UPDATE) or ListDelRq/TxnDelRq (DELETE) for ObjectName
// from the requestFieldName#/requestFieldValue# pairs, sends it and gives back responseXML.
// A field "A#n_B" is element B of the n-th <A>, and "P_Q" is <P><Q>.
public class UpdateCommand implements CommandInterface {
    public void execute(OperationContext c) throws AdoQbposException {
        String object = c.get("ObjectName");
        String type = CommonUtils.defaultIfEmpty(c.get("ObjectType"), "List");
        String op = c.get("Operation");
        StringBuilder rq = new StringBuilder();
        if (op.equalsIgnoreCase("DELETE")) {
            rq.append("<").append(type).append("DelRq><").append(type).append("DelType>").append(object).append("</").append(type).append("DelType><")
                    .append(type).append("ID>").append(CommonUtils.escapeXml(c.getArrayValue("requestFieldValue", 0))).append("</").append(type)
                    .append("ID></").append(type).append("DelRq>");
        } else {
            Field root = new Field();
            for (int i = 0; i < c.getArrayCount("requestFieldName"); i++) {
                Field f = root;
                for (String part : c.getArrayValue("requestFieldName", i).split("_")) {
                    f = f.children.computeIfAbsent(part, k -> new Field());
                }
                f.value = c.getArrayValue("requestFieldValue", i);
            }
            String tag = object + (op.equalsIgnoreCase("INSERT") ? "Add" : "Mod");
            rq.append("<").append(tag).append("Rq><").append(tag).append(">");
            root.write(rq);
            rq.append("</").append(tag).append("></").append(tag).append("Rq>");
        }
        String response = ResultSender.send(c.get("connectionobject"), rq.toString());
        ResultSender.result(response);
        c.set("responseXML", response);
        c.pushRow();
    }

    private static class Field {
        String value = "";
        Map<String, Field> children = new LinkedHashMap<String, Field>();

        void write(StringBuilder sb) {
            if (children.isEmpty()) {
                sb.append(CommonUtils.escapeXml(value));
            }
            for (Map.Entry<String, Field> e : children.entrySet()) {
                String name = e.getKey().indexOf('#') > 0 ? e.getKey().substring(0, e.getKey().indexOf('#')) : e.getKey();
                sb.append("<").append(name).append(">");
                e.getValue().write(sb);
                sb.append("</").append(name).append(">");
            }
        }
    }
}
