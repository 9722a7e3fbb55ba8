/*
 * Stand-in for the company portal (http://portal.example/auth/), which can't be had here.
 * Written from Form1's three GET calls alone: form1, form1update and getFormData. Form1's URLs
 * stay as written: the JVM's http.proxyHost/http.proxyPort point at this server, so it gets
 * the absolute URL in the request line, its parameter values percent-encoded, and reads that
 * line itself. It keeps the forms in memory, under the ids it hands out.
 */
package portal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PortalStub implements Closeable {

    /** The general data keys that getFormData answers with, by the parameter that form1 sends. */
    private static final String[][] GENERAL_KEYS = {
            {"name", "name"}, {"fatherName", "father_name"}, {"dateOfBirth", "date_of_birth"},
            {"emergencyNumber", "emrgency_number"}, {"presentAddress", "persentAddress"},
            {"adharNumber", "adharNumber"}, {"dispensaryName", "dispensaryName"},
            {"permanentAddress", "permanent_address"}, {"presentCity", "present_city"},
            {"presentState", "present_state"}, {"presentPincode", "present_pincode"},
            {"permanentCity", "permanent_city"}, {"permanentState", "permanent_state"},
            {"permanentPincode", "permanent_pincode"}, {"sex", "sex"}, {"martialStatus", "martial_status"}};

    /** The stored forms by id, each in the shape of getFormData's "data". */
    public final Map<String, JSONObject> forms = new ConcurrentHashMap<>();
    private final ServerSocket server;
    private int lastId;

    public PortalStub() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::serve, "portal-stub");
        thread.setDaemon(true);
        thread.start();
    }

    /** Sends the JVM's HTTP traffic through this server. */
    public void becomeProxy() {
        System.setProperty("http.proxyHost", server.getInetAddress().getHostAddress());
        System.setProperty("http.proxyPort", String.valueOf(server.getLocalPort()));
    }

    @Override
    public void close() throws IOException {
        server.close();
    }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                String requestLine = in.readLine();
                for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine()) {
                    // headers are not needed
                }
                byte[] body = answer(requestLine.split(" ")[1]).toString().getBytes(StandardCharsets.UTF_8);
                OutputStream out = socket.getOutputStream();
                out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json; charset=utf-8\r\nContent-Length: "
                        + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                out.write(body);
                out.flush();
            } catch (IOException | RuntimeException e) {
                if (!server.isClosed()) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** Answers one call, given its URL: http://portal.example/auth/NAME?QUERY */
    synchronized JSONObject answer(String url) {
        String call = url.substring(url.lastIndexOf("/auth/") + 6);
        int q = call.indexOf('?');
        Map<String, String> params = new HashMap<>();
        for (String pair : q < 0 ? new String[0] : call.substring(q + 1).split("&")) {
            int eq = pair.indexOf('=');
            params.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        try {
            switch (q < 0 ? call : call.substring(0, q)) {
                case "form1":
                    String id = String.valueOf(++lastId);
                    forms.put(id, form(params));
                    return new JSONObject().put("success", true).put("id", id);
                case "form1update":
                    String known = params.get("id");
                    if (known == null || !forms.containsKey(known)) {
                        return failure("No form with id " + known + " to update");
                    }
                    forms.put(known, form(params));
                    return new JSONObject().put("success", true).put("id", known);
                case "getFormData":
                    JSONObject data = forms.get(params.get("id"));
                    if (data == null) {
                        return failure("No form with id " + params.get("id"));
                    }
                    return new JSONObject().put("success", true).put("data", data);
                default:
                    return failure("Unknown call " + call);
            }
        } catch (JSONException e) {
            return failure("Bad form: " + e.getMessage());
        }
    }

    private static JSONObject form(Map<String, String> params) throws JSONException {
        JSONObject general = new JSONObject();
        for (String[] key : GENERAL_KEYS) {
            general.put(key[1], params.getOrDefault(key[0], ""));
        }
        JSONArray nominees = new JSONObject(params.get("nominiJson")).getJSONArray("nomineeJSONArray");
        JSONArray family = new JSONObject(params.get("familyJson")).getJSONArray("familyJSONArray");
        return new JSONObject().put("generalData", new JSONArray().put(general))
                .put("nomineeJSONArray", nominees).put("familyJSONArray", family);
    }

    private static JSONObject failure(String message) {
        Map<String, Object> answer = new HashMap<>();
        answer.put("success", false);
        answer.put("message", message);
        return new JSONObject(answer);
    }
}
