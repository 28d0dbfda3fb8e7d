package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/*
 * Stand-in for the idea pictures' server, http://images.example, which can't be had here: a small
 * HTTP file server on this machine that serves the files of a folder by their URL paths, decoded
 * (/Idea/English/1%20(1).data is the file "Idea/English/1 (1).data"), and answers 404 for what is
 * missing. The app reaches it when the JVM's http.proxyHost and http.proxyPort point at it.
 *
 *     java stubs/server/ImageServer.java <folder> <port>
 */
public class ImageServer {
    private final HttpServer httpServer;

    private ImageServer(final File folder, int port) throws IOException {
        httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        httpServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Through a proxy the request names the whole URL; its path is the file's path.
                File file = new File(folder, exchange.getRequestURI().getPath()).getCanonicalFile();
                boolean found = file.isFile() && file.getPath().startsWith(folder.getCanonicalPath() + File.separator);
                byte[] body = found ? Files.readAllBytes(file.toPath()) : "Not found".getBytes("UTF-8");
                exchange.sendResponseHeaders(found ? 200 : 404, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        httpServer.start();
    }

    /** Serves the folder on 127.0.0.1 at the port; 0 picks a free one (see getPort). */
    public static ImageServer start(File folder, int port) throws IOException {
        return new ImageServer(folder, port);
    }

    public int getPort() {
        return httpServer.getAddress().getPort();
    }

    public void stop() {
        httpServer.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ImageServer imageServer = start(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("Serving " + new File(args[0]).getAbsolutePath() + " on 127.0.0.1:" + imageServer.getPort()
                + "; start the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + imageServer.getPort());
    }
}
