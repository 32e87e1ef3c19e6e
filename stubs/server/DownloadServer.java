/*
 * Stand-in for the app's download server (language packs, versions and updates), which cannot be
 * had here. Like a shared-folder link, each request path names a folder below this one, and the
 * answer is a zip of the files in that folder, flat, with its Content-Length; the query is ignored.
 * Start: java stubs/server/DownloadServer.java [port] (8765 by default), and run the app with
 * -Diq.download.base=http://localhost:8765/ so that SharedData.DONWLOAD_BASE_URL points here.
 */
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class DownloadServer {

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		final File files = args.length > 1 ? new File(args[1]) : new File(System.getProperty("user.dir"), "stubs/server");
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", exchange -> {
			File folder = new File(files, exchange.getRequestURI().getPath());
			File[] entries = folder.getCanonicalPath().startsWith(files.getCanonicalPath())
					? folder.listFiles(File::isFile) : null;
			if (entries == null || entries.length == 0) {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
			ByteArrayOutputStream zip = new ByteArrayOutputStream();
			try (ZipOutputStream out = new ZipOutputStream(zip)) {
				for (File entry : entries) {
					out.putNextEntry(new ZipEntry(entry.getName()));
					out.write(Files.readAllBytes(entry.toPath()));
					out.closeEntry();
				}
			}
			exchange.getResponseHeaders().set("Content-Type", "application/zip");
			exchange.sendResponseHeaders(200, zip.size());
			try (OutputStream body = exchange.getResponseBody()) {
				zip.writeTo(body);
			}
		});
		server.start();
		System.out.println("serving " + files + " on port " + port);
	}
}
