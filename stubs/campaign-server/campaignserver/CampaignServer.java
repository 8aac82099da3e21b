package campaignserver;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the campaign server, which can't be had here: the REST API of api.nfcserver.example
 * and the QR images of demo.campaigns.example, served on 127.0.0.1:80 (stubs/hosts maps both names
 * there). Every answer is computed from the request and the data file beside this one: its users,
 * their campaigns, the campaigns' services and the scan-and-win services' codes.
 */
public final class CampaignServer implements HttpHandler {
    static final String DEFAULT_DATA = "stubs/campaign-server/campaign-data.json";
    private static final String API = "/rest/nfctags/";
    private static HttpServer running;

    private final JSONObject data;
    private final int pageSize;

    private CampaignServer(JSONObject data) throws JSONException {
        this.data = data;
        this.pageSize = data.getInt("page_size");
    }

    /** Runs the server by itself, on the given data file or the default one. */
    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? args[0] : DEFAULT_DATA);
        System.out.println("Campaign server stand-in listening on 127.0.0.1:80");
    }

    /** Starts the server on the default data unless this or another process already serves port 80. */
    public static synchronized void startOnce() throws Exception {
        if (running == null) {
            try {
                running = start(DEFAULT_DATA);
            } catch (BindException alreadyServed) {
                // A stand-in started by itself, or by another test sandbox, answers instead.
            }
        }
    }

    private static HttpServer start(String dataFile) throws Exception {
        String json = new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", new CampaignServer(new JSONObject(json)));
        server.start();
        return server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/QRCode")) {
                qrCode(exchange, query);
            } else if (path.startsWith(API)) {
                api(exchange, path.substring(API.length()), query);
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        } catch (JSONException | WriterException | RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void api(HttpExchange exchange, String method, Map<String, String> query)
            throws IOException, JSONException {
        JSONObject user = authenticate(exchange.getRequestHeaders().getFirst("Authorization"));
        if (user == null) {
            exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"campaigns\"");
            send(exchange, 401, "text/plain", new byte[0]);
            return;
        }
        int page = Integer.parseInt(query.getOrDefault("page", "0"));
        switch (method) {
            case "":
                sendPage(exchange, campaigns(user, "weboptin"), "services", page, false);
                break;
            case "scanAndWinCampaigns":
                sendPage(exchange, campaigns(user, "scanandwin"), "services", page, false);
                break;
            case "pagesOfCampaigns":
                sendPageCount(exchange, campaigns(user, "weboptin"));
                break;
            case "pagesOfScanAndWinCampaigns":
                sendPageCount(exchange, campaigns(user, "scanandwin"));
                break;
            case "listTags":
                sendPage(exchange, services(user, "weboptin", query.get("c_id")), "optin_url", page, false);
                break;
            case "pagesOfTags":
                sendPageCount(exchange, services(user, "weboptin", query.get("c_id")));
                break;
            case "listScanAndWin":
                sendPage(exchange, services(user, "scanandwin", query.get("c_id")), "codes", page, false);
                break;
            case "pagesOfScanAndWin":
                sendPageCount(exchange, services(user, "scanandwin", query.get("c_id")));
                break;
            case "getCodes":
                sendPage(exchange, codes(user, query.get("c_id"), query.get("s_id")), null, page, true);
                break;
            case "ndefmsg":
                JSONObject service = find(services(user, "weboptin", null), query.get("s_id"));
                if (service == null) {
                    send(exchange, 404, "text/plain", new byte[0]);
                } else {
                    send(exchange, 200, "application/octet-stream", uriRecord(service.getString("optin_url")));
                }
                break;
            default:
                send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    /** The user whose name and password the basic authorization header carries, or null. */
    private JSONObject authenticate(String authorization) throws JSONException {
        if (authorization == null || !authorization.startsWith("Basic ")) {
            return null;
        }
        String[] credentials = new String(Base64.getDecoder().decode(authorization.substring(6)),
                StandardCharsets.UTF_8).split(":", 2);
        JSONArray users = data.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            if (credentials.length == 2 && user.getString("username").equals(credentials[0])
                    && user.getString("password").equals(credentials[1])) {
                return user;
            }
        }
        return null;
    }

    private static List<JSONObject> campaigns(JSONObject user, String kind) throws JSONException {
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject campaign : list(user.getJSONArray("campaigns"))) {
            if (campaign.getString("kind").equals(kind)) {
                result.add(campaign);
            }
        }
        return result;
    }

    /** The services of the user's campaign of that kind with the given id, or of all of them for null. */
    private static List<JSONObject> services(JSONObject user, String kind, String campaignId) throws JSONException {
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject campaign : campaigns(user, kind)) {
            if (campaignId == null || campaignId.equals(campaign.getString("id"))) {
                result.addAll(list(campaign.getJSONArray("services")));
            }
        }
        return result;
    }

    private static List<JSONObject> codes(JSONObject user, String campaignId, String serviceId) throws JSONException {
        JSONObject service = find(services(user, "scanandwin", campaignId), serviceId);
        return service == null ? new ArrayList<>() : list(service.getJSONArray("codes"));
    }

    private static JSONObject find(List<JSONObject> items, String id) throws JSONException {
        for (JSONObject item : items) {
            if (item.getString("id").equals(id)) {
                return item;
            }
        }
        return null;
    }

    private static List<JSONObject> list(JSONArray array) throws JSONException {
        List<JSONObject> result = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            result.add(array.getJSONObject(i));
        }
        return result;
    }

    /**
     * Page N of the items as consecutive JSON objects, without the key that only the server keeps;
     * with withPageCount, one {"pages": n} object follows.
     */
    private void sendPage(HttpExchange exchange, List<JSONObject> items, String serverOnlyKey, int page,
            boolean withPageCount) throws IOException, JSONException {
        StringBuilder body = new StringBuilder();
        for (int i = page * pageSize; i >= 0 && i < Math.min(items.size(), (page + 1) * pageSize); i++) {
            JSONObject item = new JSONObject(items.get(i).toString());
            item.remove("kind");
            item.remove(serverOnlyKey);
            body.append(item).append('\n');
        }
        if (withPageCount) {
            body.append(new JSONObject().put("pages", pageCount(items))).append('\n');
        }
        send(exchange, 200, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void sendPageCount(HttpExchange exchange, List<JSONObject> items) throws IOException {
        send(exchange, 200, "text/plain", String.valueOf(pageCount(items)).getBytes(StandardCharsets.UTF_8));
    }

    private int pageCount(List<JSONObject> items) {
        return (items.size() + pageSize - 1) / pageSize;
    }

    /** An NDEF message of one well-known URI record (identifier code 0: the URI is written whole). */
    static byte[] uriRecord(String uri) {
        byte[] text = uri.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream record = new ByteArrayOutputStream();
        int payloadLength = text.length + 1;
        boolean shortRecord = payloadLength < 256;
        // MB and ME (a message of one record), SR for a one-byte payload length, TNF 1 (well known).
        record.write(0xC1 | (shortRecord ? 0x10 : 0));
        record.write(1);
        if (shortRecord) {
            record.write(payloadLength);
        } else {
            for (int shift = 24; shift >= 0; shift -= 8) {
                record.write(payloadLength >>> shift);
            }
        }
        record.write('U');
        record.write(0);
        record.write(text, 0, text.length);
        return record.toByteArray();
    }

    /**
     * A PNG of the QR code, pxw pixels wide, of what the query names: a web opt-in service's opt-in
     * URL (vt=weboptin), or the coupon of a scan-and-win service's code.
     */
    private void qrCode(HttpExchange exchange, Map<String, String> query)
            throws IOException, JSONException, WriterException {
        String content = null;
        for (JSONObject user : list(data.getJSONArray("users"))) {
            if ("weboptin".equals(query.get("vt"))) {
                JSONObject service = find(services(user, "weboptin", null), query.get("s_id"));
                content = service == null ? content : service.getString("optin_url");
            } else {
                JSONObject service = find(services(user, "scanandwin", null), query.get("s_id"));
                if (service != null && service.getString("stid").equals(query.get("st_id"))) {
                    for (JSONObject code : list(service.getJSONArray("codes"))) {
                        if (code.getString("code").equals(query.get("code"))) {
                            content = code.optString("short_coupon_url", "http://demo.campaigns.example/"
                                    + "core/mcoupon/renderCoupon.jsp?s_id=" + query.get("s_id") + "&st_id="
                                    + query.get("st_id") + "&code=" + query.get("code"));
                        }
                    }
                }
            }
        }
        if (content == null || !query.containsKey("pxw")) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        int width = Integer.parseInt(query.get("pxw"));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        MatrixToImageWriter.writeToStream(new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, width),
                "PNG", png);
        send(exchange, 200, "image/png", png.toByteArray());
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> result = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] parts = pair.split("=", 2);
                result.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return result;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
