/*
 * ServerStandIn: a stand-in for the remote LB4 server, for trying and testing the project on this machine.
 * It is NOT the real server: it only plays the calls the agent, the connect tool and the config tool make
 * (the calls, headers and JSON shapes of the client code), computing every answer from its settings file and its data folder.
 *
 *   java -jar lib/lb4stubs.jar <settings file> <data folder>      (or ServerStandIn.start(settings, data) / stop())
 *
 * Settings (java.util.Properties): Port (default 8080, 0 = any free port), OwnerCD, NodeIDs (comma separated),
 * WebServicePassword (the agent's), User.<name>=<password> (config tool download), AgentNodeType, MultiInstanceNode,
 * DataAccessKey DataSecretAccessKey DataSystemName DataBucketName, and optionally Module* with the same names
 * (the Data* value is used when a Module* one is absent), and the modules it publishes:
 * Module.<ModuleCD>=<ModuleType 100|200>,<ModuleID>,<ModuleVersionID>,<ModuleVersionString>,<ModuleRelativePath>,
 * <ModuleBaseKey>,<ModulePieceSizeMB>. At start it uploads each module's zip, <data>/modules/<ModuleCD>.zip, to S3 with
 * the project's own upload code (so the agent finds the encoded pieces it expects); a step file that names the
 * ModuleCD of a published module gets that module's fields.
 *
 * Data folder:
 *   queue/<name>.json         a step to hand out: one JSON object with the wire names of StepInstance/StepHistory
 *                             (plus StepErrors and the other StepInstanceStartInfo keys); missing IDs and defaults
 *                             are filled in; IDs must be [A-Za-z0-9_-]; handed out in file name order, once
 *   steps/<StepInstanceID>.json    a step once handed out (CheckQueue moves it here, completed)
 *   histories/<StepHistoryID>.json the StepHistory answered at Start (GetStepHistory returns it)
 *   logs/<StepHistoryID>/<nnnn>-<MessageCD>.json   every log inserted, in arrival order
 *   cancel/<StepInstanceID> or cancel/<StepHistoryID>   marker file: CheckCancel answers "true"
 *   calls.log                 one line per request: method, path and query
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sollerel.lb4.enums.LB4MessageCD;
import com.sollerel.lb4.enums.StepStatusTypeCode;
import com.sollerel.lb4.lb4datatransport.CancelControllerSimple;
import com.sollerel.lb4.lb4datatransport.DataUpload;
import com.sollerel.lb4.resource.LB4Environments;
import com.sollerel.lb4.util.StringUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ServerStandIn {

	private static final String BASE = "/lb4api/2019-01-10";
	private static final String ID = "([A-Za-z0-9_-]+)";
	private static final Pattern DOWNLOAD = Pattern.compile("/UCSWebGate2/2018-09-28/Owners/([^/]+)/Nodes/([^/]+)/DownloadStrings");
	private static final Pattern OWNER = Pattern.compile(BASE + "/Owners/" + ID + "/(.+)");
	private static final Pattern STEP = Pattern.compile("TaskInstances/" + ID + "/StepInstances/" + ID + "/(Start|PreviousDataUploads)");
	private static final Pattern HISTORY = Pattern.compile("TaskInstances/" + ID + "/StepInstances/" + ID + "/StepHistories/" + ID + "(/CheckCancel|/Logs)?");
	/** Keys of a step file that belong to StepInstanceStartInfo, not to StepInstance/StepHistory. */
	private static final List<String> START_INFO_KEYS = Arrays.asList("StepErrors", "ModuleRelativePath", "ModuleLength",
			"ModulePieceSizeMB", "ModuleBaseKey", "ModuleSkipDataDecode", "ModuleSkipDataEncode", "ModuleAPICredential");

	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final Properties settings = new Properties();
	private final Path data;
	private final HttpServer server;

	public static void main(String[] args) throws IOException {
		if (args.length != 2) {
			System.err.println("usage: java -jar lb4stubs.jar <settings file> <data folder>");
			System.exit(2);
		}
		ServerStandIn standIn = start(Paths.get(args[0]), Paths.get(args[1]));
		System.out.println("Server stand-in listening on 127.0.0.1:" + standIn.getPort() + ", data folder " + args[1]);
	}

	/** Starts the stand-in on 127.0.0.1 and the settings' port; it serves until stop(). */
	public static ServerStandIn start(Path settingsFile, Path dataFolder) throws IOException {
		return new ServerStandIn(settingsFile, dataFolder);
	}

	private ServerStandIn(Path settingsFile, Path dataFolder) throws IOException {
		try (Reader reader = Files.newBufferedReader(settingsFile, StandardCharsets.UTF_8)) {
			settings.load(reader);
		}
		data = dataFolder;
		for (String folder : new String[] { "queue", "steps", "histories", "logs", "cancel" }) {
			Files.createDirectories(data.resolve(folder));
		}
		publishModules();
		int port = Integer.parseInt(settings.getProperty("Port", "8080").trim());
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Uploads the zip of each module of the settings, as the server does when a module version is published. */
	private void publishModules() throws IOException {
		JsonObject access = accessInfo("Module");
		for (String name : settings.stringPropertyNames()) {
			if (!name.startsWith("Module.")) {
				continue;
			}
			String[] module = setting(name).split("\\s*,\\s*");
			File zip = data.resolve("modules").resolve(name.substring("Module.".length()) + ".zip").toFile();
			String ownerCD = module[0].equals("100") ? LB4Environments.s_PublicOwnerCD : setting("OwnerCD");
			DataUpload upload = new DataUpload(new CancelControllerSimple(), string(access, "AccessKey"), string(access, "SecretAccessKey"),
					string(access, "SystemName"), string(access, "BucketName"));
			upload.ready(StringUtil.getOwnerID(ownerCD), ownerCD, module[1], module[2], 64, Integer.parseInt(module[6]), module[5], zip.length(), zip);
			try {
				upload.transport();
			} catch (Exception e) {
				throw new IOException("Publishing " + zip + " failed", e);
			}
		}
	}

	/** The fields of a step that runs a published module (ModuleCD), as the server fills them. */
	private void moduleFields(JsonObject step) {
		String module = settings.getProperty("Module." + string(step, "ModuleCD"));
		if (module == null) {
			return;
		}
		String[] fields = module.trim().split("\\s*,\\s*");
		String[] keys = { "ModuleType", "ModuleID", "ModuleVersionID", "ModuleVersionString", "ModuleRelativePath", "ModuleBaseKey", "ModulePieceSizeMB" };
		for (int i = 0; i < keys.length; i++) {
			step.addProperty(keys[i], fields[i]);
		}
		step.addProperty("ModuleLength", data.resolve("modules").resolve(string(step, "ModuleCD") + ".zip").toFile().length());
		defaultTo(step, "ModuleName", step.get("ModuleCD"));
		defaultTo(step, "AccessKeyType", new JsonPrimitive(100));
	}

	public void stop() {
		server.stop(0);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	// ---------------------------------------------------------------- dispatch

	private void handle(HttpExchange ex) throws IOException {
		try {
			String query = ex.getRequestURI().getRawQuery();
			append(data.resolve("calls.log"), ex.getRequestMethod() + " " + ex.getRequestURI().getRawPath() + (query == null ? "" : "?" + query));
			Reply reply = route(ex);
			send(ex, reply.status, reply.body == null ? null : gson.toJson(reply.body));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, null);
		} finally {
			ex.close();
		}
	}

	private Reply route(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getRawPath();
		boolean get = ex.getRequestMethod().equals("GET");
		Matcher m = DOWNLOAD.matcher(path);
		if (m.matches() && get) {
			return downloadStrings(ex, URLDecoder.decode(m.group(1), "UTF-8"), URLDecoder.decode(m.group(2), "UTF-8"));
		}
		if (!path.startsWith(BASE + "/")) {
			return Reply.NOT_FOUND;
		}
		if (!signed(ex, setting("OwnerCD") + "\\#agent", setting("WebServicePassword"))) {
			return Reply.UNAUTHORIZED;
		}
		if (path.equals(BASE + "/Hello") && get) {
			return new Reply(200, new JsonObject());
		}
		m = OWNER.matcher(path);
		if (!m.matches() || !m.group(1).equals(StringUtil.getOwnerID(setting("OwnerCD")))) {
			return Reply.NOT_FOUND;
		}
		String rest = m.group(2);
		if (rest.equals("CheckQueue") && get) {
			return checkQueue(query(ex));
		}
		if ((rest.equals("AccessInfo/Data") || rest.equals("AccessInfo/Module")) && get) {
			return new Reply(200, accessInfo(rest.substring("AccessInfo/".length())));
		}
		if ((m = STEP.matcher(rest)).matches()) {
			JsonObject step = read(data.resolve("steps").resolve(m.group(2) + ".json"));
			if (step == null || !m.group(1).equals(string(step, "TaskInstanceID"))) {
				return Reply.NOT_FOUND;
			}
			if (m.group(3).equals("Start") && ex.getRequestMethod().equals("PUT")) {
				return start(step, query(ex), gson.fromJson(body(ex), JsonObject.class));
			}
			return get && m.group(3).equals("PreviousDataUploads") ? previousDataUploads(m.group(1), m.group(2)) : Reply.NOT_FOUND;
		}
		if ((m = HISTORY.matcher(rest)).matches()) {
			JsonObject history = read(data.resolve("histories").resolve(m.group(3) + ".json"));
			if (history == null || !m.group(1).equals(string(history, "TaskInstanceID"))
					|| !m.group(2).equals(string(history, "StepInstanceID"))) {
				return Reply.NOT_FOUND;
			}
			if (m.group(4) == null && get) {
				return new Reply(200, history);
			}
			if ("/CheckCancel".equals(m.group(4)) && get) {
				JsonObject answer = new JsonObject();
				answer.addProperty("CancelRequest", String.valueOf(Files.exists(data.resolve("cancel").resolve(m.group(2)))
						|| Files.exists(data.resolve("cancel").resolve(m.group(3)))));
				return new Reply(200, answer);
			}
			if ("/Logs".equals(m.group(4)) && ex.getRequestMethod().equals("POST")) {
				return logInsert(m.group(3), gson.fromJson(body(ex), JsonObject.class));
			}
		}
		return Reply.NOT_FOUND;
	}

	// ---------------------------------------------------------------- calls

	/** Hands out at most Count steps from queue/, completing each and moving it to steps/. */
	private Reply checkQueue(Map<String, String> query) throws IOException {
		int count = query.containsKey("Count") ? Integer.parseInt(query.get("Count")) : Integer.MAX_VALUE;
		JsonArray handedOut = new JsonArray();
		for (Path file : list(data.resolve("queue"))) {
			if (handedOut.size() >= count) {
				break;
			}
			JsonObject step = read(file);
			complete(step, file.getFileName().toString().replaceFirst("\\.json$", ""));
			moduleFields(step);
			write(data.resolve("steps").resolve(string(step, "StepInstanceID") + ".json"), step);
			Files.delete(file);
			handedOut.add(without(step, START_INFO_KEYS));
		}
		JsonObject answer = new JsonObject();
		answer.add("StepInstances", handedOut);
		return new Reply(200, answer);
	}

	/** Fills what a step file leaves out, so that the agent can run it. */
	private static void complete(JsonObject step, String name) {
		for (String key : new String[] { "TaskID", "TaskInstanceID", "StepID", "StepInstanceID" }) {
			defaultTo(step, key, new JsonPrimitive(newID()));
		}
		defaultTo(step, "TaskCD", new JsonPrimitive(name));
		defaultTo(step, "StepCD", new JsonPrimitive(name));
		defaultTo(step, "TaskName", step.get("TaskCD"));
		defaultTo(step, "StepName", step.get("StepCD"));
		defaultTo(step, "Arguments", new JsonPrimitive(""));
		defaultTo(step, "EnvironmentVariables", new JsonArray());
		defaultTo(step, "AcceptReturnCDs", new JsonArray());
		defaultTo(step, "StandardOutputEncoding", new JsonPrimitive(100));
		defaultTo(step, "StandardErrorOutputEncoding", new JsonPrimitive(100));
		defaultTo(step, "ShutdownRequest", new JsonPrimitive(100));
		defaultTo(step, "CheckStandardErrorOutput", new JsonPrimitive("false"));
		defaultTo(step, "DataDownload", new JsonPrimitive("false"));
		defaultTo(step, "DataUpload", new JsonPrimitive("false"));
		// booleans travel as "true"/"false" strings
		for (Map.Entry<String, JsonElement> entry : step.entrySet()) {
			if (entry.getValue().isJsonPrimitive() && entry.getValue().getAsJsonPrimitive().isBoolean()) {
				entry.setValue(new JsonPrimitive(entry.getValue().getAsString()));
			}
		}
	}

	/** Opens a new StepHistory for the step and answers the StepInstanceStartInfo. */
	private Reply start(JsonObject step, Map<String, String> query, JsonObject param) throws IOException {
		JsonObject history = without(step, START_INFO_KEYS);
		history.addProperty("StepHistoryID", newID());
		history.addProperty("OwnerID", StringUtil.getOwnerID(setting("OwnerCD")));
		history.addProperty("OwnerCD", setting("OwnerCD"));
		history.addProperty("NodeID", query.get("NodeID"));
		history.addProperty("NodeCD", query.get("NodeID"));
		history.add("NodeInstanceID", param.get("NodeInstanceID"));
		history.add("HostName", param.get("HostName"));
		history.add("StartTime", param.get("StartTime"));
		history.addProperty("HistoryStatus", StepStatusTypeCode.Running.getValue());
		write(data.resolve("histories").resolve(string(history, "StepHistoryID") + ".json"), history);

		JsonObject answer = new JsonObject();
		answer.add("StepInstance", without(step, START_INFO_KEYS));
		answer.add("StepHistory", history);
		for (String key : START_INFO_KEYS) {
			if (step.has(key)) {
				answer.add(key, step.get(key));
			}
		}
		return new Reply(200, answer);
	}

	/** Stores the log; a log already received (same StepHistoryLogID) gets 400 E9683. */
	private Reply logInsert(String historyID, JsonObject log) throws IOException {
		Path folder = data.resolve("logs").resolve(historyID);
		Files.createDirectories(folder);
		List<JsonObject> logs = new ArrayList<>();
		for (Path file : list(folder)) {
			logs.add(read(file));
		}
		for (JsonObject earlier : logs) {
			if (string(log, "StepHistoryLogID") != null && string(log, "StepHistoryLogID").equals(string(earlier, "StepHistoryLogID"))) {
				JsonObject error = new JsonObject();
				error.addProperty("ErrorCD", "E9683");
				error.addProperty("ErrorValue", string(log, "StepHistoryLogID"));
				error.addProperty("ErrorDescription", "The log was already inserted");
				error.add("Errors", new JsonArray());
				return new Reply(400, error);
			}
		}
		write(folder.resolve(String.format("%04d-%d.json", logs.size() + 1, log.get("MessageCD").getAsInt())), log);
		logs.add(log);

		JsonObject answer = new JsonObject();
		answer.addProperty("UnmatchStepHistoryID", "false");
		answer.addProperty("UnmatchStatus", "false");
		answer.addProperty("CurrentStepStatus", status(logs).getValue());
		return new Reply(200, answer);
	}

	/** The step status the received logs lead to. */
	private static StepStatusTypeCode status(List<JsonObject> logs) {
		StepStatusTypeCode status = StepStatusTypeCode.Running;
		for (JsonObject log : logs) {
			switch (LB4MessageCD.getEnum(log.get("MessageCD").getAsInt())) {
			case ProcessCancelRequest:
				status = StepStatusTypeCode.Canceling;
				break;
			case StepComplete:
				status = StepStatusTypeCode.Complete;
				break;
			case StepCanceled:
				status = StepStatusTypeCode.Canceled;
				break;
			case StepCancelFailed:
			case StepError_ReturnCD:
			case StepError_StandardErrorOutputMessage:
			case StepError_StandardOutputMessage:
			case StepError_DataOverflow:
			case StepError_Environment:
			case StepError_Exception:
				status = StepStatusTypeCode.Abort;
				break;
			default:
				break;
			}
		}
		return status;
	}

	/** The data uploads (log 5190) that the other steps of the task reported. */
	private Reply previousDataUploads(String taskInstanceID, String stepInstanceID) throws IOException {
		JsonArray members = new JsonArray();
		for (Path file : list(data.resolve("histories"))) {
			JsonObject history = read(file);
			if (!taskInstanceID.equals(string(history, "TaskInstanceID")) || stepInstanceID.equals(string(history, "StepInstanceID"))) {
				continue;
			}
			for (Path logFile : list(data.resolve("logs").resolve(string(history, "StepHistoryID")))) {
				JsonObject log = read(logFile);
				if (log.get("MessageCD").getAsInt() != LB4MessageCD.DataUploadEnd.getValue()) {
					continue;
				}
				JsonObject transport = new JsonObject();
				copy(history, transport, "StepHistoryID", "StepInstanceID", "StepCD", "StepName", "TaskInstanceID", "TaskCD",
						"NodeID", "NodeCD", "HostName");
				copy(log, transport, "DataTransportID", "TransportStartTime");
				transport.add("TransportEndTime", log.get("MessageTime"));
				transport.add("DataLength", log.get("TransportLength"));
				transport.add("BaseKey", log.get("DataUploadBaseKey"));
				transport.add("PieceCount", log.get("DataUploadPieceCount"));
				transport.add("PieceSizeMB", log.get("DataUploadPieceSizeMB"));
				transport.addProperty("DataRemoved", "false");
				members.add(transport);
			}
		}
		JsonObject answer = new JsonObject();
		answer.add("Members", members);
		answer.addProperty("hasNext", "false");
		return new Reply(200, answer);
	}

	private JsonObject accessInfo(String kind) {
		JsonObject answer = new JsonObject();
		for (String key : new String[] { "AccessKey", "SecretAccessKey", "SystemName", "BucketName" }) {
			answer.addProperty(key, settings.getProperty(kind + key, setting("Data" + key)));
		}
		return answer;
	}

	/** The config tool's download: the typed user must sign with his password; answers Download.ini lines. */
	private Reply downloadStrings(HttpExchange ex, String ownerCD, String nodeCD) {
		String auth = ex.getRequestHeaders().getFirst("x-abm-auth");
		String user = auth == null || auth.lastIndexOf(':') < 0 ? "" : auth.substring(0, auth.lastIndexOf(':'));
		if (!signed(ex, user, settings.getProperty("User." + user))) {
			return Reply.UNAUTHORIZED;
		}
		if (!ownerCD.equals(setting("OwnerCD")) || !Arrays.asList(setting("NodeIDs").split("\\s*,\\s*")).contains(nodeCD)) {
			return Reply.NOT_FOUND;
		}
		JsonArray lines = new JsonArray();
		lines.add("OwnerCD=" + ownerCD);
		lines.add("NodeID=" + nodeCD);
		lines.add("WebServicePassword=" + setting("WebServicePassword"));
		lines.add("AgentNodeType=" + setting("AgentNodeType"));
		lines.add("MultiInstanceNode=" + setting("MultiInstanceNode"));
		JsonObject answer = new JsonObject();
		answer.add("DownloadStrings", lines);
		return new Reply(200, answer);
	}

	// ---------------------------------------------------------------- helpers

	/** x-abm-auth must be "user:Base64(SHA-512(UTF-8(x-abm-date + password)))". */
	private static boolean signed(HttpExchange ex, String user, String password) {
		String auth = ex.getRequestHeaders().getFirst("x-abm-auth");
		String date = ex.getRequestHeaders().getFirst("x-abm-date");
		if (auth == null || date == null || password == null) {
			return false;
		}
		try {
			byte[] hash = MessageDigest.getInstance("SHA-512").digest((date + password).getBytes(StandardCharsets.UTF_8));
			return auth.equals(user + ":" + Base64.getEncoder().encodeToString(hash));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private String setting(String key) {
		return settings.getProperty(key, "").trim();
	}

	private static String newID() {
		return UUID.randomUUID().toString().replace("-", "").toUpperCase();
	}

	private static String string(JsonObject object, String key) {
		JsonElement value = object.get(key);
		return value == null || value.isJsonNull() ? null : value.getAsString();
	}

	private static void defaultTo(JsonObject object, String key, JsonElement value) {
		if (!object.has(key) || object.get(key).isJsonNull()) {
			object.add(key, value);
		}
	}

	private static void copy(JsonObject from, JsonObject to, String... keys) {
		for (String key : keys) {
			to.add(key, from.get(key));
		}
	}

	private static JsonObject without(JsonObject object, List<String> keys) {
		JsonObject copy = object.deepCopy();
		for (String key : keys) {
			copy.remove(key);
		}
		return copy;
	}

	private static Map<String, String> query(HttpExchange ex) throws IOException {
		Map<String, String> result = new HashMap<>();
		String query = ex.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			int eq = pair.indexOf('=');
			result.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return result;
	}

	private static String body(HttpExchange ex) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream in = ex.getRequestBody();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	/** The *.json files of a folder in name order; none when the folder does not exist. */
	private static List<Path> list(Path folder) throws IOException {
		List<Path> files = new ArrayList<>();
		if (Files.isDirectory(folder)) {
			try (DirectoryStream<Path> stream = Files.newDirectoryStream(folder, "*.json")) {
				for (Path file : stream) {
					files.add(file);
				}
			}
		}
		Collections.sort(files);
		return files;
	}

	private JsonObject read(Path file) throws IOException {
		return Files.isRegularFile(file) ? gson.fromJson(new String(Files.readAllBytes(file), StandardCharsets.UTF_8), JsonObject.class) : null;
	}

	private void write(Path file, JsonObject object) throws IOException {
		Files.write(file, gson.toJson(object).getBytes(StandardCharsets.UTF_8));
	}

	private static void append(Path file, String line) throws IOException {
		Files.write(file, (line + "\n").getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
	}

	private static void send(HttpExchange ex, int status, String body) throws IOException {
		byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
		if (body != null) {
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		}
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		ex.getResponseBody().write(bytes);
	}

	private static final class Reply {
		static final Reply NOT_FOUND = new Reply(404, null);
		static final Reply UNAUTHORIZED = new Reply(401, null);

		final int status;
		final JsonElement body;

		Reply(int status, JsonElement body) {
			this.status = status;
			this.body = body;
		}
	}
}
