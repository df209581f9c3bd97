// Stand-in for the socket relay (a server that passes the app's commands to routers): one JSON envelope per
// connection ending in "\n", one JSON answer, then close. "Register" checks the AppKey; other commands from a
// registered account go to the router stand-in with the router's own rights.
package stubs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class RelayStandIn {
    private final RouterStandIn router;
    private final Set<String> registered = ConcurrentHashMap.newKeySet(); // account + "\n" + router UUID
    private final AtomicInteger registrations = new AtomicInteger();
    private ServerSocket server;

    public RelayStandIn(RouterStandIn router) {
        this.router = router;
    }

    public void start() throws IOException {
        server = RouterStandIn.listen(this::serve);
    }

    public int port() {
        return server.getLocalPort();
    }

    public void stop() throws IOException {
        server.close();
    }

    /** How many Register commands have been accepted since start. */
    public int registrations() {
        return registrations.get();
    }

    public void forget(String account) {
        registered.removeIf(k -> k.startsWith(account + "\n"));
    }

    private void serve(Socket s) {
        try (s) {
            String line = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8)).readLine();
            s.getOutputStream().write(answer(JSON.parseObject(line)).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            // a broken envelope gets no answer
        }
    }

    private String answer(JSONObject envelope) throws Exception {
        String key = envelope.getString("APPAccount") + "\n" + envelope.getString("RouterUUID");
        JSONObject command = envelope.getJSONObject("Command");
        if ("Register".equals(envelope.getString("CommandType"))) {
            String appKey = md5(envelope.getString("APPAccount") + dateKey(System.currentTimeMillis()));
            if (command == null || !appKey.equals(command.getString("AppKey"))) return status(2, "AppKey验证失败").toJSONString();
            registered.add(key);
            registrations.incrementAndGet();
            return status(0, "注册成功").toJSONString();
        }
        if (!registered.contains(key)) return status(1, "尚未通过注册和AppKey验证").toJSONString();
        if (!router.uuid().equals(envelope.getString("RouterUUID"))) return status(3, "路由器不在线").toJSONString();
        JSONObject answer = status(0, "成功");
        answer.put("Response", JSON.parseObject(router.callAsRouter(command.toJSONString())));
        return answer.toJSONString();
    }

    private static JSONObject status(int code, String message) {
        JSONObject status = new JSONObject(true);
        status.put("ResultCode", code);
        status.put("Message", message);
        JSONObject answer = new JSONObject(true);
        answer.put("Status", status);
        return answer;
    }

    // Same formula as the app's StringUtil.DateFormatKey and StringUtil.md5.
    private static String dateKey(long millis) {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(millis));
    }

    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }
}
