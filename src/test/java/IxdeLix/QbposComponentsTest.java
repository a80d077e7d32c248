package IxdeLix;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class QbposComponentsTest {
	static standin.QbposStandin pos;

	@BeforeClass
	public static void startPos() throws Exception {
		pos = standin.QbposStandin.start(0);
		System.setProperty("qbpos.url", pos.getUrl());
	}

	@AfterClass
	public static void stopPos() {
		pos.stop();
	}

	static String msg(String rq) {
		return "<?qbposxml version=\"3.0\"?><QBPOSXML><QBPOSXMLMsgsRq onError=\"stopOnError\">" + rq + "</QBPOSXMLMsgsRq></QBPOSXML>";
	}

	static Scope item(String... nameValues) {
		Scope s = new Scope(new Attributes());
		for (int i = 0; i < nameValues.length; i += 2)
			s.putValue(nameValues[i], nameValues[i + 1]);
		return s;
	}

	@Test
	public void infoBlockGivesColumnsParametersAndTitle() throws Exception {
		OperationContext ctx = new OperationContext();
		ctx.options.mode = "info";
		ColumnMetadataHandler h = new ColumnMetadataHandler();
		ctx.runCommandWithHandler(c -> new XmlTransform(new QbposAdoOperation()).execute(c, false), null, h);
		ctx.runCommandWithHandler(c -> TableColumnsLoader.loadTableColumns(new SchemaTable(), c, null), item("table", "Items"), h);
		h.processResponse(item("info:type", "data", "info:name", "Unit_x0020_Price", "info:isreadonly", "true"));
		assertEquals("QbposAdoOperation", h.title);
		assertEquals(7, h.columns.size());
		ColumnInfo id = (ColumnInfo) h.columns.get(0), price = (ColumnInfo) h.columns.get(3), unit = (ColumnInfo) h.columns.get(6);
		assertEquals("ListID", id.name);
		assertEquals("true", id.isKey);
		assertEquals("decimal", price.dataType);
		assertEquals("Unit Price", unit.name);
		assertEquals("true", unit.isReadOnly);
		assertEquals(2, h.parameters.size());
		ParamSpec in = (ParamSpec) h.parameters.get(0), out = (ParamSpec) h.parameters.get(1);
		assertEquals("*", in.name);
		assertEquals("input", in.type);
		assertEquals("false", in.required);
		assertEquals("output", out.type);
	}

	@Test
	public void filterConditionComparesAndMatchesLike() throws Exception {
		Hashtable params = new Hashtable();
		params.put("limit", "10");
		assertTrue(new FilterCondition(0, "=", "abc").matches("abc", null));
		assertFalse(new FilterCondition(0, "<>", "5").matches("5.0", null));
		assertTrue(new FilterCondition(0, ">", "9").matches("10", null));
		assertTrue(new FilterCondition(0, "<", "@limit").matches("9", params));
		assertTrue(new FilterCondition(0, ">=", "2024-01-02").matches("2024-01-02", null));
		assertFalse(new FilterCondition(0, "<=", "2024-01-02").matches("2024-01-03", null));
		FilterCondition like = new FilterCondition(0, "LIKE", "Wid%t (?)");
		assertTrue(like.matches("Widget (L)", null));
		assertTrue(like.matches("Widt ()", null));
		assertFalse(like.matches("Widget (XL)", null));
		assertFalse(like.matches("Widget L", null));
		assertTrue(new FilterCondition(0, "LIKE", "a.c%").matches("a.cz", null));
		assertFalse(new FilterCondition(0, "LIKE", "a.c%").matches("abcz", null));
		try {
			new FilterCondition(0, "~", "x").matches("x", null);
			fail();
		} catch (ConnectorError e) {
			assertEquals("Invalid operator ~", e.getMessage());
		}
	}

	@Test
	public void requestSessionPagesWithItemEventsAndReportsErrors() throws Exception {
		final List<String> events = new ArrayList<String>();
		QbxmlRequestWrapper w = new QbxmlRequestWrapper(new QbxmlRequestListener() {
			public void onProgress(int oper, String m) {
			}

			public void onItem(int time, String name, String result, int fetched, int remaining, int saved, String id, boolean more) {
				events.add(name + " " + fetched + "/" + remaining + "/" + saved + " " + more);
			}
		});
		assertEquals(60, w.getTimeout());
		for (String d : new String[] { "Alpha", "Beta", "Gamma" }) {
			w.setRequestXml(msg("<ItemInventoryAddRq><ItemInventoryAdd><Desc1>" + d + "</Desc1><DepartmentCode>SESSION</DepartmentCode></ItemInventoryAdd></ItemInventoryAddRq>"));
			w.startRequest();
		}
		w.setPageSize(2);
		w.setRequestXml(msg("<ItemInventoryQueryRq><DepartmentCode>SESSION</DepartmentCode></ItemInventoryQueryRq>"));
		assertTrue(w.isValid());
		w.startRequest();
		assertTrue(w.getResponseXml().contains("Beta") && !w.getResponseXml().contains("Gamma"));
		assertEquals("1", w.getAttributeValue("iteratorRemainingCount"));
		w.startRequest();
		assertTrue(w.getResponseXml().contains("Gamma"));
		w.closeRequest();
		assertEquals(Arrays.asList("ItemInventoryAddRs 0/0/1 false", "ItemInventoryAddRs 0/0/1 false", "ItemInventoryAddRs 0/0/1 false",
				"ItemInventoryQueryRs 2/1/0 true", "ItemInventoryQueryRs 1/0/0 false"), events);

		w.resetSession();
		w.setPageSize(0);
		w.setRequestXml(msg("<ItemInventoryModRq><ItemInventoryMod><ListID>404</ListID><Desc1>x</Desc1></ItemInventoryMod></ItemInventoryModRq>"));
		w.startRequest();
		assertEquals(3120, w.getErrorCode());
		assertEquals("Object \"404\" specified in the request cannot be found.", w.getMessage());
	}

	@Test
	public void adjustmentWithTwoLinesIsSavedAndReadBack() throws Exception {
		final List<String> events = new ArrayList<String>();
		InventoryAdjustmentWrapper adj = new InventoryAdjustmentWrapper(new AdjustmentListener() {
			public void onItem(int index, String item) {
			}

			public void onData(byte[] data, String fileName, String bid, String fileId, boolean[] accept) {
			}

			public void onStatus(String m) {
				events.add("status " + m);
			}

			public void onError(String m) {
				events.add("error " + m);
			}

			public void onLine(int line, String progress) {
				events.add("line " + line + " " + progress);
			}
		});
		adj.setMemo("Cycle count & recount");
		adj.setAdjustmentTypeName("IS_ADJUSTMENT");
		adj.addItem();
		adj.addItem();
		adj.setItemName(0, "Widget");
		adj.setItemQuantity(0, 12);
		adj.setItemCode(1, "ALU-2");
		adj.setItemQuantity(1, 3);
		adj.setItemSerial(1, "SN-1");
		adj.save();
		assertEquals(Arrays.asList("line 1 Widget", "line 2 ALU-2", "status Status OK"), events);
		String txnId = adj.getTxnId();
		assertFalse(txnId.isEmpty());
		assertFalse(adj.getCreatedTime().isEmpty());
		assertTrue(adj.getItemLineNumber(1) > 0);

		QbxmlRequestWrapper q = new QbxmlRequestWrapper();
		q.setRequestXml(msg("<InventoryQtyAdjustmentQueryRq><TxnID>" + txnId + "</TxnID></InventoryQtyAdjustmentQueryRq>"));
		q.startRequest();
		String rs = q.getResponseXml();
		InventoryAdjustmentWrapper back = new InventoryAdjustmentWrapper();
		back.setTag(rs.substring(rs.indexOf("<InventoryQtyAdjustmentRet>"), rs.indexOf("</InventoryQtyAdjustmentQueryRs>")));
		assertEquals(txnId, back.getTxnId());
		assertEquals("Cycle count & recount", back.getMemo());
		assertEquals("IS_ADJUSTMENT", back.getAdjustmentTypeName());
		assertEquals(2, back.getItemCount());
		assertEquals("Widget", back.getItemName(0));
		assertEquals(12, back.getItemQuantity(0));
		assertEquals("ALU-2", back.getItemCode(1));
		assertEquals("SN-1", back.getItemSerial(1));
		assertEquals(txnId, back.getTagValue("TxnID"));

		back.addItem();
		try {
			back.save();
			fail();
		} catch (ComponentRuntimeException e) {
			assertEquals("Item line 3 must have a name or a code.", e.getCause().getMessage());
		}
	}

	@Test
	public void vendorCreditBuildsItsXmlAndEnforcesItsRules() throws Exception {
		ConnectionSettings qb7 = new ConnectionSettings();
		qb7.qbxmlVersion = "7.0";
		VendorCreditRequest vc = new VendorCreditRequest(new AdoQbposObject(), qb7);
		vc.vendorRef.value = "Acme & Co";
		vc.txnDate.value = "2024-03-01";
		vc.amount.value = "12.5";
		vc.memo.value = "returned";
		try {
			vc.buildXml(TxnRequestBase.ADD);
			fail();
		} catch (ComponentException e) {
			assertEquals(999, e.getCode());
			assertEquals("You must include Items or Expenses in a Vendor Credit.", e.getMessage());
		}
		vc.itemLines.getValues().add("<ItemRef><FullName>Widget</FullName></ItemRef><Quantity>2</Quantity>");
		assertEquals("<VendorCreditAddRq><VendorCreditAdd><VendorRef><FullName>Acme &amp; Co</FullName></VendorRef>"
				+ "<TxnDate>2024-03-01</TxnDate><CreditAmount>12.50</CreditAmount><Memo>returned</Memo>"
				+ "<ItemLineAdd><ItemRef><FullName>Widget</FullName></ItemRef><Quantity>2</Quantity></ItemLineAdd>"
				+ "</VendorCreditAdd></VendorCreditAddRq>", vc.buildXml(TxnRequestBase.ADD));
		vc.txnId.value = "T-1";
		try {
			vc.buildXml(TxnRequestBase.MOD);
			fail();
		} catch (ComponentException e) {
			assertEquals(752, e.getCode());
		}
		vc.exchangeRate.value = "1.1";
		try {
			vc.buildXml(TxnRequestBase.ADD);
			fail();
		} catch (ComponentException e) {
			assertEquals("ExchangeRate requires QBXMLVersion 8.0 or higher.", e.getMessage());
		}
		VendorCreditRequest vc13 = new VendorCreditRequest(null, new ConnectionSettings());
		vc13.txnId.value = "T-1";
		vc13.editSequence.value = "7";
		vc13.expenseLines.getValues().add("<Amount>1.00</Amount>");
		assertEquals("<VendorCreditModRq><VendorCreditMod><TxnID>T-1</TxnID><EditSequence>7</EditSequence>"
				+ "<ExpenseLineMod><Amount>1.00</Amount></ExpenseLineMod></VendorCreditMod></VendorCreditModRq>", vc13.buildXml(TxnRequestBase.MOD));
	}

	@Test
	public void batchRunsItsItemsThroughTheCallback() throws Exception {
		final List<String> seen = new ArrayList<String>();
		List<BatchItem> items = Arrays.asList(
				new BatchItem("<ItemInventoryAddRq><ItemInventoryAdd><Desc1>Batch one</Desc1></ItemInventoryAdd></ItemInventoryAddRq>"),
				new BatchItem("<ItemInventoryModRq><ItemInventoryMod><ListID>nope</ListID></ItemInventoryMod></ItemInventoryModRq>"));
		new BatchRequest(items, new RequestCallback() {
			public void onItem(int index, BatchItem item) {
				seen.add(index + " " + item.statusCode);
			}
		});
		assertEquals(Arrays.asList("0 0", "1 3120"), seen);
		assertTrue(items.get(0).response.contains("<Desc1>Batch one</Desc1>"));
		assertTrue(items.get(1).statusMessage.contains("cannot be found"));
	}
}
