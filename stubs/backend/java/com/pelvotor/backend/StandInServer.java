/*
 * Stand-in for the festival web service (events-api.example, comedy-api.example) and the video feed
 * (www.googleapis.com, gdata.youtube.com), serving the JSON files of its data folder on 127.0.0.1:80
 * and :443. Usage: StandInServer <dataDir> <keystore.p12> (password "changeit").
 */
package com.pelvotor.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.Year;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {

	/** A record as served, and the time it last changed. */
	record Rec(long changed, ObjectNode json) {
	}

	private static final ObjectMapper		MAPPER	= new ObjectMapper();
	private static final long				START	= System.currentTimeMillis();
	private static final long				DAY		= 24L * 60 * 60 * 1000;
	/** URL segment (as the app writes it) to table name (as the sync task dispatches on). */
	private static final Map<String, String>	TABLES	= new LinkedHashMap<>();
	private static final Pattern			WS		= Pattern.compile("/V1/(?:pelvotor/2016|jpr/2014)/(\\w+)(?:/([^/]+))?/?");

	private static final Map<String, List<Rec>>	data	= new LinkedHashMap<>();
	private static JsonNode					videos;
	private static byte[]					png;

	public static void main(String[] args) throws Exception {
		TABLES.put("Venues", "Venue");
		TABLES.put("categories", "Category");
		TABLES.put("Artists", "Artist");
		TABLES.put("Events", "Event");
		TABLES.put("Newsfeed", "NewsFeed");
		SimpleDateFormat local = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		for (String table : TABLES.values()) {
			List<Rec> recs = new ArrayList<>();
			for (JsonNode node : MAPPER.readTree(new File(args[0], table + ".json"))) {
				ObjectNode json = (ObjectNode) node;
				long changed = START + (long) (json.remove("Changed").asDouble() * DAY);
				if (table.equals("Event")) {
					json.putIfAbsent("Deleted", json.booleanNode(false));
					for (JsonNode schedule : json.get("Schedules")) {
						// Schedules are written month-day: they fall in the current year.
						((ObjectNode) schedule).put("Date", Year.now() + "-" + schedule.get("Date").asText());
						((ObjectNode) schedule).put("EventId", json.get("Id").asText());
						((ObjectNode) schedule).putIfAbsent("Deleted", json.booleanNode(false));
					}
				}
				if (table.equals("NewsFeed")) {
					// News windows are written in days from the server's start.
					json.put("StartDate", local.format(new Date(START + (long) (json.get("StartDate").asDouble() * DAY))));
					json.put("EndDate", local.format(new Date(START + (long) (json.get("EndDate").asDouble() * DAY))));
				}
				recs.add(new Rec(changed, json));
			}
			data.put(table, recs);
		}
		videos = MAPPER.readTree(new File(args[0], "videos.json"));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", out);
		png = out.toByteArray();

		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		char[] password = "changeit".toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(args[1])) {
			keyStore.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		for (HttpServer server : new HttpServer[] { http, https }) {
			server.createContext("/", StandInServer::handle);
			server.setExecutor(Executors.newCachedThreadPool());
			server.start();
		}
		System.out.println("Stand-in backend listening on 127.0.0.1:80 and :443");
	}

	/** Answers every host by path: pictures, the web service, the search API and the uploads feed. */
	private static void handle(HttpExchange exchange) {
		try (exchange) {
			String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
			Map<String, String> query = new HashMap<>();
			String raw = exchange.getRequestURI().getRawQuery();
			if (raw != null) {
				for (String pair : raw.split("&")) {
					String[] kv = pair.split("=", 2);
					query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
				}
			}
			Matcher ws = WS.matcher(path);
			JsonNode body = null;
			if (path.startsWith("/pictures/")) {
				send(exchange, 200, "image/png", png);
				return;
			}
			else if (ws.matches() && ws.group(1).equals("Updates") && ws.group(2) == null) {
				long since = since(query.get("lastupdate"));
				ArrayNode updates = MAPPER.createArrayNode();
				for (Map.Entry<String, List<Rec>> table : data.entrySet()) {
					if (table.getValue().stream().anyMatch(rec -> rec.changed() > since)) {
						updates.addObject().put("TableName", table.getKey());
					}
				}
				body = updates;
			}
			else if (ws.matches() && TABLES.containsKey(ws.group(1))) {
				List<Rec> recs = data.get(TABLES.get(ws.group(1)));
				if (ws.group(2) == null) {
					long since = since(query.get("date"));
					ArrayNode list = MAPPER.createArrayNode();
					recs.stream().filter(rec -> rec.changed() > since).forEach(rec -> list.add(rec.json()));
					body = list;
				}
				else {
					body = recs.stream().map(Rec::json).filter(json -> json.get("Id").asText().equals(ws.group(2))).findFirst().orElse(null);
				}
			}
			else if (path.equals("/youtube/v3/search") && videos.has(query.get("channelId"))) {
				ObjectNode result = MAPPER.createObjectNode().put("kind", "youtube#searchListResponse");
				ArrayNode items = result.putArray("items");
				for (JsonNode video : newestFirst(query.get("channelId"), 0, Integer.parseInt(query.getOrDefault("maxResults", "5")))) {
					ObjectNode item = items.addObject().put("kind", "youtube#searchResult");
					item.putObject("id").put("kind", "youtube#video").put("videoId", video.get("id").asText());
					ObjectNode snippet = item.putObject("snippet").put("publishedAt", published(video)).put("channelId", query.get("channelId"))
							.put("title", video.get("title").asText()).put("description", video.get("description").asText());
					// Thumbnails point back at this server's /pictures/ path, which answers every
					// picture with the same all-black 64 by 64 PNG instead of a real video image.
					snippet.putObject("thumbnails").putObject("default").put("url", thumbnail(video));
				}
				body = result;
			}
			else if (path.matches("/feeds/api/users/[^/]+/uploads") && videos.has(path.split("/")[4])) {
				ObjectNode result = MAPPER.createObjectNode().put("apiVersion", "2.1");
				ArrayNode items = result.putObject("data").putArray("items");
				for (JsonNode video : newestFirst(path.split("/")[4], Integer.parseInt(query.getOrDefault("start-index", "1")) - 1,
						Integer.parseInt(query.getOrDefault("max-results", "25")))) {
					String id = video.get("id").asText();
					ObjectNode item = items.addObject().put("id", id).put("uploaded", published(video)).put("title", video.get("title").asText())
							.put("description", video.get("description").asText());
					item.putObject("thumbnail").put("sqDefault", thumbnail(video));
					item.putObject("player").put("default", "https://www.youtube.com/watch?v=" + id + "&feature=youtube_gdata_player")
							.put("mobile", "https://m.youtube.com/details?v=" + id);
					item.putObject("content").put("5", "https://www.youtube.com/v/" + id + "?version=3&f=user_uploads&app=youtube_gdata")
							.put("1", "rtsp://media.youtube.com/" + id + "/0/0/0/video.3gp").put("6", "rtsp://media.youtube.com/" + id + "/1/1/1/video.3gp");
				}
				body = result;
			}
			if (body == null) {
				send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
			}
			else {
				send(exchange, 200, "application/json; charset=utf-8", MAPPER.writeValueAsBytes(body));
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws Exception {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
	}

	/**
	 * Parses a date as WebServicesUrls writes it: yy-MM-dd-hh-mm-a in the zone GMT-02:00. No date
	 * means all records.
	 */
	private static long since(String date) throws Exception {
		if (date == null) {
			return Long.MIN_VALUE;
		}
		SimpleDateFormat format = new SimpleDateFormat("yy-MM-dd-hh-mm-a", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT-02:00"));
		return format.parse(date).getTime();
	}

	/** The named channel's or user's videos, newest first, from index start, at most max. */
	private static List<JsonNode> newestFirst(String owner, int start, int max) {
		List<JsonNode> list = new ArrayList<>();
		videos.get(owner).forEach(list::add);
		list.sort(Comparator.comparingDouble(video -> -video.get("published").asDouble()));
		return list.subList(Math.min(start, list.size()), Math.min(start + max, list.size()));
	}

	private static String published(JsonNode video) {
		return Instant.ofEpochMilli(START + (long) (video.get("published").asDouble() * DAY)).truncatedTo(ChronoUnit.SECONDS).toString();
	}

	private static String thumbnail(JsonNode video) {
		return "http://events-api.example/pictures/video_" + video.get("id").asText() + ".png";
	}
}
