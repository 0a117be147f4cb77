/*
 * Runs a loopback-only HTTP/1.0 server in which an acceptor thread hands each socket to a daemon
 * worker that reads the request line and headers. The worker then answers with the 7.html status
 * line, an endless paced live stream, or a file from the www folder. Live listeners update the
 * synchronized counts that status() reports, setters may change title, bitrate and limit at any
 * time, and close() ends the accept loop and every open socket.
 */
package streamserver;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the stations' stream server (a SHOUTcast v1 style server that also serves the
 * stations' files), which can't be had here. Listens on 127.0.0.1, port 8765 by default.
 *
 * <ul>
 * <li>{@code GET /7.html} with a {@code Mozilla} user agent: {@code <html><body>current,status,
 * peak,max,unique,bitrate,title</body></html>}: open live connections, 1 (on air), the most seen
 * at once, the listener limit, distinct client addresses, the bitrate, the current title.</li>
 * <li>{@code GET /live/<name>}: an endless live stream ({@code HTTP/1.0 200 OK}, silent audio
 * paced to the bitrate). With {@code Icy-MetaData: 1} the answer has {@code icy-name} and
 * {@code icy-metaint} headers, and after every icy-metaint audio bytes an ICY metadata block
 * {@code StreamTitle='<title>';}.</li>
 * <li>Any other {@code GET}: the file under the www folder with a content type from its extension,
 * else 404.</li>
 * </ul>
 *
 * Java API: {@link #start()} starts the one shared server on port 8765 serving stubs/www (from the
 * project folder) unless it already runs, and returns it; {@link #stop()} stops it (connections
 * are closed; a later start() makes a new one). {@link #setTitle}, {@link #setBitrate},
 * {@link #setMaxListeners} change its state; {@link #getListeners} tells the open live
 * connections. Run by itself: {@code java stubs/streamserver/StreamServer.java [port [www folder]]}.
 */
public final class StreamServer {
    public static final int PORT = 8765;
    public static final int METAINT = 8192;

    private static StreamServer shared;

    private final ServerSocket serverSocket;
    private final Path www;
    private final Set<Socket> connections = Collections.synchronizedSet(new HashSet<Socket>());
    private final Set<String> clients = Collections.synchronizedSet(new HashSet<String>());
    private int listeners;
    private int peak;
    private volatile int maxListeners = 100;
    private volatile int bitrate = 128;
    private volatile String title = "Stand-in Artist - Stand-in Song";

    public StreamServer(int port, Path www) throws IOException {
        this.www = www.toAbsolutePath().normalize();
        serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        Thread acceptor = new Thread(this::accept, "StreamServer:" + port);
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public static synchronized StreamServer start() throws IOException {
        if (shared == null) {
            shared = new StreamServer(PORT, Paths.get("stubs", "www"));
        }
        return shared;
    }

    public static synchronized void stop() throws IOException {
        if (shared != null) {
            shared.close();
            shared = null;
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        Path www = Paths.get(args.length > 1 ? args[1] : "stubs/www");
        new StreamServer(port, www);
        System.out.println("Stand-in stream server on http://localhost:" + port + "/ serving " + www);
        Thread.currentThread().join();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setBitrate(int kbps) {
        this.bitrate = kbps;
    }

    public void setMaxListeners(int max) {
        this.maxListeners = max;
    }

    public synchronized int getListeners() {
        return listeners;
    }

    public void close() throws IOException {
        serverSocket.close();
        synchronized (connections) {
            for (Socket socket : connections) {
                socket.close();
            }
        }
    }

    private void accept() {
        while (!serverSocket.isClosed()) {
            try {
                final Socket socket = serverSocket.accept();
                connections.add(socket);
                Thread worker = new Thread(() -> serve(socket), "StreamServer connection");
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                // closed
            }
        }
    }

    private void serve(Socket socket) {
        try {
            socket.setSoTimeout(10000);
            InputStream in = new BufferedInputStream(socket.getInputStream());
            String[] request = readLine(in).split(" ");
            Map<String, String> headers = new HashMap<String, String>();
            for (String line = readLine(in); line.length() > 0; line = readLine(in)) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
                }
            }
            OutputStream out = new BufferedOutputStream(socket.getOutputStream());
            String path = request.length > 1 ? request[1].replaceFirst("[?#].*", "") : "/";
            String agent = headers.containsKey("user-agent") ? headers.get("user-agent") : "";
            // Field two is always 1, so this stub always reports the stream as up, whereas a real
            // SHOUTcast v1 server reports 0 while no source is connected.
            if ("/7.html".equals(path) && agent.contains("Mozilla")) {
                answer(out, "200 OK", "text/html", status());
            } else if (path.startsWith("/live/") && path.length() > 6) {
                live(out, path.substring(6), "1".equals(headers.get("icy-metadata")),
                        socket.getInetAddress().getHostAddress());
            } else {
                file(out, path);
            }
            out.flush();
        } catch (IOException | InterruptedException e) {
            // the client went away or the server stopped
        } finally {
            connections.remove(socket);
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString("ISO-8859-1");
    }

    private static void answer(OutputStream out, String status, String type, byte[] body) throws IOException {
        String head = "HTTP/1.0 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
    }

    private synchronized byte[] status() {
        return String.format(Locale.ROOT, "<html><body>%d,%d,%d,%d,%d,%d,%s</body></html>", listeners, 1, peak,
                maxListeners, clients.size(), bitrate, title).getBytes(StandardCharsets.UTF_8);
    }

    private void file(OutputStream out, String path) throws IOException {
        Path file = www.resolve(path.substring(1)).normalize();
        if (!file.startsWith(www) || !Files.isRegularFile(file)) {
            answer(out, "404 Not Found", "text/html", "<html><body>404 Not Found</body></html>".getBytes(
                    StandardCharsets.ISO_8859_1));
            return;
        }
        String name = file.getFileName().toString();
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        answer(out, "200 OK", contentType(extension), Files.readAllBytes(file));
    }

    private static String contentType(String extension) {
        switch (extension) {
            case "wav": return "audio/wav";
            case "pls": return "audio/x-scpls";
            case "rss": return "application/rss+xml";
            case "html": return "text/html";
            default: return "application/octet-stream";
        }
    }

    private void live(OutputStream out, String mount, boolean icy, String client)
            throws IOException, InterruptedException {
        synchronized (this) {
            // maxListeners is only reported, never enforced here, whereas a real SHOUTcast server
            // refuses new listeners once it is full.
            peak = Math.max(peak, ++listeners);
            clients.add(client);
        }
        try {
            // A real SHOUTcast v1 server answers with an ICY 200 OK status line, not HTTP/1.0 200
            // OK.
            StringBuilder head = new StringBuilder("HTTP/1.0 200 OK\r\nContent-Type: audio/mpeg\r\n");
            if (icy) {
                head.append("icy-name: Stand-in stream ").append(mount).append("\r\nicy-metaint: ").append(METAINT)
                        .append("\r\n");
            }
            out.write(head.append("\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
            // The audio is all zero bytes, not the MPEG frames a real server relays from its
            // source.
            byte[] silence = new byte[METAINT];
            while (!serverSocket.isClosed()) {
                out.write(silence);
                if (icy) {
                    out.write(metadata());
                }
                out.flush();
                Thread.sleep(METAINT * 8L / Math.max(1, bitrate));
            }
        } finally {
            synchronized (this) {
                listeners--;
            }
        }
    }

    /** The length byte (in 16-byte blocks), then StreamTitle='...'; padded with zeros. */
    private byte[] metadata() {
        byte[] text = ("StreamTitle='" + title + "';").getBytes(StandardCharsets.UTF_8);
        int blocks = Math.min(255, (text.length + 15) / 16);
        byte[] block = new byte[1 + blocks * 16];
        block[0] = (byte) blocks;
        System.arraycopy(text, 0, block, 1, Math.min(text.length, blocks * 16));
        return block;
    }
}
