package IxdeLix;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.IntuitStandIn;

public class EngineTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static OperationContext context() {
		OperationContext ctx = new OperationContext();
		ctx.pathStack.push("/ops");
		return ctx;
	}

	static ColumnSpec row(RequestContext ctx, String name, String value) {
		for (ColumnSpec row : ctx.rows) {
			if (value.equals(row.getValue(name))) {
				return row;
			}
		}
		throw new AssertionError("no row with " + name + "=" + value);
	}

	@Test
	public void runsAnOperationByNameWithItsAttributes() throws Exception {
		try (IntuitStandIn intuit = new IntuitStandIn("ck", "cs", "tok", "sec")) {
			String path = "RenewAccessToken?token=tok&secret_key=sec&oauth_client_id=ck&oauth_client_secret=cs&intuitbaseurl="
					+ URLEncoder.encode(intuit.getBaseUrl(), "UTF-8");
			OperationContext ctx = context();
			new XmlTransform(path).execute(ctx, false);
			assertEquals(1, ctx.rows.size());
			assertTrue(ctx.rows.get(0).getValue("oauthaccesstoken").startsWith("qyprd"));
			assertEquals("15552000", ctx.rows.get(0).getValue("expiresin"));
			try {
				new XmlTransform(path).execute(ctx, false); // the old token was replaced
				fail();
			} catch (AdoQbposException e) {
				assertEquals("rsb:RenewAccessToken", e.getName());
				assertTrue(e.getMessage(), e.getMessage().endsWith("OAuth Token rejected"));
			}
			try {
				new XmlTransform("NoSuchOperation").execute(ctx, false);
				fail();
			} catch (AdoQbposException e) {
				assertEquals("rsb:getcommand", e.getName());
			}
		}
	}

	@Test
	public void infoModeWritesTheOperationsInfo() throws Exception {
		OperationContext ctx = context();
		ctx.options.mode = "info";
		XmlTransform transform = new XmlTransform("QuickBooksQueryCommand");
		transform.execute(ctx, false);
		assertTrue(row(ctx, "info:type", "summary").getValue("info:description").startsWith("Performs retrieve operations"));
		ColumnSpec entity = row(ctx, "info:name", "entityname");
		assertEquals("input", entity.getValue("info:type"));
		assertEquals("true", entity.getValue("info:required"));
		assertEquals("output", row(ctx, "info:name", "*").getValue("info:type"));
		assertEquals("qb", transform.getInfo(ctx).getPrefix());
	}

	static class Echo implements CommandInterface {
		public void execute(OperationContext c) throws AdoQbposException {
			if (c.get("fail").length() > 0) {
				throw new AdoQbposException("", c.get("fail"));
			}
			for (String name : new String[] { "a", "b", "d" }) {
				c.set(name, c.get(name));
			}
			c.set("path", c.getContextAttributes().get("_path"));
			c.pushRow();
		}

		public String describe() {
			return "<rsb:info title='Echo'><input name='d' default='dflt'/><input name='b' default='no'/></rsb:info>";
		}
	}

	@Test
	public void pathContextAndDefaultAttributesReachTheOperationOnEveryRun() throws Exception {
		OperationContext ctx = context();
		ctx.getAttributes().setValue("b", "ctx");
		XmlTransform transform = new XmlTransform(new Echo());
		transform.setPath("?a=1");
		transform.execute(ctx, false);
		transform.execute(ctx, false);
		assertEquals(2, ctx.rows.size());
		for (ColumnSpec row : ctx.rows) {
			assertArrayEquals(new String[] { "1", "ctx", "dflt", "/ops" },
					new String[] { row.getValue("a"), row.getValue("b"), row.getValue("d"), row.getValue("path") });
		}
		transform.setPath("?fail=boom");
		try {
			transform.execute(ctx, false);
			fail();
		} catch (AdoQbposException e) {
			assertEquals("rsb:Echo", e.getName());
			assertEquals("boom", e.getMessage());
		}
	}

	static HttpServer feedServer() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", ex -> {
			String body = new String(ex.getRequestBody().readAllBytes(), UTF_8).replace("&", "&amp;");
			String xml = "<rss xmlns:rsb='urn:rsb'><channel><item><title>" + ex.getRequestMethod() + "</title><rsb:body>" + body
					+ "</rsb:body><cookie>" + ex.getRequestHeaders().getFirst("Cookie") + "</cookie><x>"
					+ ex.getRequestHeaders().getFirst("X-Test") + "</x></item>"
					+ "<item><title>two</title><rsb:tag>a</rsb:tag><rsb:tag>b</rsb:tag></item></channel></rss>";
			if (ex.getRequestURI().getPath().equals("/error")) {
				xml = "<rss><channel><rsb:error xmlns:rsb='urn:rsb' code='feed:denied' message='Not allowed.'/></channel></rss>";
			}
			if (ex.getRequestURI().getPath().equals("/entity")) {
				xml = "<!DOCTYPE rss [<!ENTITY e SYSTEM '" + ex.getRequestURI().getQuery() + "'>]><rss><channel><item><title>t&e;</title></item></channel></rss>";
			}
			byte[] b = xml.getBytes(UTF_8);
			ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/missing") ? 404 : 200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		server.start();
		return server;
	}

	@Test
	public void feedIsReadIntoTheContext() throws Exception {
		HttpServer server = feedServer();
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			OperationContext ctx = context();
			RemoteFeedCaller caller = new RemoteFeedCaller(base);
			caller.setPath("/feed");
			caller.execute(ctx, false);
			assertEquals(2, ctx.rows.size());
			assertEquals("GET", ctx.rows.get(0).getValue("title"));
			assertEquals("b", ctx.rows.get(1).getValueAt("rsb:tag", 1));

			FeedSettings settings = new FeedSettings();
			settings.method = "POST";
			settings.cookies = "k=v";
			settings.otherHeaders = "X-Test: 2";
			ctx = context();
			ctx.feedSettings.put(base + "/post", settings);
			ctx.getInputs().setValue("q", "a b");
			caller.setPath("/post");
			caller.execute(ctx, false);
			ColumnSpec posted = ctx.rows.get(0);
			assertArrayEquals(new String[] { "POST", "q=a+b", "k=v", "2" }, new String[] { posted.getValue("title"),
					posted.getValue("rsb:body"), posted.getValue("cookie"), posted.getValue("x") });

			File local = tmp.newFile();
			java.nio.file.Files.writeString(local.toPath(), "local");
			ctx = context();
			caller.setPath("/entity?" + local.toURI());
			caller.execute(ctx, false);
			assertEquals("t", ctx.rows.get(0).getValue("title")); // a feed's external entities are not read
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void feedErrorsAreRaised() throws Exception {
		HttpServer server = feedServer();
		try {
			RemoteFeedCaller caller = new RemoteFeedCaller("http://127.0.0.1:" + server.getAddress().getPort());
			caller.setPath("/error");
			try {
				caller.execute(context(), false);
				fail();
			} catch (AdoQbposException e) {
				assertEquals("feed:denied", e.getName());
				assertEquals("Not allowed.", e.getMessage());
			}
			caller.setPath("/missing");
			try {
				caller.execute(context(), false);
				fail();
			} catch (AdoQbposException e) {
				assertEquals("rsb:remote_feed_call", e.getName());
				assertTrue(e.getMessage(), e.getMessage().contains("/missing' because of the following error. HTTP protocol error. 404"));
			}
			try {
				caller.getInfo(context());
				fail();
			} catch (AdoQbposException e) {
				assertEquals("info_not_available", e.getName());
			}
		} finally {
			server.stop(0);
		}
	}

	static void str(DataOutputStream out, String s) throws IOException {
		byte[] b = s.getBytes(UTF_8);
		out.writeInt(b.length);
		out.write(b);
	}

	// a node: qualified name, namespace, text, attributes (qname, namespace, value), child count
	static void node(DataOutputStream out, String qname, String ns, String text, String[] attrs, int children) throws IOException {
		str(out, qname);
		str(out, ns);
		str(out, text);
		out.writeInt(attrs.length / 3);
		for (String s : attrs) {
			str(out, s);
		}
		out.writeInt(children);
	}

	File saved(byte[] signature, boolean complete) throws IOException {
		File f = tmp.newFile();
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(f))) {
			out.write(signature);
			node(out, "s:root", "urn:s", "", new String[] { "s:id", "urn:s", "7" }, 2);
			node(out, "item", "", "one", new String[0], 0);
			if (complete) {
				node(out, "s:item", "urn:s", "two", new String[] { "k", "", "v" }, 0);
			}
		}
		return f;
	}

	@Test
	public void savedTreeIsReadBack() throws Exception {
		ResultBuilder builder = new ResultBuilder();
		new StateFileReader().read(builder, saved(new byte[] { 7, 2 }, true).getPath());
		XmlElement root = builder.root;
		assertEquals("s:root", root.getName());
		assertTrue(root.hasAttribute("s:id", "7"));
		assertEquals("one", root.findNode("item").getText());
		assertEquals("two", root.findNode("s:item[@k='v']").getText());
		try {
			new StateFileReader().read(new ResultBuilder(), saved(new byte[] { 7, 3 }, true).getPath());
			fail();
		} catch (ComponentException e) {
			assertEquals(204, e.getCode());
		}
		try {
			new StateFileReader().read(new ResultBuilder(), saved(new byte[] { 7, 2 }, false).getPath());
			fail();
		} catch (ComponentException e) {
			assertTrue(e.getCause() instanceof java.io.EOFException);
		}
	}
}
