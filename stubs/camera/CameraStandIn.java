/*
 * Stand-in for the Wi-Fi action camera that the app works (a device, which can't be had here).
 * It serves what the app uses of the camera: the control socket on port 7878 (one JSON command per
 * line, one JSON answer each) and the config page /pref/config on port 80, on the address it is
 * given. Every answer is computed from its own state: session token, mode, recording, zoom, stream
 * switches, settings and the SD card.
 *
 * Start: java stubs/camera/CameraStandIn.java [address] [--no-card] [--card-mb N] [--session-timeout S]
 */
package camera;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves the app over two listeners that start() binds before it starts two daemon threads: one
 * accepts control links and gives each its own reading thread, and the other checks the card every
 * 100 ms while recording. Answers from all links and the card check run under the instance's lock,
 * so they never interleave and one shared state serves every link. A msg_id 1 command hands out a
 * new token whenever no session is open or the command comes over a different link. A msg_id 2
 * command closes the session, and any other command without the current token gets -3 (no session)
 * or -4 (another token). When recording fills the card, an unsolicited STORAGE_RUNOUT message goes
 * only to the link that opened the latest session.
 */
public class CameraStandIn {
	public static final int CONTROL_PORT = 7878;
	public static final int HTTP_PORT = 80;
	public static final int STORAGE_RUNOUT = 16777220;
	static final double VIDEO_MB_PER_SECOND = 2;
	static final double PHOTO_MB = 4;
	static final String VERSION = "1.0.3";
	static final String PRODUCT_ID = "AEE-LB01";

	public final String host;
	public boolean card = true;
	public double capacityMb = 4096;
	public int sessionTimeoutSeconds = 0;

	// state
	public int token = 0;
	public int sessions = 0;
	public String mode = "VIDEO";
	public boolean encoding = false;
	public int zoom = 0;
	public int videos = 0;
	public int photos = 0;
	public double usedMb = 0;
	public long recordStart = 0; // 0 while not recording
	private double recordedSeconds = 0;
	public volatile long lastCommand = 0;
	private int nextToken = 1;
	public final Map<String, String> streams = new LinkedHashMap<>();
	public final Map<String, String> values = new LinkedHashMap<>();
	private final Map<String, String[]> options = new LinkedHashMap<>();

	private ServerSocket control;
	private HttpServer http;
	private volatile boolean running = false;
	private final List<Socket> links = new ArrayList<>();
	private Writer sessionLink = null;

	public CameraStandIn(String host) {
		this.host = host;
		streams.put("dual streams", "on");
		streams.put("stream type", "rtsp");
		streams.put("streaming", "off");
		setting("video_resolution", "1920x1080P 030f 16:09", "1920x1080P 060f 16:09;1920x1080P 030f 16:09;"
				+ "1280x0960P 060f 04:03;1280x0720P 120f 16:09;1280x0720P 060f 16:09;0848x0480P 120f 16:09");
		setting("video_fov", "video_fov_wid", "video_fov_wid;video_fov_med;video_fov_nar;video_fov_zom");
		setting("video_quality", "video_quality_sfi", "video_quality_sfi;video_quality_fin");
		setting("photo_size", "12.0M (4096x3072 4:3)", "16.0M (4608x3456 4:3);12.0M (4096x3072 4:3);"
				+ "8.0M (3264x2448 4:3);5.0M (2592x1944 4:3);3.0M (2048x1536 4:3)");
		setting("photo_shot_mode", "photo_shot_03", "photo_shot_03;photo_shot_06;photo_shot_10");
		setting("setup_system_type", "setup_system_type_pal", "setup_system_type_pal;setup_system_type_nts");
		setting("setup_loop_back", "setup_loop_back_off", "setup_loop_back_on_;setup_loop_back_off");
		setting("video_stamp", "video_stamp_off", "video_stamp_off;video_stamp_on_");
		setting("photo_stamp", "photo_stamp_off", "photo_stamp_off;photo_stamp_on_");
		setting("setup_key_tone", "setup_key_tone_on_", "setup_key_tone_on_;setup_key_tone_off");
		setting("language", "english", null);
		setting("setup_time", "2026-01-01 00:00:00", null);
	}

	private void setting(String key, String value, String choices) {
		values.put(key, value);
		options.put(key, choices == null ? null : choices.split(";"));
	}

