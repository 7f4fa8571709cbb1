/*
 * Each test starts Jetty on the webapp directory, fetches users.xhtml over HTTP and checks the
 * rendered table. The delete test posts the JSF form back with the view state taken from the first
 * GET. start and stop run around every test, so each test gets its own server and sees the seeded
 * rows again.
 */
package cz.alvidor.kbss.bookstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cz.alvidor.kbss.bookstore.service.BookService;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * The users page served by Jetty from src/main/webapp, on a free port of localhost, with a new
 * database each test.
 */
public class UsersPageTest {

	/**
	 * Set in start and stopped in stop.
	 */
	private Server server;
	/**
	 * Kept so the delete test can reach the Spring context of the running webapp.
	 */
	private WebAppContext app;
	private String url;

	@Before
	public void start() throws Exception {
		// Accepts every cookie, so the session cookie from the GET goes out with the POST and the
		// posted view state matches its session; stop clears the handler again.
		CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
		// Port 0 lets the system choose a free port, which is read back after start.
		server = new Server(new InetSocketAddress("localhost", 0));
		app = new WebAppContext("src/main/webapp", "/");
		app.setClassLoader(getClass().getClassLoader()); // the test's classes, as built by Maven
		// No JSP engine is started here, so JSF is told the expression factory jetty:run's JSP gives it
		app.setInitParameter("com.sun.faces.expressionFactory", "org.apache.el.ExpressionFactoryImpl");
		server.setHandler(app);
		server.start();
		// Read only after start, when the connector has its bound port.
		url = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/users.xhtml";
	}

	@After
	public void stop() throws Exception {
		server.stop();
		CookieHandler.setDefault(null);
	}

	@Test
	public void pageListsSeededUsers() throws IOException {
		final String page = read((HttpURLConnection) new URL(url).openConnection());
		// (?s) lets .* cross line breaks, and whitespace between tags may vary. Seeded rows:
		// alice, 34, books [1, 2]; bob, 27, [3]; carol, 45, [].
		assertTrue(page, page.matches("(?s).*alice\\s*</td>\\s*<td>34</td>\\s*<td>\\s*\\[1, 2]\\s*</td>.*"));
		assertTrue(page, page.matches("(?s).*bob\\s*</td>\\s*<td>27</td>\\s*<td>\\s*\\[3]\\s*</td>.*"));
		assertTrue(page, page.matches("(?s).*carol\\s*</td>\\s*<td>45</td>\\s*<td>\\s*\\[]\\s*</td>.*"));
	}

	@Test
	public void deleteButtonRemovesUserWithBooksAndShowsMessage() throws IOException {
		final String page = read((HttpURLConnection) new URL(url).openConnection());
		// The view state comes from the hidden input of the first page and must be present.
		final Matcher viewState = Pattern.compile("name=\"javax.faces.ViewState\"[^>]*value=\"([^\"]*)\"").matcher(page);
		assertTrue(viewState.find());

		final HttpURLConnection post = (HttpURLConnection) new URL(url).openConnection();
		post.setDoOutput(true);
		try (OutputStream out = post.getOutputStream()) {
			// Form fields: the form id users, the Delete button of table row 0
			// (users:table:0:delete, with each colon encoded as %3A) and the URL-encoded view
			// state. Row 0 is alice, so alice and her two books go.
			out.write(("users=users&users%3Atable%3A0%3Adelete=Delete&javax.faces.ViewState="
					+ URLEncoder.encode(viewState.group(1), "UTF-8")).getBytes(StandardCharsets.UTF_8));
		}
		final String result = read(post);
		// The message text is matched exactly as the page prints it.
		assertTrue(result, result.contains("User was sucessfully deleted"));
		assertFalse(result, result.contains("alice"));
		assertTrue(result, result.contains("bob"));
		// Three seeded books minus alice's two leaves bob's one.
		assertEquals(1, WebApplicationContextUtils.getWebApplicationContext(app.getServletContext())
				.getBean(BookService.class).findAll().size());
	}

	private static String read(HttpURLConnection connection) throws IOException {
		// Every response must be 200 before its body is read.
		assertEquals(200, connection.getResponseCode());
		try (InputStream in = connection.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
			// \A matches only at the start of input, so the single token is the whole body.
			return s.useDelimiter("\\A").next();
		}
	}
}
