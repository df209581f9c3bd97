// Stand-in for the cloud web API behind Constans.BASEURL (the /api/AppWebApi/* calls of UserController and
// HomeController): users, SMS codes, bindings, acceleration switches, profiles, feedback and uploads in memory,
// catalogue from /stubs/catalogue.json. Also serves generated pictures (/img/<name>.png) and uploads (/uploads/…).
package stubs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class ApiStandIn {
    private static final List<String> USER_CALLS = Arrays.asList("GetRouterList", "BindRouter", "BindRouter2",
            "UnBindRouter", "AccelerateApp", "GetUserInfo", "EditUserInfo", "UploadImage", "InsertSuggestion");
    private final String relayHost;
    private final int relayPort;
    private final Map<String, JSONObject> users = new HashMap<>();                  // mobile -> UserInfoEntity fields
    private final Map<String, String> passwords = new HashMap<>(), codes = new HashMap<>();
    private final Map<String, Map<String, JSONObject>> bindings = new HashMap<>(); // mobile -> router UUID -> details
    private final Map<String, String> switches = new HashMap<>();                   // router UUID + "/" + AppID -> ON/OFF
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Random random = new Random();
    private HttpServer server;
    private JSONObject catalogue;
    private String base, lastSuggestion;

    public ApiStandIn(String relayHost, int relayPort) {
        this.relayHost = relayHost;
        this.relayPort = relayPort;
    }

    public void start() throws Exception {
        // Binds to loopback on a free port, so callers must use base or port() rather than the
        // real service's address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + port();
        try (InputStream in = ApiStandIn.class.getResourceAsStream("/stubs/catalogue.json")) {
            // relative addresses in the data file ("/img/…") become addresses on this stand-in
            catalogue = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("\"/", "\"" + base + "/"));
        }
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r);
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::serve);
        Thread starter = new Thread(server::start); // the dispatcher thread inherits daemon from its creator
        starter.setDaemon(true);
        starter.start();
        starter.join();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized String smsCode(String mobile) {
        return codes.get(mobile);
    }

    public synchronized String lastSuggestion() {
        return lastSuggestion;
    }

    public synchronized boolean isBound(String mobile, String routerUuid) {
        return bound(mobile).containsKey(routerUuid);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), name = path.substring(path.lastIndexOf('/') + 1);
        byte[] out;
        String type = "application/json;charset=UTF-8";
        try {
            if ("POST".equals(ex.getRequestMethod())) {
                out = call(name, params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))).getBytes(StandardCharsets.UTF_8);
            } else {
                out = path.startsWith("/img/") ? png(name) : upload(name);
                type = URLConnection.guessContentTypeFromName(name);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            throw e;
        }
        ex.getResponseHeaders().set("Content-Type", String.valueOf(type));
        ex.sendResponseHeaders(out == null ? 404 : 200, out == null ? -1 : out.length);
        if (out != null) ex.getResponseBody().write(out);
        ex.close();
    }

    // xUtils sends a form body (under a JSON content type) or, for BindRouter2 and UploadImage, a JSON body
    private static JSONObject params(String body) throws IOException {
        if (body.trim().startsWith("{")) return JSON.parseObject(body);
        JSONObject p = new JSONObject();
        for (String kv : body.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        return p;
    }

    private synchronized String call(String call, JSONObject p) {
        String m = p.containsKey("Mobile") ? p.getString("Mobile") : "";
        String key = p.containsKey("AppKey") ? p.getString("AppKey") : p.getString("Appkey"); // register and reset send "Appkey"
        if (!md5(m + dateKey(System.currentTimeMillis())).equalsIgnoreCase(String.valueOf(key))) return fail("AppKey验证失败");
        JSONObject user = users.get(m);
        if (user == null && USER_CALLS.contains(call)) return fail("该手机号未注册");
        String router = p.getString("Router");
        switch (call) {
            case "GetSmsVerCode": {
                String action = p.getString("Action");
                if (!"UserRegister".equals(action) && !"UserPasswordReset".equals(action)) return fail("未知的验证码类型");
                if ("UserRegister".equals(action) && user != null) return fail("该手机号已注册");
                if ("UserPasswordReset".equals(action) && user == null) return fail("该手机号未注册");
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(m, code);
                // No SMS is sent: the code is only printed and kept in codes, where smsCode() can
                // read it back.
                System.out.println("ApiStandIn: SMS code " + code + " sent to " + m);
                return ok("验证码已发送", null, 0);
            }
            case "UserRegister":
            case "ResetUserPassword": {
                boolean register = "UserRegister".equals(call);
                if (register && user != null) return fail("该手机号已注册");
                if (!register && user == null) return fail("该手机号未注册");
                String code = codes.get(m);
                if (code == null || !code.equals(p.getString("VerificationCode"))) return fail("验证码错误");
                codes.remove(m);
                passwords.put(m, p.getString("Password"));
                if (register) {
                    String now = String.valueOf(System.currentTimeMillis() / 1000);
                    users.put(m, new JSONObject(true).fluentPut("UI_ID", hex()).fluentPut("UI_Mobile", m).fluentPut("UI_Status", "1")
                            .fluentPut("UI_LastLoginTime", now).fluentPut("UI_CreateTime", now)
                            .fluentPut("UI_NickName", "用户" + m.substring(Math.max(0, m.length() - 4)))
                            .fluentPut("UI_Picture", base + "/img/user" + m + ".png"));
                }
                return ok(register ? "注册成功" : "密码重置成功", null, 0);
            }
            case "UserLogin":
                if (user == null) return fail("该手机号未注册");
                if (!passwords.get(m).equals(p.getString("Password"))) return fail("密码错误");
                user.put("UI_LastLoginTime", String.valueOf(System.currentTimeMillis() / 1000));
                return ok("登录成功", null, 0);
            case "GetRouterList": {
                JSONArray list = new JSONArray();
                for (JSONObject b : bound(m).values()) {
                    list.add(new JSONObject(true).fluentPut("UR_ID", b.get("UR_ID")).fluentPut("UI_ID", user.get("UI_ID"))
                            .fluentPut("UR_RouterUUID", b.get("Router")));
                }
                return ok("获取成功", list, list.size());
            }
            case "BindRouter":
            case "BindRouter2": {
                if (router == null || router.isEmpty()) return fail("路由器标识不能为空");
                JSONObject details = new JSONObject(p);
                details.remove("AppKey");
                details.put("UR_ID", hex());
                bindings.computeIfAbsent(m, k -> new LinkedHashMap<>()).put(router, details);
                return ok("绑定成功", null, 0);
            }
            case "UnBindRouter":
                if (bound(m).remove(router) == null) return fail("未绑定该路由器");
                return ok("解绑成功", null, 0);
            case "GetRouterAccelerateList": {
                JSONArray list = new JSONArray();
                for (Object o : catalogue.getJSONArray("apps")) {
                    JSONObject app = (JSONObject) ((JSONObject) o).clone();
                    if (!app.remove("Type").equals(p.getString("TypeAlias"))) continue;
                    list.add(app.fluentPut("Accelerated", switches.getOrDefault(router + "/" + app.get("AppID"), "OFF")));
                }
                return ok("获取成功", list, list.size());
            }
            case "AccelerateApp": {
                String action = p.getString("Action"), app = p.getString("AppID");
                if (!bound(m).containsKey(router)) return fail("未绑定该路由器");
                if (catalogue.getJSONArray("apps").stream().noneMatch(o -> ((JSONObject) o).getString("AppID").equals(app))) {
                    return fail("该应用不存在");
                }
                if (!"ON".equals(action) && !"OFF".equals(action)) return fail("未知的加速操作");
                switches.put(router + "/" + app, action);
                return ok("ON".equals(action) ? "加速已开启" : "加速已关闭", null, 0);
            }
            case "GetVideo":
                return page(catalogue.getJSONArray("videos"), p);
            case "GetFAQ":
                return page(catalogue.getJSONArray("faq"), p);
            case "GetSocketServerInfo":
                return ok("获取成功", new JSONObject(true).fluentPut("SocketServerIP", relayHost)
                        .fluentPut("SocketServerPort", String.valueOf(relayPort)), 1);
            case "GetUserInfo":
                return ok("获取成功", user, 1);
            case "EditUserInfo":
                for (String field : new String[]{"NickName", "Picture"}) {
                    if (p.containsKey(field)) user.put("UI_" + field, p.getString(field));
                }
                return ok("修改成功", null, 0);
            case "UploadImage": {
                JSONArray urls = new JSONArray();
                for (Object o : p.containsKey("ImageList") ? p.getJSONArray("ImageList") : new JSONArray()) {
                    JSONObject image = (JSONObject) o;
                    if (image.getString("Image_String") == null) continue;
                    String ext = image.containsKey("FileExtensionName") ? image.getString("FileExtensionName") : "jpg";
                    String file = (uploads.size() + 1) + "." + ext.toLowerCase();
                    uploads.put(file, Base64.getMimeDecoder().decode(image.getString("Image_String")));
                    urls.add(new JSONObject().fluentPut("URL", base + "/uploads/" + file));
                }
                return urls.isEmpty() ? fail("图片上传失败") : ok("上传成功", urls, urls.size());
            }
            case "InsertSuggestion": {
                String content = p.getString("Content");
                if (content == null || content.trim().isEmpty()) return fail("反馈内容不能为空");
                lastSuggestion = content;
                return ok("提交成功", null, 0);
            }
            case "GetAboutUs":
                return ok("获取成功", catalogue.getJSONObject("aboutUs"), 1);
            case "GetVersion": {
                JSONObject version = catalogue.getJSONObject("versions").getJSONObject(p.getString("DeviceType"));
                return version == null ? fail("暂无版本信息") : ok("获取成功", version, 1);
            }
            case "GetUserAgreement":
                return ok("获取成功", catalogue.getJSONArray("agreement"), catalogue.getJSONArray("agreement").size());
            default:
                return fail("接口不存在");
        }
    }

    private Map<String, JSONObject> bound(String mobile) {
        return bindings.getOrDefault(mobile, new HashMap<>());
    }

    private static String page(JSONArray all, JSONObject p) {
        int size = p.getIntValue("pageSize"), from = Math.min(all.size(), p.getIntValue("pageIndex") * size);
        return ok("获取成功", new JSONArray(all.subList(from, Math.min(all.size(), from + size))), all.size());
    }

    private static String ok(String msg, Object data, int total) {
        return reply(1, msg, data, total);
    }

    private static String fail(String msg) {
        return reply(0, msg, null, 0);
    }

    private static String reply(int type, String msg, Object data, int total) {
        JSONObject header = new JSONObject(true).fluentPut("ClientErrorCode", null).fluentPut("ResultType", type).fluentPut("Msg", msg);
        JSONObject body = new JSONObject(true).fluentPut("Data", data).fluentPut("Total", total);
        return JSON.toJSONString(new JSONObject(true).fluentPut("Header", header).fluentPut("Body", body), SerializerFeature.WriteMapNullValue);
    }

    private synchronized byte[] upload(String file) {
        return uploads.get(file);
    }

    // a solid square whose colour follows from the name
    private static byte[] png(String name) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 64 * 64; i++) image.setRGB(i % 64, i / 64, name.hashCode() | 0x404040);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static String hex() {
        return UUID.randomUUID().toString().replace("-", "").toUpperCase();
    }

    // Same formula as the app's StringUtil.DateFormatKey and StringUtil.md5.
    private static String dateKey(long millis) {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(millis));
    }

    private static String md5(String s) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
