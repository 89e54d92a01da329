/*
 * Stand-in for the maker's HomeCare server, which can't be had here.
 * It serves, on 127.0.0.1 (or the host the system property homecare.server names), what the app calls and nothing more:
 *   port 2302  the member pages under /HomeCareServerJSP/MainContant/ (answers SUCCESS or NOT)
 *   port 9653  backup upload   (writeUTF id, password, email, yyyyMMdd, then the file's bytes)
 *   port 9654  backup download (writeUTF id, password, email; the stored backup comes back)
 *   port 2305  the online manual page /HomeCareMenual/index.jsp
 * Members and backups live in this process's memory.
 * Run: java stubs/HomeCareServer.java   (then start the app with -Dhomecare.server=127.0.0.1)
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class HomeCareServer {
	public static final String HOST = System.getProperty("homecare.server", "127.0.0.1");

	static class Member {
		String password, email, backupDate;
		byte[] backup;
	}

	private final Map<String, Member> members = new HashMap<>();
	private HttpServer memberPages, manualPage;
	private ServerSocket uploadSocket, downloadSocket;

	public static void main(String[] args) throws IOException {
		new HomeCareServer().start();
		System.out.println("HomeCare server stand-in listening on " + HOST + " (2302, 2305, 9653, 9654)");
	}

	public synchronized void start() throws IOException {
		InetAddress host = InetAddress.getByName(HOST);
		memberPages = HttpServer.create(new InetSocketAddress(host, 2302), 0);
		memberPages.createContext("/HomeCareServerJSP/MainContant/", this::memberPage);
		memberPages.start();
		manualPage = HttpServer.create(new InetSocketAddress(host, 2305), 0);
		manualPage.createContext("/HomeCareMenual/index.jsp", exchange -> reply(exchange, 200,
				"<html><head><title>HomeCare manual</title></head><body><h1>HomeCare manual</h1>"
						+ "<p>Plug the thermometer into the audio jack and press start to measure.</p>"
						+ "<p>Turn the scale on and connect it over Bluetooth to weigh yourself.</p></body></html>"));
		manualPage.start();
		uploadSocket = new ServerSocket(9653, 50, host);
		downloadSocket = new ServerSocket(9654, 50, host);
		accept(uploadSocket, true);
		accept(downloadSocket, false);
	}

	public synchronized void stop() throws IOException {
		memberPages.stop(0);
		manualPage.stop(0);
		uploadSocket.close();
		downloadSocket.close();
	}

	private void memberPage(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String page = path.substring(path.lastIndexOf('/') + 1);
		Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
		String answer = answer(page, q.get("userID"), q.get("userPassword"), q.get("userEmail"));
		if (answer == null) {
			reply(exchange, 404, "unknown page " + page);
		} else {
			reply(exchange, 200, answer);
		}
	}

	private synchronized String answer(String page, String id, String password, String email) {
		Member member = id == null ? null : members.get(id);
		boolean matches = member != null && member.password.equals(password);
		switch (page) {
		case "memberDuplicateUser_ID.jsp":
			return member == null ? "SUCCESS" : "NOT";
		case "memberDuplicateUser_Email.jsp":
			return withEmail(email) == null ? "SUCCESS" : "NOT";
		case "memberJoinRecieve.jsp":
			if (member != null || id == null || password == null || email == null) {
				return "NOT";
			}
			member = new Member();
			member.password = password;
			member.email = email;
			members.put(id, member);
			return "SUCCESS";
		case "memberLoginJoin.jsp":
			return matches ? "SUCCESS" : "NOT";
		case "memberInfoChange.jsp":
			if (member == null || password == null || email == null) {
				return "NOT";
			}
			member.password = password;
			member.email = email;
			return "SUCCESS";
		case "memberForGotPass.jsp":
			String owner = withEmail(email);
			if (owner == null) {
				return "NOT";
			}
			System.out.println("mail to " + email + ": the password of " + owner + " is " + members.get(owner).password);
			return "SUCCESS";
		case "memberDeleteRecieve.jsp":
			if (!matches) {
				return "NOT";
			}
			members.remove(id);
			return "SUCCESS";
		default:
			return null;
		}
	}

	private String withEmail(String email) {
		for (Map.Entry<String, Member> e : members.entrySet()) {
			if (e.getValue().email.equals(email)) {
				return e.getKey();
			}
		}
		return null;
	}

	private void accept(ServerSocket server, boolean upload) {
		Thread t = new Thread(() -> {
			while (!server.isClosed()) {
				try (Socket socket = server.accept()) {
					DataInputStream in = new DataInputStream(socket.getInputStream());
					String id = in.readUTF(), password = in.readUTF(), email = in.readUTF();
					if (upload) {
						String date = in.readUTF();
						keepBackup(id, password, date, readAll(in));
					} else {
						byte[] backup = backupOf(id, password, email);
						if (backup != null) {
							socket.getOutputStream().write(backup);
						}
					}
				} catch (IOException e) {
					if (!server.isClosed()) {
						System.out.println("backup connection failed: " + e);
					}
				}
			}
		}, upload ? "backup-upload" : "backup-download");
		t.setDaemon(true);
		t.start();
	}

	private synchronized void keepBackup(String id, String password, String date, byte[] data) {
		Member member = members.get(id);
		if (member != null && member.password.equals(password)) {
			member.backup = data;
			member.backupDate = date;
			System.out.println("backup of " + id + " kept: " + data.length + " bytes, " + date);
		}
	}

	private synchronized byte[] backupOf(String id, String password, String email) {
		Member member = members.get(id);
		if (member == null || !member.password.equals(password) || !member.email.equals(email)) {
			return null;
		}
		return member.backup;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toByteArray();
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return q;
	}

	private static void reply(HttpExchange exchange, int code, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		exchange.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
