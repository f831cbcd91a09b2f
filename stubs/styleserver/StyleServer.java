// Stand-in for the neural style-transfer server: serves on 127.0.0.1 and applies a simple per-style pixel filter.
package styleserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.imageio.ImageIO;

public class StyleServer {
    public volatile int requests; // POSTs handled
    private final HttpServer server;
    private final int seconds;
    private final Map<String, BufferedImage> photos = new ConcurrentHashMap<>();

    public StyleServer(int port, int seconds) throws IOException {
        this.seconds = seconds;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String[] parts = path.split("/");
            if ("GET".equals(ex.getRequestMethod()) && path.equals("/config.inf")) {
                send(ex, 200, "text/plain", ("127.0.0.1," + getPort() + "," + seconds).getBytes(StandardCharsets.UTF_8));
            } else if ("POST".equals(ex.getRequestMethod()) && parts.length == 4 && parts[0].isEmpty()) {
                synchronized (this) {
                    requests++;
                }
                byte[] body = ex.getRequestBody().readAllBytes();
                BufferedImage photo = "nopic".equals(new String(body, StandardCharsets.UTF_8).trim())
                        ? photos.get(parts[1]) : decode(body);
                if (photo == null) {
                    send(ex, 200, "text/plain", "no picture".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                photos.put(parts[1], photo);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(filter(photo, parts[2]), "jpg", out);
                send(ex, 200, "image/jpeg", out.toByteArray());
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private static BufferedImage decode(byte[] body) {
        try {
            return ImageIO.read(new ByteArrayInputStream(body));
        } catch (IOException e) {
            return null;
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    // The style number picks a channel order, a posterize step and a tint, so each style differs.
    static BufferedImage filter(BufferedImage in, String styleId) {
        String digits = styleId.replaceAll("\\D", "");
        int n = digits.isEmpty() ? styleId.hashCode() & 0x7fffffff
                : (int) Long.parseLong(digits.substring(Math.max(0, digits.length() - 9)));
        int step = 16 + 16 * (n % 5);
        int tint = (int) ((n + 1) * 2654435761L) & 0xFFFFFF;
        BufferedImage out = new BufferedImage(in.getWidth(), in.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < in.getHeight(); y++) {
            for (int x = 0; x < in.getWidth(); x++) {
                int p = in.getRGB(x, y);
                int[] c = {(p >> 16) & 255, (p >> 8) & 255, p & 255};
                int[] o = new int[3];
                for (int i = 0; i < 3; i++) {
                    int v = c[(i + n) % 3] / step * step;
                    o[i] = (v * 3 + ((tint >> (16 - 8 * i)) & 255)) / 4;
                }
                out.setRGB(x, y, (o[0] << 16) | (o[1] << 8) | o[2]);
            }
        }
        return out;
    }

    public static void main(String[] args) throws IOException {
        StyleServer s = new StyleServer(args.length > 0 ? Integer.parseInt(args[0]) : 0,
                args.length > 1 ? Integer.parseInt(args[1]) : 0);
        s.start();
        System.out.println("127.0.0.1," + s.getPort() + "," + s.seconds);
        System.out.println("http://127.0.0.1:" + s.getPort() + "/config.inf");
    }
}
