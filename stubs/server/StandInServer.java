/*
 * A plain stand-in for the company's server that the app logs in to (users/pdalogin) and then talks
 * to at the domain the login answer gives; not the real server. It holds no answers itself: it is
 * given a data folder and
 *  - POST users/pdalogin checks data[User][username] / data[User][password] against the accounts in
 *    the folder's logins.json and answers the login object (Result, Reason, cookie, domain, roleId,
 *    roleName, roleSpecificId) with a new session cookie (also sent as Set-Cookie) and its own base
 *    address as the domain;
 *  - users/isloggedin answers whether the request's Cookie header carries a live session;
 *  - any other path answers the JSON file of the longest matching path (a/b/c/5 -> a/b/c.json,
 *    else a/b.json, else a.json), else 404. logins.json itself is never served;
 *  - every request is recorded in order (getRequests()) and appended as one JSON line to a log file.
 * Runs on 127.0.0.1 only. In a test: new StandInServer(dataDir, 0).start() takes a free port; point the
 * app at getLoginUrl() (system property telvano.login.url), read getRequests(), then stop().
 * By hand: java -cp <classes>:<gson jar> server.StandInServer <data folder> <port> [log file]
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandInServer {

	/** The accounts file in the data folder: {"wrongLoginReason": "...", "notLoggedInReason": "...", "users": [...]} */
	public static final String LOGINS_FILE = "logins.json";
	public static final String LOGIN_PATH = "users/pdalogin";
	public static final String ISLOGGEDIN_PATH = "users/isloggedin";
	public static final String SESSION_COOKIE = "STANDINSESSION";

	private final File mDataDir;
	private final int mRequestedPort;
	private File mLogFile;
	private HttpServer mServer;
	private ExecutorService mExecutor;
	private final Gson mGson = new GsonBuilder().disableHtmlEscaping().create();
	private final List<Request> mRequests = Collections.synchronizedList(new ArrayList<Request>());
	private final Set<String> mSessions = ConcurrentHashMap.newKeySet();

	/** port 0 takes a free port; the log goes to the temp folder (see getLogFile()). */
	public StandInServer(File dataDir, int port) {
		this(dataDir, port, null);
	}

	public StandInServer(File dataDir, int port, File logFile) {
		mDataDir = dataDir;
		mRequestedPort = port;
		mLogFile = logFile;
	}

	public StandInServer start() throws IOException {
		if (!new File(mDataDir, LOGINS_FILE).isFile()) {
			throw new IOException("no " + LOGINS_FILE + " in data folder " + mDataDir.getAbsolutePath());
		}
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), mRequestedPort), 0);
		mServer.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					serve(exchange);
				} finally {
					exchange.close();
				}
			}
		});
		mExecutor = Executors.newCachedThreadPool();
		mServer.setExecutor(mExecutor);
		mServer.start();
		if (mLogFile == null) {
			mLogFile = new File(System.getProperty("java.io.tmpdir"), "standin-server-" + getPort() + ".log");
		}
		return this;
	}

	public void stop() {
		if (mServer != null) {
			mServer.stop(0);
			mExecutor.shutdownNow();
			mServer = null;
		}
	}

	public int getPort() {
		return mServer.getAddress().getPort();
	}

	/** With the trailing slash: the app appends paths like "users/getuserinfo" to the domain. */
	public String getBaseUrl() {
		return "http://127.0.0.1:" + getPort() + "/";
	}

	/** The value for the system property telvano.login.url. */
	public String getLoginUrl() {
		return getBaseUrl() + LOGIN_PATH;
	}

	public File getLogFile() {
		return mLogFile;
	}

	/** The requests so far, in the order they came. */
	public List<Request> getRequests() {
		synchronized (mRequests) {
			return new ArrayList<Request>(mRequests);
		}
	}

	private void serve(HttpExchange exchange) throws IOException {
		Request request = new Request();
		request.method = exchange.getRequestMethod();
		request.path = exchange.getRequestURI().getRawPath();
		request.query = exchange.getRequestURI().getRawQuery();
		request.cookie = exchange.getRequestHeaders().getFirst("Cookie");
		readBody(exchange, request);
		synchronized (mRequests) {
			request.seq = mRequests.size() + 1;
			mRequests.add(request);
		}

		String path = normalise(request.path);
		int status;
		byte[] answer;
		if (path.equals(LOGIN_PATH)) {
			status = 200;
			answer = login(exchange, request);
		} else if (path.equals(ISLOGGEDIN_PATH)) {
			status = 200;
			answer = isLoggedIn(request);
		} else {
			File file = answerFile(path);
			if (file != null) {
				status = 200;
				answer = Files.readAllBytes(file.toPath());
			} else {
				status = 404;
				answer = null;
			}
		}
		request.status = status;
		writeLog(request);

		if (answer == null) {
			exchange.sendResponseHeaders(status, -1);
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(status, answer.length);
		OutputStream out = exchange.getResponseBody();
		out.write(answer);
		out.close();
	}

	/** The decoded path without leading, trailing or doubled slashes, e.g. "users/getuserinfo/5". */
	private static String normalise(String rawPath) {
		StringBuilder sb = new StringBuilder();
		for (String segment : rawPath.split("/")) {
			if (segment.length() == 0) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append('/');
			}
			sb.append(decode(segment, StandardCharsets.UTF_8));
		}
		return sb.toString();
	}

	/** The JSON file for the longest leading part of the path, or null. */
	private File answerFile(String path) {
		if (path.length() == 0) {
			return null;
		}
		String[] segments = path.split("/");
		for (String segment : segments) {
			if (segment.equals("..") || segment.equals(".")) {
				return null;
			}
		}
		for (int n = segments.length; n > 0; n--) {
			File file = mDataDir;
			for (int i = 0; i < n - 1; i++) {
				file = new File(file, segments[i]);
			}
			file = new File(file, segments[n - 1] + ".json");
			if (n == 1 && file.getName().equals(LOGINS_FILE)) {
				continue;
			}
			if (file.isFile()) {
				return file;
			}
		}
		return null;
	}

	private byte[] login(HttpExchange exchange, Request request) throws IOException {
		JsonObject logins = readLogins();
		String username = request.getFormValue("data[User][username]");
		String password = request.getFormValue("data[User][password]");
		JsonObject user = null;
		if (username != null && logins.has("users")) {
			for (JsonElement element : logins.getAsJsonArray("users")) {
				JsonObject candidate = element.getAsJsonObject();
				if (username.equals(string(candidate, "username"))) {
					user = candidate;
					break;
				}
			}
		}
		JsonObject answer = new JsonObject();
		if (user == null || password == null || !password.equals(string(user, "password"))) {
			answer.addProperty("Result", false);
			answer.addProperty("Reason", string(logins, "wrongLoginReason"));
			return mGson.toJson(answer).getBytes(StandardCharsets.UTF_8);
		}
		String token = UUID.randomUUID().toString().replace("-", "");
		mSessions.add(token);
		String cookie = SESSION_COOKIE + "=" + token;
		exchange.getResponseHeaders().add("Set-Cookie", cookie + "; Path=/");
		answer.addProperty("Result", true);
		answer.addProperty("Reason", "");
		answer.addProperty("cookie", cookie);
		answer.addProperty("domain", getBaseUrl());
		answer.addProperty("roleId", string(user, "roleId"));
		answer.addProperty("roleName", string(user, "roleName"));
		answer.addProperty("roleSpecificId", string(user, "roleSpecificId"));
		return mGson.toJson(answer).getBytes(StandardCharsets.UTF_8);
	}

	/** Answered in the shape the app parses (PostBasicResponse: Result and a non-null Reason). */
	private byte[] isLoggedIn(Request request) throws IOException {
		boolean live = false;
		if (request.cookie != null) {
			for (String pair : request.cookie.split(";")) {
				int eq = pair.indexOf('=');
				if (eq > 0 && pair.substring(0, eq).trim().equals(SESSION_COOKIE)
						&& mSessions.contains(pair.substring(eq + 1).trim())) {
					live = true;
				}
			}
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("Result", live);
		answer.addProperty("Reason", live ? "" : string(readLogins(), "notLoggedInReason"));
		return mGson.toJson(answer).getBytes(StandardCharsets.UTF_8);
	}

	private JsonObject readLogins() throws IOException {
		Reader reader = new InputStreamReader(new FileInputStream(new File(mDataDir, LOGINS_FILE)),
				StandardCharsets.UTF_8);
		try {
			return mGson.fromJson(reader, JsonObject.class);
		} finally {
			reader.close();
		}
	}

	private static String string(JsonObject object, String key) {
		return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : "";
	}

	private static void readBody(HttpExchange exchange, Request request) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			bytes.write(buffer, 0, n);
		}
		byte[] body = bytes.toByteArray();
		if (body.length == 0) {
			return;
		}
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		String type = contentType == null ? "" : contentType.toLowerCase();
		Charset charset = charsetOf(contentType);
		if (type.startsWith("application/x-www-form-urlencoded")) {
			for (String pair : new String(body, StandardCharsets.ISO_8859_1).split("&")) {
				if (pair.length() == 0) {
					continue;
				}
				int eq = pair.indexOf('=');
				String name = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				request.form.add(new Field(decode(name, charset), decode(value, charset)));
			}
		} else if (type.startsWith("multipart/") && parameter(contentType, "boundary") != null) {
			parseMultipart(body, parameter(contentType, "boundary"), request);
		} else {
			request.body = new String(body, charset);
		}
	}

	/**
	 * RFC 2046 multipart body, as httpmime's MultipartEntity writes it: "--boundary" CRLF headers CRLF
	 * CRLF content, each part ended by CRLF "--boundary", the last delimiter followed by "--".
	 */
	private static void parseMultipart(byte[] body, String boundary, Request request) {
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] nextDelimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delimiter, 0);
		if (pos < 0) {
			return;
		}
		pos += delimiter.length;
		while (pos + 1 < body.length && !(body[pos] == '-' && body[pos + 1] == '-')) {
			// skip the rest of the delimiter line
			int lineEnd = indexOf(body, new byte[] { '\r', '\n' }, pos);
			if (lineEnd < 0) {
				return;
			}
			int headersStart = lineEnd + 2;
			int headersEnd = indexOf(body, headerEnd, headersStart);
			if (headersEnd < 0) {
				return;
			}
			int contentStart = headersEnd + 4;
			int contentEnd = indexOf(body, nextDelimiter, contentStart);
			if (contentEnd < 0) {
				return;
			}
			Part part = new Part();
			String partContentType = null;
			for (String header : new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8)
					.split("\r\n")) {
				int colon = header.indexOf(':');
				if (colon < 0) {
					continue;
				}
				String name = header.substring(0, colon).trim();
				String value = header.substring(colon + 1).trim();
				if (name.equalsIgnoreCase("Content-Disposition")) {
					part.name = parameter(value, "name");
					part.fileName = parameter(value, "filename");
				} else if (name.equalsIgnoreCase("Content-Type")) {
					partContentType = value;
				}
			}
			part.contentType = partContentType;
			part.size = contentEnd - contentStart;
			request.parts.add(part);
			if (part.fileName == null) {
				request.form.add(new Field(part.name,
						new String(body, contentStart, part.size, charsetOf(partContentType))));
			}
			pos = contentEnd + nextDelimiter.length;
		}
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	/** A parameter of a header value such as multipart/form-data; boundary=xyz or form-data; name="a"; filename="b". */
	private static String parameter(String headerValue, String name) {
		if (headerValue == null) {
			return null;
		}
		String[] pieces = headerValue.split(";");
		for (int i = 1; i < pieces.length; i++) {
			String piece = pieces[i].trim();
			int eq = piece.indexOf('=');
			if (eq > 0 && piece.substring(0, eq).trim().equalsIgnoreCase(name)) {
				String value = piece.substring(eq + 1).trim();
				if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
					value = value.substring(1, value.length() - 1);
				}
				return value;
			}
		}
		return null;
	}

	private static Charset charsetOf(String contentType) {
		String charset = parameter(contentType, "charset");
		try {
			return charset == null ? StandardCharsets.UTF_8 : Charset.forName(charset);
		} catch (RuntimeException e) {
			return StandardCharsets.UTF_8;
		}
	}

	private static String decode(String s, Charset charset) {
		try {
			return URLDecoder.decode(s, charset.name());
		} catch (Exception e) {
			return s;
		}
	}

	private synchronized void writeLog(Request request) {
		try {
			Writer writer = new OutputStreamWriter(new FileOutputStream(mLogFile, true), StandardCharsets.UTF_8);
			try {
				writer.write(mGson.toJson(request));
				writer.write("\n");
			} finally {
				writer.close();
			}
		} catch (IOException e) {
			System.err.println("StandInServer: cannot write log " + mLogFile + ": " + e);
		}
	}

	/** One request as it came: form holds url-encoded fields and the text parts of a multipart body. */
	public static final class Request {
		int seq;
		String method;
		String path;
		String query;
		String cookie;
		List<Field> form = new ArrayList<Field>();
		List<Part> parts = new ArrayList<Part>();
		/** A body that is neither a form nor multipart (e.g. posted JSON). */
		String body;
		int status;

		public int getSeq() {
			return seq;
		}

		public String getMethod() {
			return method;
		}

		/** As requested, e.g. "/users/getuserinfo/5". */
		public String getPath() {
			return path;
		}

		public String getQuery() {
			return query;
		}

		public String getCookie() {
			return cookie;
		}

		public List<Field> getForm() {
			return form;
		}

		/** The first value of the field, or null. */
		public String getFormValue(String name) {
			for (Field field : form) {
				if (field.name.equals(name)) {
					return field.value;
				}
			}
			return null;
		}

		public List<Part> getParts() {
			return parts;
		}

		public String getBody() {
			return body;
		}

		public int getStatus() {
			return status;
		}

		@Override
		public String toString() {
			return seq + " " + method + " " + path + (query != null ? "?" + query : "") + " -> " + status;
		}
	}

	public static final class Field {
		String name;
		String value;

		Field(String name, String value) {
			this.name = name;
			this.value = value;
		}

		public String getName() {
			return name;
		}

		public String getValue() {
			return value;
		}
	}

	/** One part of a multipart body; fileName is null for a plain text part. */
	public static final class Part {
		String name;
		String fileName;
		String contentType;
		int size;

		public String getName() {
			return name;
		}

		public String getFileName() {
			return fileName;
		}

		public String getContentType() {
			return contentType;
		}

		public int getSize() {
			return size;
		}
	}

	/** args: data folder, port [, log file] */
	public static void main(String[] args) throws IOException {
		if (args.length < 2) {
			System.err.println("usage: server.StandInServer <data folder> <port> [log file]");
			System.exit(2);
		}
		StandInServer server = new StandInServer(new File(args[0]), Integer.parseInt(args[1]),
				args.length > 2 ? new File(args[2]) : null).start();
		System.out.println("Stand-in server at " + server.getBaseUrl() + " (data " + new File(args[0]).getAbsolutePath()
				+ ", log " + server.getLogFile().getAbsolutePath() + ")");
		System.out.println("Run the app with -Dtelvano.login.url=" + server.getLoginUrl());
	}
}
