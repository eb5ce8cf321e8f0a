/*
 * Stand-in for the PAK download server that Game.DownloadFromUrl names, which can't be had here:
 * a small HTTP file server that serves the files of a folder under /baseq3/NAME, read from disk.
 * The app reaches it through the JVM's http.proxyHost and http.proxyPort, so it also answers
 * requests whose target is a full URL.
 * Run: java stubs/pakserver/pakserver/PakServer.java FOLDER PORT
 */
package pakserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class PakServer implements HttpHandler {
	private final File folder;
	private final HttpServer server;

	/** Serves folder on the loopback address at port, or at a free port when port is 0. */
	public PakServer(File folder, int port) throws IOException {
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/baseq3/", this);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring("/baseq3/".length());
		File file = new File(folder, name);
		if (name.isEmpty() || name.contains("/") || !file.isFile()) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.sendResponseHeaders(200, file.length());
			try (OutputStream out = exchange.getResponseBody()) {
				Files.copy(file.toPath(), out);
			}
		}
		exchange.close();
	}

	public static void main(String[] args) throws IOException {
		PakServer pakServer = new PakServer(new File(args[0]), Integer.parseInt(args[1]));
		System.out.println("Serving " + args[0] + " under /baseq3/ at port " + pakServer.port());
	}
}
