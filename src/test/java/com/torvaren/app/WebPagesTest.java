/*
 * Checks the web pages of the running server. The tests cover the CCTV and WCAM pages behind form
 * login, a refused wrong password, start-up failing when the login password property is missing,
 * and the idle timeout of a real Tomcat session. The page tests use MockMvc, which never reaches
 * Tomcat. The timeout test therefore logs in over HTTP on the random port and reads the sessions
 * straight from the embedded Tomcat.
 */
package com.torvaren.app;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestBuilders.formLogin;
import static org.springframework.security.test.web.servlet.response.SecurityMockMvcResultMatchers.authenticated;
import static org.springframework.security.test.web.servlet.response.SecurityMockMvcResultMatchers.unauthenticated;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrlPattern;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.torvaren.app.config.ServerConfig;
import com.torvaren.app.webapp.service.UserService;

import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.catalina.Context;
import org.apache.catalina.Session;
import org.apache.catalina.startup.Tomcat;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.context.PropertyPlaceholderAutoConfiguration;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.boot.web.embedded.tomcat.TomcatWebServer;
import org.springframework.boot.web.servlet.context.ServletWebServerApplicationContext;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MockMvc;

class WebPagesTest extends ServerTestBase {
	@Autowired
	private MockMvc mockMvc;
	@Autowired
	private ServletWebServerApplicationContext context;
	@LocalServerPort
	private int port;

	/**
	 * Logs in with the form as admin, reuses the session the login created, and returns the body
	 * of the page, which must answer 200; each call logs in afresh.
	 */
	private String page(String path) throws Exception {
		MockHttpSession session = (MockHttpSession) mockMvc.perform(formLogin().user("admin").password("1234"))
				.andExpect(authenticated()).andReturn().getRequest().getSession();
		return mockMvc.perform(get(path).session(session)).andExpect(status().isOk())
				.andReturn().getResponse().getContentAsString();
	}

	@Test
	void cctvPageNeedsALoginAndListsControllersByNumber() throws Exception {
		// Without a session, an HTML request is redirected to the login page.
		mockMvc.perform(get("/cctv").accept(MediaType.TEXT_HTML)).andExpect(redirectedUrlPattern("**/login"));
		// Waits for controller 10's status so the page shows FAIL. The wait's result is not
		// checked; if the status never arrives, the content check below fails instead.
		waitFor(() -> "CMS1".equals(stts("TB_CCTV_CTLR_STTS", "10")));
		String html = page("/cctv");
		assertThat(html).contains("ICMP01", "CCTV0002", "cctv10.invalid", "FAIL");
		// Rows come in numeric order, with 2 before 10, where string order would put 10 first;
		// isPositive also fails when the cell is missing.
		assertThat(html.indexOf("<td>2</td>")).isPositive().isLessThan(html.indexOf("<td>10</td>"));
	}

	@Test
	void wcamPageListsWcamControllersWithTheirLastPing() throws Exception {
		waitFor(() -> "CMS0".equals(stts("TB_WCAM_CTLR_STTS", "1")));
		String html = page("/wcam");
		assertThat(html).contains("WCAM0001", "<td>OK</td>", "wcam3.invalid");
		// Again numeric order, with 1 before 3.
		assertThat(html.indexOf("<td>1</td>")).isPositive().isLessThan(html.indexOf("<td>3</td>"));
	}

	@Test
	void aWrongPasswordIsRefused() throws Exception {
		mockMvc.perform(formLogin().user("admin").password("wrong"))
				.andExpect(unauthenticated()).andExpect(redirectedUrl("/login?error"));
	}

	@Test
	void aStartWithoutAConfiguredPasswordFails() {
		// Each of the two classes is started alone, with only placeholder resolution and no
		// server.user.pswd set, and the start must fail on that placeholder.
		for (Class<?> bean : List.of(ServerConfig.class, UserService.class)) {
			new ApplicationContextRunner().withConfiguration(AutoConfigurations.of(PropertyPlaceholderAutoConfiguration.class))
					.withUserConfiguration(bean).run(context -> assertThat(context).getFailure()
							.hasStackTraceContaining("Could not resolve placeholder 'server.user.pswd'"));
		}
	}

	@Test
	void aLoginSessionTimesOutAfter300Seconds() throws Exception {
		// The cookie manager carries the session cookie from the login page to the login post.
		HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
		String login = client.send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + "/login")).build(),
				HttpResponse.BodyHandlers.ofString()).body();
		// Finds the form's hidden CSRF token, which the post must send back; the pattern expects
		// the attributes in name, type, value order.
		Matcher csrf = Pattern.compile("name=\"_csrf\" type=\"hidden\" value=\"([^\"]+)\"").matcher(login);
		assertThat(csrf.find()).isTrue();
		client.send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + "/login"))
				.header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString("username=admin&password=1234&_csrf=" + csrf.group(1))).build(),
				HttpResponse.BodyHandlers.discarding());

		Tomcat tomcat = ((TomcatWebServer) context.getWebServer()).getTomcat();
		// The host's first child is taken as the application's context. Its manager holds every
		// live session, and each one must time out after 300 idle seconds.
		Session[] sessions = ((Context) tomcat.getHost().findChildren()[0]).getManager().findSessions();
		assertThat(sessions).isNotEmpty().allMatch(s -> s.getMaxInactiveInterval() == 300);
	}
}
