package IxdeLix;

import static org.junit.Assert.*;

import java.sql.Types;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class ScriptTest {
	static XmlElement parse(String xml) throws Exception {
		ResultBuilder builder = new ResultBuilder();
		builder.parse(xml);
		return builder.root;
	}

	// what a script loader does: every rsb: element becomes its tag
	static void parseTags(XmlElement node) throws ParseException {
		if (node.getName().startsWith("rsb:")) {
			TagFactory.parseTag(node);
		}
		for (XmlElement c = node.getFirstChild(); c != null; c = c.getNext()) {
			parseTags(c);
		}
	}

	@Test
	public void scriptElementsBecomeTheirTagsAndJoinTheirParentTag() throws Exception {
		XmlElement root = parse("<rsb:script xmlns:rsb='http://www.rssbus.com/ns/rsbscript/2'>"
				+ "<rsb:info title='t'><input name='a'/></rsb:info><rsb:set attr='x' value='1'/>"
				+ "<rsb:call op='items'><rsb:push/></rsb:call><rsb:push op='other'/>"
				+ "<rsb:notexists attr='y'><rsb:throw code='c'/></rsb:notexists></rsb:script>");
		parseTags(root);
		ScriptTag script = (ScriptTag) root.userData;
		assertEquals(root.getChildren(), script.children);
		assertTrue(root.findNode("rsb:info").userData instanceof InfoTag);
		assertTrue(root.findNode("rsb:set").userData instanceof SetTag);
		CallTag call = (CallTag) root.findNode("rsb:call").userData;
		assertFalse(call.operator);
		assertTrue(((XmlElement) call.children.get(0)).userData instanceof PushTag);
		assertTrue(((CallTag) root.childAt(3).userData).operator);
		NotNullTag notExists = (NotNullTag) root.findNode("rsb:notexists").userData;
		assertTrue(((XmlElement) notExists.children.get(0)).userData instanceof ThrowTag);
		assertNull(TagFactory.parseTag(root));
	}

	@Test
	public void unknownKeywordOrNonScriptElementIsAParseError() throws Exception {
		XmlElement root = parse("<rsb:script xmlns:rsb='urn:rsb'><rsb:loop/><other/></rsb:script>");
		for (int i = 0; i < 2; i++) {
			try {
				TagFactory.parseTag(root.childAt(i));
				fail();
			} catch (ParseException e) {
				assertEquals("rsb:parse", e.getName());
				assertTrue(e.getMessage(), e.getMessage().contains(i == 0 ? "'loop'" : "'other'"));
			}
		}
	}

	@Test
	public void pathsFindNodesAndEditsChangeTheTree() throws Exception {
		XmlElement root = parse("<a xmlns:p='urn:p'><b n='1'>x</b><b n='2'/><c/><b n=''/><p:d/></a>");
		assertEquals("x", root.findNode("b").getText());
		assertSame(root.childAt(1), root.findNode("b[2]"));
		assertSame(root.childAt(1), root.findNode("b[@n='2']"));
		assertSame(root.childAt(3), root.findNode("b[last()]"));
		assertSame(root.childAt(1), root.findNode("./b[last()-1]"));
		assertSame(root.childAt(4), root.findNode("p:d"));
		assertEquals("/a/p:d", root.findNode("p:d").getPath());
		assertNull(root.findNode("q:d"));
		assertSame(root, root.findNode("p:d/.."));
		assertEquals(3, root.findNode("c").countSiblings("b"));
		XmlElement e = new XmlElement();
		e.setLocalName("e");
		root.insertAt(e, 0);
		assertSame(e, root.getFirstChild());
		root.removeByPath("c");
		root.findNode("e").setText("y");
		assertNull(root.findNode("c"));
		assertEquals("y", root.findNode("b[@n='2']/../e").getText());
		XmlElement b = root.findNode("b[@n='2']");
		root.removeChild(b);
		root.insertAt(b, 0);
		assertNull(b.getPrev());
		assertEquals(5, root.getChildCount());
	}

	@Test
	public void attributeFiltersInsertPastEndAndClones() throws Exception {
		XmlElement root = parse("<a><b n='1'/><b n='2'/><b n=''/></a>");
		assertSame(root.childAt(1), root.findNode("b[@n = \"2\"]"));
		assertSame(root.childAt(2), root.findNode("b[@n='']"));
		assertSame(root.childAt(0), root.findNode("b[@n]"));
		assertNull(root.findNode("b[@m]"));
		XmlElement e = new XmlElement();
		e.setLocalName("e");
		root.insertAt(e, 9);
		assertSame(e, root.getLastChild());
		root.removeChild(e);
		root.removeByPath("zz");
		assertEquals(3, root.getChildCount());
		XmlElement copy = (XmlElement) e.clone();
		copy.setLocalName("f");
		assertEquals("e", e.getName());
		copy = (XmlElement) root.childAt(0).clone();
		copy.setText("u");
		copy.attributes.add(new XmlAttribute("m", "", "", "v"));
		assertEquals("", root.childAt(0).getText());
		assertFalse(root.childAt(0).hasAttribute("m", null));
	}

	static FunctionNode c(String value) {
		return new ConstantNode(0, value, Types.VARCHAR);
	}

	// the parser passes the operands in stack order: (op, second, first)
	static Object op(int code, String first, String second) throws Exception {
		return new BinaryOperation(code, c(second), c(first), Types.VARCHAR).evaluate(new String[0]);
	}

	@Test
	public void expressionsComputeArithmeticComparisonLikeAndLogic() throws Exception {
		assertEquals(5.0, op(42, "7", "2"));
		assertEquals(8.0, op(21, "2", "3"));
		assertEquals(3, op(34, "7", "2"));
		assertEquals(9.0, new BinaryOperation(31, c("3"), new BinaryOperation(41, c("2"), c("1"), Types.DOUBLE), Types.DOUBLE)
				.evaluate(new String[0]));
		assertEquals("ab", op(41, "a", "b"));
		assertEquals(1, op(51, "1", "2"));
		assertEquals(0, op(51, "b", "a"));
		assertEquals(1, op(61, "x", "x"));
		assertEquals(1, op(63, "Hello", "h%o"));
		assertEquals(0, op(63, "Hello", "h_"));
		assertEquals(1, op(64, "abc", "b."));
		assertEquals(0, op(101, "1", "0"));
		assertEquals(1, op(111, "1", "0"));
		assertEquals(1, op(101, "true", "yes"));
		assertEquals("#Error!", op(42, "a", "b"));
		assertEquals("#Error!", new BinaryOperation(41, c("1"), new ConstantNode(0, "x", Types.INTEGER), Types.INTEGER)
				.evaluate(new String[0]));
	}

	@Test
	public void radiansOfDegrees() throws Exception {
		assertEquals("1.5707963267948966", new RadiansFunction().evaluate(new String[] { "90" }));
		for (String[] args : new String[][] { {}, { "abc" } }) {
			try {
				new RadiansFunction().evaluate(args);
				fail();
			} catch (AdoQbposException e) {
				assertEquals("RADIANS", e.getName());
			}
		}
	}

	@Test
	public void formattersTruncateSplitAndMakeRandomText() throws Exception {
		TruncateFormatter truncate = new TruncateFormatter();
		assertEquals("abc", truncate.format("abcdef", new String[] { "3" }));
		assertEquals("a", truncate.format("abcdef", new String[] { "x" }));
		SplitTokenFormatter split = new SplitTokenFormatter();
		assertEquals("c", split.format("a b c", new String[] { "", "1" }));
		assertEquals("a", split.format("a b c", new String[] { "", "-1" }));
		assertEquals("y", split.format("x,y,z", new String[] { ",", "2" }));
		assertEquals("", split.format("a b c", new String[] { "", "4" }));
		assertTrue(new RandomTextFormatter().format("", new String[] { "5" }).matches("\\d[a-z]\\d[A-Z]\\d"));
		assertEquals(8, new RandomTextFormatter().format("", new String[0]).length());
		try {
			split.format("a", new String[] { "," });
			fail();
		} catch (AdoQbposException e) {
			assertEquals("SplitTokenFormatter", e.getName());
		}
	}

	@Test
	public void collectorsWrapEachText() {
		TextCollectorBase[] collectors = { new SoaTextCollector(null, "t", "p", "m", "f", 1, 2, 3),
				new WebTextCollector(null, "t", "p", "m", "f", 1, 2, 3), new StringValueCollector(null, "t", "p", "m", "f", 1, 2, 3) };
		for (TextCollectorBase collector : collectors) {
			collector.addText("one");
			collector.addText("two");
			assertEquals("two", ((CollectedValue) collector.texts.get(1)).text);
		}
	}

	@Test
	public void associationEndIsReadFromMetadata() throws Exception {
		SchemaReader reader = new SchemaReader();
		reader.parse("<edmx:Edmx xmlns:edmx='http://schemas.microsoft.com/ado/2007/06/edmx'><edmx:DataServices>"
				+ "<Schema Namespace='Shop.Model' Alias='Self' xmlns='http://schemas.microsoft.com/ado/2008/09/edm'>"
				+ "<Association Name='Order_Customer'><End Role='Order' Type='Self.Order' Multiplicity='*'/>"
				+ "<End Role='Customer' Type='Customer' Multiplicity='1'><OnDelete Action='Cascade'/></End>"
				+ "</Association></Schema></edmx:DataServices></edmx:Edmx>");
		reader.selectPath("/Edmx/DataServices/Schema/Association/End[2]");
		String path = reader.getXPath();
		AssociationEnd end = new AssociationEnd("Customer", reader);
		assertEquals(path, reader.getXPath());
		assertEquals("Customer", end.getRole());
		assertEquals("Shop.Model.Customer", end.getTypeName());
		assertEquals(1, end.getMultiplicity());
		assertEquals(1, end.getOnDelete());
		reader.selectPath("../End[1]");
		end = new AssociationEnd("Order", reader);
		assertEquals("Shop.Model.Order", end.getTypeName());
		assertEquals(2, end.getMultiplicity());
		assertEquals(0, end.getOnDelete());
	}

	static List<Object> tokens(String s, String delims, boolean returnDelims) {
		return Collections.list(new Tokenizer(s, delims, returnDelims));
	}

	@Test
	public void tokenizerSplitsWithAndWithoutDelimiters() {
		assertEquals(List.of("a", "b", " c"), tokens("a,,b, c", ",", false));
		assertEquals(List.of("a", ",", ",", "b", ",", " c"), tokens("a,,b, c", ",", true));
		assertEquals(List.of("x", "y"), tokens(" x\ty ", " \t", false));
		Tokenizer t = new Tokenizer("a", ",", false);
		assertEquals("a", t.nextToken());
		assertEquals("", t.nextToken());
	}
}