	public void start() throws IOException {
		InetAddress addr = InetAddress.getByName(host);
		control = new ServerSocket();
		control.setReuseAddress(true);
		control.bind(new InetSocketAddress(addr, CONTROL_PORT));
		http = HttpServer.create(new InetSocketAddress(addr, HTTP_PORT), 0);
		http.createContext("/pref/config", exchange -> {
			byte[] body = configPage().getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		http.start();
		running = true;
		daemon(this::acceptLinks);
		daemon(this::watchCard);
	}

	/** Stops listening; links already open stay as they are. */
	public void stop() {
		if (!running) return;
		running = false;
		http.stop(0);
		try {
			control.close();
		} catch (IOException e) {
		}
	}

	/** Closes every open control link, as a camera that drops off the air. */
	public synchronized void dropLinks() throws IOException {
		for (Socket link : links) {
			link.close();
		}
		links.clear();
		sessionLink = null;
	}

	private static void daemon(Runnable r) {
		Thread t = new Thread(r);
		t.setDaemon(true);
		t.start();
	}

	private void acceptLinks() {
		while (running) {
			try {
				Socket link = control.accept();
				synchronized (this) {
					links.add(link);
				}
				daemon(() -> serve(link));
			} catch (IOException e) {
				return;
			}
		}
	}

	private void serve(Socket link) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(link.getInputStream(), StandardCharsets.UTF_8));
			Writer out = new OutputStreamWriter(link.getOutputStream(), StandardCharsets.UTF_8);
			String line;
			while ((line = in.readLine()) != null) {
				if (line.trim().isEmpty()) {
					continue;
				}
				synchronized (this) {
					out.write(answer(line, out));
					out.flush();
				}
			}
		} catch (IOException e) {
			// the link is gone
		}
	}

	/** While recording, the card fills; when it runs out, recording stops and the app is told. */
	private void watchCard() {
		while (running) {
			synchronized (this) {
				if (recordStart != 0 && freeMb() <= 0) {
					stopRecording();
					usedMb = capacityMb;
					if (sessionLink != null) {
						try {
							sessionLink.write("{\"msg_id\":" + STORAGE_RUNOUT + "}");
							sessionLink.flush();
						} catch (IOException e) {
							sessionLink = null;
						}
					}
				}
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private static final Pattern FIELD = Pattern.compile("\"(\\w+)\"\\s*:\\s*(\"((?:[^\"\\\\]|\\\\.)*)\"|-?\\d+)");

	static Map<String, String> parse(String json) {
		Map<String, String> fields = new LinkedHashMap<>();
		Matcher m = FIELD.matcher(json);
		while (m.find()) {
			String v = m.group(3) != null ? m.group(3).replaceAll("\\\\(.)", "$1") : m.group(2);
			fields.put(m.group(1), v);
		}
		return fields;
	}

	static String reply(int rval, String param) {
		String escaped = param.replace("\\", "\\\\").replace("\"", "\\\"");
		return "{\"rval\":" + rval + ",\"param_size\":" + param.length() + ",\"param\":\"" + escaped + "\"}";
	}

	/** The answer to one command line, computed from the camera's state, which it may change. */
	private String answer(String line, Writer link) {
		Map<String, String> cmd = parse(line);
		int msgId = Integer.parseInt(cmd.getOrDefault("msg_id", "0"));
		int sent = Integer.parseInt(cmd.getOrDefault("token", "0"));
		long now = System.currentTimeMillis();
		if (token != 0 && sessionTimeoutSeconds > 0 && now - lastCommand > sessionTimeoutSeconds * 1000L) {
			token = 0;
		}
		lastCommand = now;
		if (msgId == 1) { // a link's open session goes on; a new link or a closed session starts one
			if (token == 0 || sessionLink != link) {
				token = nextToken++;
				sessions++;
				sessionLink = link;
			}
			return "{\"rval\":0,\"param\":[" + token + "]}";
		}
		if (msgId == 2) {
			token = 0;
			return reply(0, "");
		}
		if (token == 0) {
			return reply(-3, "");
		}
		if (sent != token) {
			return reply(-4, "");
		}
		String type = cmd.get("type");
		String param = cmd.get("param");
		switch (msgId) {
		case 3: // record start
			if (!card) return reply(-23, "");
			if (recordStart != 0 || !mode.equals("VIDEO")) return reply(-1, "");
			if (freeMb() <= 0) return reply(-17, "");
			recordStart = now;
			return reply(0, "");
		case 4: // record stop
			stopRecording();
			return reply(0, "");
		case 5: // photo
			return shoot(1);
		case 24: // burst, as many as photo_shot_mode says
			return shoot(Integer.parseInt(values.get("photo_shot_mode").substring("photo_shot_".length())));
		case 18:
		case 19:
			if (recordStart != 0) return reply(-1, "");
			mode = msgId == 18 ? "VIDEO" : "PHOTO";
			return reply(0, mode);
		case 27:
			zoom = Math.max(0, zoom - 1);
			return reply(0, String.valueOf(zoom));
		case 28:
			zoom = Math.min(10, zoom + 1);
			return reply(0, String.valueOf(zoom));
		case 12:
		case 13:
			encoding = msgId == 12;
			return reply(0, "");
		case 8: // config page ready
			return reply(0, "");
		case 11: // format
			if (!card) return reply(-23, "");
			if (recordStart != 0) return reply(-1, "");
			videos = 0;
			photos = 0;
			usedMb = 0;
			return reply(0, "");
		case 7:
			String value = get(type);
			return value == null ? reply(-1, "") : reply(0, value);
		case 6:
			if (streams.containsKey(type)) {
				streams.put(type, param);
				return reply(0, param);
			}
			if (!values.containsKey(type) || param == null
					|| (options.get(type) != null && !Arrays.asList(options.get(type)).contains(param))) {
				return reply(-1, "");
			}
			values.put(type, param);
			return reply(0, param);
		default:
			return reply(-1, "");
		}
	}

	private String get(String type) {
		if (type == null) return null;
		if (streams.containsKey(type)) return streams.get(type);
		if (values.containsKey(type)) return values.get(type);
		switch (type) {
		case "get_dv_mode":
			return mode;
		case "get_dv_state":
		case "app status":
			return recordStart != 0 ? "video" : "idle";
		case "get_video_time":
			long s = (long) recordingSeconds();
			return String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
		case "get_dv_info":
			return "firmware " + VERSION + ";zoom " + zoom;
		case "get_dv_pid":
			return PRODUCT_ID;
		case "get_dv_bat":
			return String.valueOf(Math.max(0, 100 - (int) (recordedSeconds / 60)));
		case "get_dv_fs":
			if (!card) return "0;0;0;0;0;0;0";
			double free = Math.max(0, freeMb());
			return Math.round(free * 100 / capacityMb) + ";" + (long) (free / VIDEO_MB_PER_SECOND / 60) + ";"
					+ (long) (free / PHOTO_MB) + ";" + videos + ";" + photos + ";0;" + (videos + photos);
		default:
			return null;
		}
	}

	private String shoot(int count) {
		if (!card) return reply(-23, "");
		if (!mode.equals("PHOTO")) return reply(-1, "");
		if (freeMb() < count * PHOTO_MB) return reply(-17, "");
		photos += count;
		usedMb += count * PHOTO_MB;
		return reply(0, String.valueOf(count));
	}

	private void stopRecording() {
		if (recordStart != 0) {
			double seconds = recordingSeconds();
			recordedSeconds += seconds;
			usedMb += seconds * VIDEO_MB_PER_SECOND;
			recordStart = 0;
			videos++;
		}
	}

	/** Seconds of the recording under way, 0 while not recording. */
	private double recordingSeconds() {
		return recordStart == 0 ? 0 : (System.currentTimeMillis() - recordStart) / 1000.0;
	}

	public synchronized double freeMb() {
		return capacityMb - usedMb - recordingSeconds() * VIDEO_MB_PER_SECOND;
	}

	/** The config page: per setting a key line, #key=value, options=…, permission=…; then #version:…. */
	public synchronized String configPage() {
		StringBuilder page = new StringBuilder();
		for (Map.Entry<String, String> e : values.entrySet()) {
			page.append(e.getKey()).append('\n');
			page.append('#').append(e.getKey()).append('=').append(e.getValue()).append('\n');
			if (options.get(e.getKey()) != null) {
				page.append("options=").append(String.join(";", options.get(e.getKey()))).append('\n');
			}
			page.append("permission=settable\n");
		}
		return page.append("#version:").append(VERSION).append('\n').toString();
	}

	public static void main(String[] args) throws Exception {
		String host = "127.0.0.1";
		List<String> rest = new ArrayList<>(Arrays.asList(args));
		if (!rest.isEmpty() && !rest.get(0).startsWith("--")) {
			host = rest.remove(0);
		}
		CameraStandIn camera = new CameraStandIn(host);
		for (int i = 0; i < rest.size(); i++) {
			switch (rest.get(i)) {
			case "--no-card": camera.card = false; break;
			case "--card-mb": camera.capacityMb = Double.parseDouble(rest.get(++i)); break;
			case "--session-timeout": camera.sessionTimeoutSeconds = Integer.parseInt(rest.get(++i)); break;
			default: throw new IllegalArgumentException("unknown option " + rest.get(i));
			}
		}
		camera.start();
		System.out.println("camera stand-in on " + host + ": control port " + CONTROL_PORT + ", config http://" + host + "/pref/config");
		Thread.currentThread().join();
	}
}
