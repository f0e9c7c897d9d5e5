/*
 * Stands in for the conference server, which can't be had: a small in-process HTTP server for the
 * tests and the start command, with its own data under stubs/data.
 */
package com.dralatix.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the conference server. JSON-RPC: POST {"method", "params", "id"} to the URL that
 * {@link #start()} answers, answered by {"id", "result"} ({"id", "error"} for an unknown method).
 * Params are positional; an application error is {"isError": text} inside result. The token comes
 * from login; a missing (null) token is accepted only by getDBList, checkDBUpdates, downloadDeltaDB
 * and getAttendeePhotos, an unknown one by none. Times are epoch seconds.
 * <ul>
 * <li>getDBList [token, category] -> databases: [{shortName, name, timeZone, category}] (all when category is empty)</li>
 * <li>checkDBUpdates [token, contextName, lastUpdate] -> updateAvailable (boolean), lastUpdate (of the newest content)</li>
 * <li>downloadDeltaDB [token, contextName, lastUpdate] -> url (the content: INSERT statements, one a line), lastUpdate</li>
 * <li>getAttendeePhotos [token] -> attendeePhotos {attendeeId: photoId}</li>
 * <li>photoVoteSubmit [token, photoVoteId, photoId, contextName] -> isOk</li>
 * <li>contributePhoto [token, contextName] -> url (POST the image there)</li>
 * <li>login [email, password, contextName] -> attendeeId, token</li>
 * <li>getMessages [token, lastMessageId] -> messages: [{messageId, fromAttendeeId, message, sentTime}] after lastMessageId, oldest first</li>
 * <li>sendInAppMessage [token, toAttendeeId, message] -> isOk</li>
 * <li>sendEmailMessage [token, toAttendeeId, subject, message] -> isOk (only recorded)</li>
 * <li>pushRegister [token, registrationId] -> isOk</li>
 * </ul>
 * Other paths (GET or POST): content/{contextName}.sql, images/... (a placeholder PNG),
 * documents/{file}, and the upload URLs of contributePhoto.
 */
public class ConferenceServer {

	private static final File DATA = new File("stubs/data");
	private static final Pattern INSERT = Pattern.compile("INSERT INTO (\\w+) \\(([^)]*)\\) VALUES \\((.*)\\);");
	private static final Pattern VALUE = Pattern.compile("\\s*(?:'((?:[^']|'')*)'|([^,]*?))\\s*(?:,|$)");

	private static String sUrl;
	private static JSONObject sData;
	private static final Map<String, List<String>> sContent = new HashMap<>();
	private static final Map<String, Long> sLastUpdate = new HashMap<>();
	/** Token -> {contextName, attendeeId}. */
	private static final Map<String, String[]> sSessions = new HashMap<>();
	/** contextName/attendeeId/photoVoteId -> photoId. */
	private static final Map<String, String> sVotes = new HashMap<>();
	/** Recipient attendeeId -> messages. */
	private static final Map<String, List<JSONObject>> sInbox = new HashMap<>();
	private static final Map<String, List<JSONObject>> sEmails = new HashMap<>();
	private static int sMessageId;
	/** attendeeId -> push registration id. */
	private static final Map<String, String> sPushIds = new HashMap<>();
	/** Upload path -> the uploaded bytes (null until uploaded). */
	private static final Map<String, byte[]> sUploads = new HashMap<>();

	/**
	 * Starts the server once per JVM on 127.0.0.1 with a free port; answers its base URL.
	 */
	public static synchronized String start() {
		if (sUrl == null) {
			try {
				sData = new JSONObject(new String(read("server.json"), StandardCharsets.UTF_8));
				JSONArray events = sData.getJSONArray("events");
				for (int i = 0; i < events.length(); i++) {
					String name = events.getJSONObject(i).getString("shortName");
					sLastUpdate.put(name, events.getJSONObject(i).getLong("lastUpdate"));
					List<String> lines = new ArrayList<>();
					for (String line : new String(read(name + ".sql"), StandardCharsets.UTF_8).split("\n")) {
						if (line.startsWith("INSERT")) lines.add(line);
					}
					sContent.put(name, lines);
				}
				HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
				server.createContext("/", ConferenceServer::handle);
				server.start();
				sUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
			} catch (IOException | JSONException e) {
				throw new IllegalStateException(e);
			}
		}
		return sUrl;
	}

	/**
	 * Publishes a newer content update of a context: its rows plus the given INSERT statements,
	 * with a later update time.
	 */
	public static synchronized void publishUpdate(String contextName, String... statements) {
		start();
		sContent.get(contextName).addAll(Arrays.asList(statements));
		sLastUpdate.put(contextName, Math.max(System.currentTimeMillis() / 1000, sLastUpdate.get(contextName) + 1));
	}

	/**
	 * Posts an in-app message to an attendee as another attendee of the context would
	 * (sendInAppMessage); answers the isError text, or null when it is kept.
	 */
	public static synchronized String sendInAppMessage(String contextName, String fromAttendeeId, String toAttendeeId, String message) {
		start();
		try {
			return send(new String[] {contextName, fromAttendeeId}, toAttendeeId, null, message, false).optString("isError", null);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] read(String name) throws IOException {
		return Files.readAllBytes(new File(DATA, name).toPath());
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring(1);
		byte[] body = exchange.getRequestBody().readAllBytes();
		byte[] answer = null;
		String type = "text/plain; charset=utf-8";
		synchronized (ConferenceServer.class) {
			if (path.isEmpty()) {
				try {
					answer = rpc(new String(body, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
				} catch (JSONException e) {
					throw new IOException(e);
				}
				type = "application/json; charset=utf-8";
			} else if (path.startsWith("images/")) {
				answer = read("placeholder.png");
				type = "image/png";
			} else if (path.startsWith("documents/") && new File(DATA, path).isFile()) {
				answer = read(path);
				type = URLConnection.guessContentTypeFromName(path);
			} else if (path.startsWith("content/") && sContent.containsKey(path.substring(8).replace(".sql", ""))) {
				answer = String.join("\n", sContent.get(path.substring(8).replace(".sql", ""))).replace("{server}", sUrl)
						.getBytes(StandardCharsets.UTF_8);
			} else if (sUploads.containsKey(path) && sUploads.get(path) == null && body.length > 0) {
				sUploads.put(path, body);
				answer = "Photo received".getBytes(StandardCharsets.UTF_8);
			}
		}
		if (answer == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.getResponseHeaders().set("Content-Type", type);
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
		}
		exchange.close();
	}

	private static String rpc(String request) throws JSONException {
		JSONObject json = new JSONObject(request);
		JSONArray p = json.optJSONArray("params");
		if (p == null) p = new JSONArray();
		String method = json.getString("method");
		String token = arg(p, 0);
		String[] session = token == null ? null : sSessions.get(token);
		JSONObject result;
		if (method.equals("login")) {
			result = login(arg(p, 0), arg(p, 1), arg(p, 2));
		} else if (token != null && session == null) {
			result = error("Your session has expired, please sign in again");
		} else if (session == null && !Arrays.asList("getDBList", "checkDBUpdates", "downloadDeltaDB", "getAttendeePhotos").contains(method)) {
			result = error("Please sign in first");
		} else {
			result = call(method, p, session);
		}
		JSONObject answer = new JSONObject().put("id", json.opt("id"));
		return (result == null ? answer.put("error", "Unknown method " + method) : answer.put("result", result)).toString();
	}

	private static JSONObject call(String method, JSONArray p, String[] session) throws JSONException {
		String context = arg(p, 1);
		switch (method) {
		case "getDBList":
			JSONArray list = new JSONArray();
			JSONArray events = sData.getJSONArray("events");
			for (int i = 0; i < events.length(); i++) {
				JSONObject event = events.getJSONObject(i);
				if (context == null || context.isEmpty() || context.equals(event.getString("category"))) {
					list.put(new JSONObject(event, new String[] {"shortName", "name", "timeZone", "category"}));
				}
			}
			return new JSONObject().put("databases", list);
		case "checkDBUpdates":
		case "downloadDeltaDB":
			if (!sContent.containsKey(context)) return error("Unknown event " + context);
			long lastUpdate = sLastUpdate.get(context);
			return method.equals("checkDBUpdates")
					? new JSONObject().put("updateAvailable", lastUpdate > p.optLong(2)).put("lastUpdate", lastUpdate)
					: new JSONObject().put("url", sUrl + "content/" + context + ".sql").put("lastUpdate", lastUpdate);
		case "getAttendeePhotos":
			return new JSONObject().put("attendeePhotos", sData.getJSONObject("attendeePhotos"));
		case "photoVoteSubmit":
			context = arg(p, 3);
			String photoId = arg(p, 2);
			if (row(context, "photovotes", "photoVoteId", arg(p, 1)) == null) return error("Unknown photo vote");
			if (row(context, "photos", "photoId", photoId) == null) return error("Unknown photo");
			boolean same = photoId.equals(sVotes.put(context + "/" + session[1] + "/" + arg(p, 1), photoId));
			return ok(same ? "You have already voted for this photo" : "Thank you, your vote is counted");
		case "contributePhoto":
			if (!sContent.containsKey(context)) return error("Unknown event " + context);
			String path = "upload/" + context + "/" + (sUploads.size() + 1);
			sUploads.put(path, null);
			return new JSONObject().put("url", sUrl + path);
		case "getMessages":
			JSONArray messages = new JSONArray();
			for (JSONObject message : sInbox.getOrDefault(session[1], Collections.emptyList())) {
				if (message.getLong("messageId") > p.optLong(1)) messages.put(message);
			}
			return new JSONObject().put("messages", messages);
		case "sendInAppMessage":
			return send(session, arg(p, 1), null, arg(p, 2), false);
		case "sendEmailMessage":
			return send(session, arg(p, 1), arg(p, 2), arg(p, 3), true);
		case "pushRegister":
			sPushIds.put(session[1], arg(p, 1));
			return ok("Registered for push messages");
		default:
			return null;
		}
	}

	private static JSONObject login(String email, String password, String context) throws JSONException {
		Map<String, String> attendee = row(context, "attendees", "email", email);
		if (attendee == null || !"1".equals(attendee.get("publish")) || !"1".equals(attendee.get("qmActive"))
				|| password == null || !password.equals(sData.getJSONObject("logins").optString(email))) {
			return error("Wrong email or password");
		}
		String token = UUID.randomUUID().toString();
		sSessions.put(token, new String[] {context, attendee.get("attendeeId")});
		return new JSONObject().put("attendeeId", attendee.get("attendeeId")).put("token", token);
	}

	/**
	 * Keeps a message for an active, published recipient of the sender's context who allows it.
	 */
	private static JSONObject send(String[] session, String to, String subject, String text, boolean email)
			throws JSONException {
		Map<String, String> attendee = row(session[0], "attendees", "attendeeId", to);
		if (attendee == null || !"1".equals(attendee.get("publish")) || !"1".equals(attendee.get("qmActive"))) {
			return error("Unknown attendee " + to);
		}
		if (!"1".equals(attendee.get(email ? "allowEmail" : "allowMessage")) || email && attendee.get("email") == null) {
			return error("This attendee does not accept " + (email ? "email" : "messages"));
		}
		JSONObject message = new JSONObject().put("messageId", ++sMessageId).put("fromAttendeeId", session[1])
				.put("subject", subject).put("message", text).put("sentTime", System.currentTimeMillis() / 1000);
		(email ? sEmails : sInbox).computeIfAbsent(to, k -> new ArrayList<>()).add(message);
		return ok(email ? "Your email is on its way" : "Your message was sent");
	}

	/**
	 * The first row of a context's table whose column holds the value, or null.
	 */
	private static Map<String, String> row(String context, String table, String column, String value) {
		for (String line : sContent.getOrDefault(context, Collections.emptyList())) {
			Matcher insert = INSERT.matcher(line);
			if (!insert.matches() || !insert.group(1).equals(table)) continue;
			Map<String, String> row = new HashMap<>();
			Matcher values = VALUE.matcher(insert.group(3));
			for (String name : insert.group(2).split(",\\s*")) {
				values.find();
				String literal = values.group(2);
				row.put(name, values.group(1) != null ? values.group(1).replace("''", "'") : "NULL".equals(literal) ? null : literal);
			}
			if (value != null && value.equals(row.get(column))) return row;
		}
		return null;
	}

	private static String arg(JSONArray params, int index) {
		return params.isNull(index) ? null : params.optString(index);
	}

	private static JSONObject ok(String message) throws JSONException {
		return new JSONObject().put("isOk", message);
	}

	private static JSONObject error(String message) throws JSONException {
		return new JSONObject().put("isError", message);
	}
}
