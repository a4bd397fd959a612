// Stand-in for the business server (written for this project's tests and start command): the HTTP server, envelope and sessions.
package stubserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/** Serves the servlets of the wire format on 127.0.0.1 from an in-memory store loaded from stubs/server/data (or -Dstubserver.data). */
public final class CrmServer {
	/** The registrars of every area's handlers: a new area adds its line here. */
	static final List<Consumer<Dispatcher>> AREAS = List.of(
			FrameworkHandlers::register,
			VisitHandlers::register,
			HomeHandlers::register,
			PlanHandlers::register,
			DetailHandlers::register,
			ObjectHandlers::register,
			SalesHandlers::register,
			FormHandlers::register);

	private final HttpServer server;
	private final Store store;
	private final Dispatcher dispatcher = new Dispatcher();
	private final Map<String, Map<String, Object>> sessions = new ConcurrentHashMap<>();
	private final List<Object> monitorReports = new CopyOnWriteArrayList<>();

	private CrmServer(int port) throws IOException {
		store = new Store(Paths.get(System.getProperty("stubserver.data", "stubs/server/data")));
		for (Consumer<Dispatcher> area : AREAS) area.accept(dispatcher);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext("/servlet/waservlet", ex -> serve(ex, "business"));
		server.createContext("/servlet/waloginservlet", ex -> serve(ex, "login"));
		server.createContext("/servlet/walogoutservlet", ex -> serve(ex, "logout"));
		server.createContext("/servlet/wapreloginservlet", ex -> serve(ex, "prelogin"));
		server.createContext("/monitor", this::monitor);
		server.start();
	}

	/** Starts a server on this loopback port (0 = a free one). */
	public static CrmServer start(int port) {
		try {
			return new CrmServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public String url() {
		return "http://127.0.0.1:" + port();
	}

	public void stop() {
		server.stop(0);
	}

	public Store store() {
		return store;
	}

	/** Every live session becomes unknown: the next business request gets the Sessiontimout header. */
	public void expireSessions() {
		sessions.clear();
	}

	/** The request monitor reports received at /monitor, in order. */
	public List<Object> monitorReports() {
		return monitorReports;
	}

	public static void main(String[] args) {
		CrmServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println(s.url());
	}

	private void monitor(HttpExchange ex) throws IOException {
		monitorReports.add(Store.GSON.fromJson(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), Object.class));
		ex.sendResponseHeaders(200, -1);
		ex.close();
	}

	private void serve(HttpExchange ex, String servlet) throws IOException {
		try {
			Headers h = ex.getRequestHeaders();
			byte[] body = ex.getRequestBody().readAllBytes();
			Object reply;
			if (servlet.equals("prelogin")) {
				String appid = h.getFirst("appid");
				reply = appid == null || appid.isEmpty() ? Map.of("flag", "1", "desc", "缺少应用标识") : Map.of("flag", "0", "desc", "");
			} else {
				reply = envelope(new String(Codec.decode(body, h), StandardCharsets.UTF_8), servlet, ex.getResponseHeaders());
			}
			byte[] out = Codec.encode(Store.GSON.toJson(reply).getBytes(StandardCharsets.UTF_8), h);
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			ex.sendResponseHeaders(200, out.length);
			ex.getResponseBody().write(out);
		} catch (Exception e) {
			e.printStackTrace();
			byte[] out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
			ex.sendResponseHeaders(500, out.length);
			ex.getResponseBody().write(out);
		} finally {
			ex.close();
		}
	}

	@SuppressWarnings("unchecked")
	private Object envelope(String text, String servlet, Headers replyHeaders) {
		Map<String, Object> wac = (Map<String, Object>) ((Map<String, Object>) Store.GSON.fromJson(text, Object.class)).get("wacomponents");
		Map<String, Object> session = (Map<String, Object>) wac.get("session");
		String sid = session == null || session.get("sessionid") == null ? null : String.valueOf(session.get("sessionid"));
		Map<String, Object> user = sid == null ? null : sessions.get(sid);
		if (servlet.equals("business") && user == null) {
			replyHeaders.set("Sessiontimout", "Y");
			return new LinkedHashMap<String, Object>();
		}
		List<Object> components = new ArrayList<>();
		for (Object c : (List<Object>) wac.get("wacomponent")) {
			Map<String, Object> component = (Map<String, Object>) c;
			List<Object> actions = new ArrayList<>();
			for (Object a : (List<Object>) component.get("actions")) {
				Map<String, Object> action = (Map<String, Object>) a;
				String type = (String) action.get("actiontype");
				Map<String, Object> params = new LinkedHashMap<>();
				if (action.get("params") != null) {
					for (Object p : (List<Object>) action.get("params")) {
						Map<String, Object> param = (Map<String, Object>) p;
						params.put(String.valueOf(param.get("key")), Store.copy(param.get("value")));
					}
				}
				ActionResult r = dispatcher.dispatch(type, params,
						user == null ? null : (Map<String, Object>) Store.copy(user), store);
				if (r.sessionUser != null) {
					sid = UUID.randomUUID().toString();
					user = r.sessionUser;
					sessions.put(sid, user);
				}
				if (r.endSession && sid != null) {
					sessions.remove(sid);
					user = null;
				}
				Map<String, Object> reply = new LinkedHashMap<>();
				reply.put("actiontype", type);
				reply.put("flag", r.flag);
				reply.put("desc", r.desc);
				reply.put("responseList", List.of(Map.of("returnValue", r.returnValue)));
				actions.add(reply);
			}
			Map<String, Object> reply = new LinkedHashMap<>();
			reply.put("componentid", component.get("componentid"));
			reply.put("actions", actions);
			components.add(reply);
		}
		Map<String, Object> out = new LinkedHashMap<>();
		if (sid != null && sessions.containsKey(sid)) out.put("session", Map.of("sessionid", sid));
		out.put("wacomponent", components);
		return Map.of("wacomponents", out);
	}
}
