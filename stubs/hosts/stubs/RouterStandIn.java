// Stand-in for the router (a device): its ubus JSON-RPC over HTTP (session login, luci2.basic, luci2.system),
// settings kept in memory from start. Answers {"jsonrpc":"2.0","id":…,"result":[code, {payload}]}.
package stubs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class RouterStandIn {
    private final String uuid = UUID.randomUUID().toString();
    private final long connectedSince = System.currentTimeMillis();
    private final Set<String> sessions = ConcurrentHashMap.newKeySet();
    private ServerSocket server;
    private long bootMillis = connectedSince;
    private String password;
    private JSONObject wifi, wan, lan;

    public RouterStandIn() {
        reset();
    }

    private synchronized void reset() {
        password = "admin";
        wifi = JSON.parseObject("{\"ssid\":\"Talrivel-2A3F\",\"enable\":\"1\",\"encryption\":\"psk2\",\"key\":\"12345678\","
                + "\"channel\":\"6\",\"hidessid\":\"0\",\"htmode\":\"HT20\",\"txpower\":\"100\"}");
        wan = JSON.parseObject("{\"wan_proto\":\"dhcp\",\"dns\":\"114.114.114.114\"}");
        lan = JSON.parseObject("{\"ipaddr\":\"192.168.8.1\",\"netmask\":\"255.255.255.0\"}");
    }

    public void start() throws IOException {
        server = listen(this::serve);
    }

    /** A server on 127.0.0.1 (a free port) that hands each connection to the handler on its own thread. */
    static ServerSocket listen(java.util.function.Consumer<Socket> handler) throws IOException {
        ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        daemon(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    daemon(() -> handler.accept(s));
                } catch (IOException e) {
                    return;
                }
            }
        });
        return server;
    }

    public int port() {
        return server.getLocalPort();
    }

    public void stop() throws IOException {
        server.close();
    }

    public synchronized String adminPassword() {
        return password;
    }

    public String uuid() {
        return uuid;
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r);
        t.setDaemon(true);
        t.start();
    }

    // One HTTP request per connection: the call is the body, or else the raw JSON after /ubus/ in the path.
    private void serve(Socket s) {
        try (s) {
            InputStream in = s.getInputStream();
            String head = readHead(in);
            String path = head.split(" ")[1];
            int length = 0;
            for (String line : head.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-length:")) length = Integer.parseInt(line.substring(15).trim());
            }
            String body = new String(in.readNBytes(length), StandardCharsets.UTF_8).trim();
            if (!body.startsWith("{")) {
                String raw = path.substring(path.indexOf("/ubus/") + 6);
                body = raw.startsWith("{") ? raw : URLDecoder.decode(raw.replace("+", "%2B"), "UTF-8");
            }
            byte[] answer = call(body, true).getBytes(StandardCharsets.UTF_8);
            OutputStream out = s.getOutputStream();
            out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: " + answer.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(answer);
            out.flush();
        } catch (Exception e) {
            // a broken request gets no answer
        }
    }

    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int c, last4 = 0;
        while (last4 != 0x0d0a0d0a && (c = in.read()) != -1) {
            head.write(c);
            last4 = last4 << 8 | c;
        }
        return head.toString(StandardCharsets.UTF_8);
    }

    /** The relay's agent runs on the router: its calls need no session. */
    public String callAsRouter(String ubusJson) {
        return call(ubusJson, false);
    }

    private String call(String json, boolean checkSession) {
        JSONObject req = JSON.parseObject(json);
        JSONObject answer = new JSONObject(true);
        answer.put("jsonrpc", "2.0");
        answer.put("id", req.get("id"));
        JSONArray params = req.getJSONArray("params");
        JSONArray result = new JSONArray();
        if (!"call".equals(req.getString("method"))) {
            result.add(3);
        } else if (params == null || params.size() < 3) {
            result.add(2);
        } else {
            JSONObject args = params.size() > 3 && params.get(3) instanceof JSONObject ? params.getJSONObject(3) : new JSONObject();
            Object payload;
            synchronized (this) {
                payload = ubus(params.getString(0), params.getString(1), params.getString(2), args, checkSession);
            }
            if (payload instanceof Integer) {
                result.add(payload);
            } else {
                result.add(0);
                result.add(payload);
            }
        }
        answer.put("result", result);
        return answer.toJSONString();
    }

    // Returns the payload, or an Integer ubus error code.
    private Object ubus(String session, String object, String method, JSONObject a, boolean checkSession) {
        if ("session".equals(object)) {
            if (!"login".equals(method)) return 3;
            if (!"root".equals(a.getString("username")) || !password.equals(a.getString("password"))) return 6;
            String id = UUID.randomUUID().toString().replace("-", "");
            sessions.add(id);
            return JSON.parseObject("{\"ubus_rpc_session\":\"" + id + "\",\"timeout\":" + a.getIntValue("timeout") + ",\"expires\":"
                    + a.getIntValue("timeout") + "}");
        }
        if ("luci2.system".equals(object)) {
            if (!"reboot".equals(method)) return 3;
            if (checkSession && !sessions.contains(session)) return 6;
            // A reboot here only restarts the uptime count. The connection stays up and the
            // settings and sessions are kept, whereas a real device drops offline while it
            // restarts.
            bootMillis = System.currentTimeMillis();
            return new JSONObject();
        }
        if (!"luci2.basic".equals(object)) return 4;
        if (!METHODS.contains(method)) return 3;
        if (checkSession && !sessions.contains(session)) return 6;
        JSONObject p = new JSONObject(true);
        switch (method) {
            case "get_board_info":
                p.put("uuid", uuid);
                p.put("ipaddr", lan.getString("ipaddr"));
                // The MAC address, platform and version are constants rather than readings from
                // hardware.
                p.put("macaddr", "00:0c:43:76:2a:3f");
                p.put("platform", "MT7628AN");
                p.put("version", "1.0.3");
                p.put("wanDns", "static".equals(wan.getString("wan_proto")) ? wan.getString("dns1") : wan.getString("dns"));
                return p;
            case "get_device_info":
                String net = lan.getString("ipaddr").substring(0, lan.getString("ipaddr").lastIndexOf('.') + 1);
                int time = (int) ((System.currentTimeMillis() - connectedSince) / 1000);
                JSONArray info = new JSONArray();
                info.add(device("小米手机", net + "100", "64:09:80:1a:2b:3c", 1200, 35800, time + 1500, "Xiaomi"));
                info.add(device("", net + "101", "a4:83:e7:4d:5e:6f", 300, 4200, time + 300, "Apple"));
                p.put("info", info);
                return p;
            case "get_system_info":
                p.put("uptime", (int) ((System.currentTimeMillis() - bootMillis) / 1000));
                // RAM and CPU figures are constants, so they never change between calls as a real
                // device's readings would.
                p.put("total_ram", 134217728);
                p.put("free_ram", 61865984);
                p.put("cpu_occupy", 12);
                p.put("status", 0);
                return p;
            case "get_wifi_info":
                JSONArray data = new JSONArray();
                data.add(wifi.clone());
                p.put("data", data);
                return p;
            case "set_wifi":
                String ssid = a.getString("ssid");
                if (ssid == null || ssid.trim().isEmpty()) return 2;
                if (ssid.getBytes(StandardCharsets.UTF_8).length > 32) return status(20);
                for (String k : wifi.keySet().toArray(new String[0])) {
                    if (a.getString(k) != null) wifi.put(k, a.getString(k));
                }
                return status(0);
            case "get_wan_connection_status":
                p.put("wan_proto", wan.getString("wan_proto"));
                return p;
            case "set_wan_dhcp":
                wan.put("wan_proto", "dhcp");
                return status(0);
            case "set_wan_pppoe":
                if (empty(a.getString("username")) || empty(a.getString("password"))) return 2;
                wan.put("wan_proto", "pppoe");
                wan.put("username", a.getString("username"));
                wan.put("password", a.getString("password"));
                return status(0);
            case "set_wan_static":
                for (String k : new String[]{"ipaddr", "netmask", "gateway", "dns1"}) {
                    if (!ip(a.getString(k))) return 2;
                }
                wan.putAll(a);
                wan.put("wan_proto", "static");
                return status(0);
            case "get_lan_ip":
                p.putAll(lan);
                return p;
            case "set_lan_ip":
                if (!ip(a.getString("ipaddr")) || a.getString("netmask") != null && !ip(a.getString("netmask"))) return 2;
                lan.put("ipaddr", a.getString("ipaddr"));
                if (a.getString("netmask") != null) lan.put("netmask", a.getString("netmask"));
                return status(0);
            case "set_login_passwd":
                String news = a.getString("news");
                if (a.getString("old") == null || empty(news) || !news.equals(a.getString("confirm"))) return 2;
                if (!password.equals(a.getString("old"))) return status(1);
                password = news;
                return status(0);
            default: // reset_start
                reset();
                return status(0);
        }
    }

    private static final Set<String> METHODS = Set.of("get_board_info", "get_device_info", "get_system_info", "get_wifi_info",
            "set_wifi", "get_wan_connection_status", "set_wan_dhcp", "set_wan_pppoe", "set_wan_static", "get_lan_ip",
            "set_lan_ip", "set_login_passwd", "reset_start");

    private static JSONObject device(String name, String ip, String mac, int up, int down, int time, String producer) {
        JSONObject d = new JSONObject(true);
        d.put("device_name", name);
        d.put("ip", ip);
        d.put("mac", mac);
        d.put("upstream", up);
        d.put("downstream", down);
        d.put("time", time);
        d.put("producer_info", producer);
        return d;
    }

    private static JSONObject status(int status) {
        JSONObject s = new JSONObject();
        s.put("status", status);
        return s;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static boolean ip(String s) {
        return s != null && s.matches("((25[0-5]|2[0-4]\\d|1?\\d?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1?\\d?\\d)");
    }
}
