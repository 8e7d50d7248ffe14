// Stand-in for the config server and the video hosts: serves the files below a folder over HTTP on 127.0.0.1.
package devserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * GET of any file below the root; 404 when it is missing. "Range: bytes=a-b" or "bytes=a-" gives a 206
 * with Content-Range, a plain request a 200; both send Content-Length. The query "nosize=1" sends the whole body
 * with no Content-Length and ignores Range, like a host that sends no size. In .json files "{{base}}" stands for
 * the server's own address, so a served config can point at the files beside it.
 */
public final class StubServer {
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    private final HttpServer server;
    private final ExecutorService executor;
    private final File root;

    private StubServer(File root) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
    }

    public static StubServer start(File root) throws IOException {
        return new StubServer(root);
    }

    /** "http://127.0.0.1:port" + path. */
    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void serve(HttpExchange exchange) throws IOException {
        File file = new File(root, exchange.getRequestURI().getPath());
        if (!file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        String query = exchange.getRequestURI().getRawQuery();
        boolean noSize = query != null && ("&" + query + "&").contains("&nosize=1&");
        String type = URLConnection.guessContentTypeFromName(file.getName());
        exchange.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
        byte[] text = null;
        if (file.getName().endsWith(".json")) {
            text = new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8").replace("{{base}}", url("")).getBytes("UTF-8");
        }
        long size = text != null ? text.length : file.length();
        long start = 0;
        long end = size - 1;
        int code = 200;
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher matcher = range == null || noSize ? null : RANGE.matcher(range.trim());
        if (matcher != null && matcher.matches()) {
            start = Long.parseLong(matcher.group(1));
            if (!matcher.group(2).isEmpty()) {
                end = Math.min(end, Long.parseLong(matcher.group(2)));
            }
            code = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + size);
        }
        long length = end - start + 1;
        // A length of 0 makes the JDK server send the body chunked, with no Content-Length.
        exchange.sendResponseHeaders(code, noSize ? 0 : length == 0 ? -1 : length);
        if (text != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(text, (int) start, (int) length);
            }
            return;
        }
        try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = exchange.getResponseBody()) {
            in.seek(start);
            byte[] buffer = new byte[64 * 1024];
            while (length > 0) {
                int n = in.read(buffer, 0, (int) Math.min(buffer.length, length));
                if (n < 0) {
                    break;
                }
                out.write(buffer, 0, n);
                length -= n;
            }
        }
    }
}
