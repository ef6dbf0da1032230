package com.ai.safe;

import com.ai.appframe2.common.LoginFilter;
import com.ai.safe.filter.SecurityFilter;
import com.ai.safe.listener.SessionListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.EnumSet;
import java.util.function.BooleanSupplier;

import javax.servlet.DispatcherType;
import javax.servlet.Filter;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;

import safestub.SafeServer;

/**
 * Test harness: the stand-in safe server on a copy of stubs/data, and an embedded Jetty that
 * declares the AppFrame login stand-in, SecurityFilter and SessionListener as the example's
 * web.xml does, with pages written through the response's writer.
 */
public class ExampleApp {
	/**
	 * Shared by every test class; only one app runs per JVM at a time.
	 */
	public static File data;
	public static SafeServer safe;
	public static Server jetty;
	public static String base;

	/** the stand-in on a copy of stubs/data, each (from, to) pair replaced in every file */
	public static SafeServer startSafe(String... replace) throws IOException {
		// Tests edit a temporary copy, so stubs/data itself never changes.
		data = Files.createTempDirectory("safe-data").toFile();
		for (File file : new File("stubs/data").listFiles()) {
			// Only top-level files are copied.
			Files.copy(file.toPath(), new File(data, file.getName()).toPath());
		}
		edit(replace);
		return safe = new SafeServer(data).start();
	}

	/** replaces a changed file in one move, so the stand-in never reads it half written */
	public static void edit(String... replace) throws IOException {
		for (File file : data.listFiles()) {
			// Pairs apply in order, so a later pair sees the earlier ones' output.
			String old = Files.readString(file.toPath()), text = old;
			for (int i = 0; i < replace.length; i += 2) {
				text = text.replace(replace[i], replace[i + 1]);
			}
			// Unchanged files are not rewritten.
			if (!text.equals(old)) {
				// The temp file sits beside data, on the same file store so ATOMIC_MOVE works, and
				// outside it so it is never listed as data.
				Path edited = Files.writeString(Files.createTempFile(data.getParentFile().toPath(), "edit", ".json"), text);
				Files.move(edited, file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
			}
		}
	}

	/** Jetty on a free port, the given filters declared between the login and SecurityFilter */
	@SafeVarargs
	public static String startJetty(Class<? extends Filter>... filters) throws Exception {
		// Port 0 lets the system pick a free port.
		jetty = new Server(new InetSocketAddress("localhost", 0));
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		// Filters on the same mapping run in the order added: login first, then the given filters,
		// SecurityFilter last.
		context.addFilter(LoginFilter.class, "/*", EnumSet.of(DispatcherType.REQUEST));
		for (Class<? extends Filter> filter : filters) {
			context.addFilter(filter, "/*", EnumSet.of(DispatcherType.REQUEST));
		}
		context.addFilter(SecurityFilter.class, "/*", EnumSet.of(DispatcherType.REQUEST));
		context.addEventListener(new SessionListener());
		// Mapped to "/", so Page answers every path no filter stops.
		context.addServlet(Page.class, "/");
		jetty.setHandler(context);
		jetty.start();
		// The real port is only known after start.
		return base = "http://localhost:" + ((ServerConnector) jetty.getConnectors()[0]).getLocalPort();
	}

	/**
	 * Each part is stopped only if it was started, so this can follow a failed setup.
	 */
	public static void stop() throws Exception {
		if (jetty != null) {
			jetty.stop();
		}
		if (safe != null) {
			safe.stop();
		}
	}

	public static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		// Polls every 100 ms and returns silently on timeout, so callers must assert afterwards.
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(100);
		}
	}

	/** the browser control's body (see AseEncryption.parse): a header, an offset, each byte plus it, a last segment */
	public static byte[] controlBody(String fields) {
		StringBuilder body = new StringBuilder("ASE17");
		// US_ASCII turns any other character into '?', so fields must be ASCII.
		for (byte b : fields.getBytes(StandardCharsets.US_ASCII)) {
			// Each value is written after its digit count, e.g. 'A' is 65, plus 7 is 72, written
			// "272"; so "A" gives "ASE17272" then "10".
			String value = String.valueOf(b + 7);
			body.append(value.length()).append(value);
		}
		return body.append("10").toString().getBytes(StandardCharsets.US_ASCII);
	}

	/** a page naming itself, its role and the user the filters found; /logout.jsp ends the session */
	public static class Page extends HttpServlet {
		protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
			resp.setContentType("text/html;charset=UTF-8");
			// Creates the session, so a first visit always gets a session cookie.
			HttpSession session = req.getSession();
			// Absent attributes print as "null", which tests can assert on.
			resp.getWriter().write("page " + req.getRequestURI() + " role " + req.getAttribute("PRIVILEGE_VALUE") + " user "
					+ session.getAttribute("ASECLENTUSER") + " region " + session.getAttribute("ASECLENTORGID") + " county "
					+ session.getAttribute("ASECOUNTY"));
			// Invalidated after the body is written, so the page still shows the user it had.
			if (req.getRequestURI().equals("/logout.jsp")) {
				session.invalidate();
			}
		}
	}

	/** one browser: keeps its session cookie, follows no redirect */
	public static class Browser {
		private String cookie;
		public int status;
		public String body;
		public String location;

		public Browser get(String path, String... headers) throws IOException {
			return send(path, null, headers);
		}

		public Browser send(String path, byte[] post, String... headers) throws IOException {
			HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
			// Redirects are not followed, so tests see the status and Location.
			c.setInstanceFollowRedirects(false);
			if (cookie != null) {
				c.setRequestProperty("Cookie", cookie);
			}
			// Extra headers come as name, value pairs.
			for (int i = 0; i < headers.length; i += 2) {
				c.setRequestProperty(headers[i], headers[i + 1]);
			}
			if (post != null) {
				// Writing a body turns the request into a POST.
				c.setDoOutput(true);
				c.getOutputStream().write(post);
			}
			status = c.getResponseCode();
			String setCookie = c.getHeaderField("Set-Cookie");
			if (setCookie != null) {
				// Keeps only name=value before the first ';'; getHeaderField gives the last
				// Set-Cookie only.
				cookie = setCookie.substring(0, setCookie.indexOf(';'));
			}
			location = c.getHeaderField("Location");
			// For 400 and up getInputStream throws, so the error stream is read; it may be null
			// when there is no body.
			InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
			body = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
			return this;
		}
	}
}
