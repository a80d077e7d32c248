/*
 * Turns one parsed XML element whose name starts with "rsb:" into the matching Tag object. The tag
 * class is chosen by a case-insensitive comparison of the local name, and several keywords share
 * one class. The new tag is stored in the element's userData. That field also acts as a guard: an
 * element that already carries userData yields null, so no element is built twice. When the parent
 * element's userData is a ParentTag, the element is registered with it as a child, so a parent
 * must be parsed before its children for the link to form.
 */
package IxdeLix;

import java.util.Enumeration;

public class TagFactory {
    public TagFactory() {
    }

    /**
     * Returns null for an element already processed and a new Tag otherwise; throws ParseException
     * for an unknown rsb keyword or a name without the rsb prefix.
     */
    public static Tag parseTag(XmlElement context) throws ParseException {
        Tag tag = null;
        String tagName = context.getLocalName();
        // This check precedes the prefix test, so even a non-rsb element carrying userData returns
        // null rather than an error.
        if(context.userData != null)
            return null;
        // The prefix test is case-sensitive, because startsWith runs on the full name, while the
        // keyword comparisons below ignore case.
        if(context.getName().startsWith("rsb:")){
            // Aliases share classes: select and switch give SwitchTag; exist, exists and notnull
            // give ExistTag; notexist, notexists and null give NotNullTag.
            if(tagName.equalsIgnoreCase("info"))
                tag = new InfoTag(context);
            else if(tagName.equalsIgnoreCase("set"))
                tag = new SetTag(context);
            else if(tagName.equalsIgnoreCase("setc"))
                tag = new SetConstTag(context);
            else if(tagName.equalsIgnoreCase("setm"))
                tag = new SetMemberTag(context);
            else if(tagName.equalsIgnoreCase("call"))
                tag = new CallTag(context);
            else if(tagName.equalsIgnoreCase("check"))
                tag = new CheckTag(context);
            else if(tagName.equalsIgnoreCase("enum"))
                tag = new EnumTag(context);
            else if(tagName.equalsIgnoreCase("first"))
                tag = new FirstTag(context);
            else if(tagName.equalsIgnoreCase("last"))
                tag = new LastTag(context);
            else if(tagName.equalsIgnoreCase("unset"))
                tag = new UnsetTag(context);
            else if(tagName.equalsIgnoreCase("restrict"))
                tag = new RestrictTag(context);
            else if(tagName.equalsIgnoreCase("include"))
                tag = new IncludeTag(context);
            else if(tagName.equalsIgnoreCase("map"))
                tag = new MapTag(context);
            else if(tagName.equalsIgnoreCase("cache"))
                tag = new CacheTag(context);
            else if(tagName.equalsIgnoreCase("select") || tagName.equalsIgnoreCase("switch"))
                tag = new SwitchTag(context);
            else if(tagName.equalsIgnoreCase("case"))
                tag = new CaseTag(context);
            else if(tagName.equalsIgnoreCase("render"))
                tag = new RenderTag(context);
            else if(tagName.equalsIgnoreCase("else"))
                tag = new ElseTag(context);
            else if(tagName.equalsIgnoreCase("equal") || tagName.equalsIgnoreCase("equals"))
                tag = new EqualTag(context);
            else if(tagName.equalsIgnoreCase("exist") ||
                    tagName.equalsIgnoreCase("exists") ||
                    tagName.equalsIgnoreCase("notnull"))
                tag = new ExistTag(context);
            else if(tagName.equalsIgnoreCase("notexist") ||
                    tagName.equalsIgnoreCase("notexists") ||
                    tagName.equalsIgnoreCase("null"))
                tag = new NotNullTag(context);
            else if(tagName.equalsIgnoreCase("notequal") || tagName.equalsIgnoreCase("notequals"))
                tag = new NotEqualTag(context);
            else if(tagName.equalsIgnoreCase("if"))
                tag = new IfTag(context);
            else if(tagName.equalsIgnoreCase("throw"))
                tag = new ThrowTag(context);
            else if(tagName.equalsIgnoreCase("finally"))
                tag = new FinallyTag(context);
            else if(tagName.equalsIgnoreCase("pipe"))
                tag = new PipeTag(context);
            else if(tagName.equalsIgnoreCase("try"))
                tag = new TryTag(context);
            else if(tagName.equalsIgnoreCase("print"))
                tag = new PrintTag(context);
            else if(tagName.equalsIgnoreCase("catch"))
                tag = new CatchTag(context);
            else if(tagName.equalsIgnoreCase("break"))
                tag = new BreakTag(context);
            else if(tagName.equalsIgnoreCase("push")){
                // a push with an "op..." attribute is handled as an operator call
                boolean opTag = false;
                // Only attribute names are inspected. They are lower-cased first, so "OP" counts,
                // and so does any longer name beginning with "op".
                Enumeration attributes = context.attributes.elements();
                while(attributes.hasMoreElements()){
                    XmlAttribute attribute = (XmlAttribute) attributes.nextElement();
                    if(attribute.getName().toLowerCase().startsWith("op")){
                        opTag = true;
                        break;
                    }
                }
                // The cast is needed because tag is declared as Tag, and setOperator is reached
                // only through CallTag.
                if(opTag){
                    ((CallTag)(tag = new CallTag(context))).setOperator(true);
                } else {
                    tag = new PushTag(context);
                }
            }
            else if(tagName.equalsIgnoreCase("match"))
                tag = new MatchTag(context);
            else if(tagName.equalsIgnoreCase("continue"))
                tag = new ContinueTag(context);
            else if(tagName.equalsIgnoreCase("default"))
                tag = new DefaultTag(context);
            else if(tagName.equalsIgnoreCase("script"))
                tag = new ScriptTag(context);
            else if(tagName.equalsIgnoreCase("connector"))
                tag = new ConnectorTag(context);
            else if(tagName.equalsIgnoreCase("import"))
                tag = new ImportTag(context);
            else
                throw new ParseException("rsb:parse", "Could not recognize the keyword '" + tagName + "'. Please verify the keyword name.", context);
            // Storing the tag here makes any later call on the same element return null.
            context.userData = tag;
            // A parent whose userData is null or not a ParentTag gets no child link and raises no
            // error.
            if(context.getParent() != null && (context.getParent().userData instanceof ParentTag))
                ((ParentTag)context.getParent().userData).addChild(context);
            return tag;
        } else {
            // This message shows the full name, whereas the unknown-keyword error above shows only
            // the local name.
            throw new ParseException("rsb:parse", "Could not recognize the keyword '" + context.getName() + "'. Please verify the keyword name.", context);
        }
    }
}
