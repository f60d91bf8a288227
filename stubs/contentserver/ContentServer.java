// Stand-in for the app's content server (the pendant, frame and font hosts named in the code): a
// small HTTP server on loopback serving a folder. The app's fixed URLs reach it through the JVM's
// http.proxyHost / http.proxyPort settings.
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentServer
{
    private final File folder;
    private final HttpServer server;

    public ContentServer(File folder) throws IOException
    {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort()
    {
        return server.getAddress().getPort();
    }

    public void stop()
    {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException
    {
        String path = exchange.getRequestURI().getPath();
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        byte[] body = null;
        try
        {
            if (path.equals("/m/select_sign_pendant.jsp"))
            {
                body = list(base, "pendant");
            }
            else if (path.equals("/m/select_sign_f2.jsp"))
            {
                body = list(base, "frame");
            }
            else if (new File(folder, path).isFile())
            {
                body = Files.readAllBytes(new File(folder, path).toPath());
            }
        }
        catch (JSONException e)
        {
            throw new IOException(e);
        }
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null)
        {
            try (OutputStream out = exchange.getResponseBody())
            {
                out.write(body);
            }
        }
        exchange.close();
    }

    /** One object per file in the subfolder: its name as "id", its address as both urls. */
    private byte[] list(String base, String sub) throws JSONException
    {
        JSONArray array = new JSONArray();
        String[] names = new File(folder, sub).list();
        if (names != null)
        {
            for (String name : names)
            {
                JSONObject item = new JSONObject();
                item.put("id", name);
                item.put("image_url", base + sub + "/" + name);
                item.put("thumn_url", base + sub + "/" + name);
                array.put(item);
            }
        }
        return array.toString().getBytes(StandardCharsets.UTF_8);
    }
}
