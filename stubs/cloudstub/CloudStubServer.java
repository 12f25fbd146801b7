/*
 * Stand-in for the cloud server behind com.Player.web.websocket.ClientCore / PostClient1, which
 * can't be had (account, device list, device states, alarms, alarm settings, push settings).
 * Listens on loopback and answers POST /umeye_api with JSON {"h":{"e":code},"b":{...}} from what
 * it holds in memory. A request is one flat JSON object: "cmd", "user"/"pwd" where the command
 * needs an account, then the command's fields (see TextRequest and ClientCore). Codes: 200 ok,
 * 406 unknown user, 512 wrong password, 409 user exists, 404 no such node/alarm, 500 bad request.
 * Commands: 41001 best server; 201 register, 202 login, 203 logout, 204 change password,
 * 205 delete account, 208 user info, 212 reset password; 221 node list, 222 add, 223 modify,
 * 224 delete node, 225 channel count; 237 device states; 241 alarm list, 242 alarm query,
 * 243 delete alarm, 244 delete all alarms, 251 set alarm settings, 252 query alarm settings;
 * 279 set push, 280 set push without login. Alarms come from devices: addAlarm() plays that part.
 */
package cloudstub;

import com.Player.web.response.AlarmInfo;
import com.Player.web.response.DevAlarmInfo;
import com.Player.web.response.DevItemInfo;
import com.Player.web.websocket.NodeList;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class CloudStubServer {
    private HttpServer server;
    private final Map<String, JSONObject> users = new HashMap<>();
    private final Map<String, NodeList> nodes = new HashMap<>();
    private final AtomicInteger nodeIds = new AtomicInteger(1);
    private final Map<String, Integer> states = new HashMap<>();
    private final List<AlarmInfo> alarms = new ArrayList<>();
    private final Map<String, DevAlarmInfo> alarmSettings = new HashMap<>();
    private final Map<String, JSONObject> pushSettings = new HashMap<>();
    private int alarmIds = 1;

    /** Starts listening on 127.0.0.1:port (the app posts to port 8888). */
    public synchronized void start(int port) throws IOException {
        start(InetAddress.getLoopbackAddress().getHostAddress(), port);
    }

    /** Starts listening on a loopback address (127.x.y.z) and port. */
    public synchronized void start(String loopbackHost, int port) throws IOException {
        InetAddress address = InetAddress.getByName(loopbackHost);
        if (!address.isLoopbackAddress()) throw new IOException("not a loopback address: " + loopbackHost);
        server = HttpServer.create(new InetSocketAddress(address, port), 0);
        server.createContext("/umeye_api", this::exchange);
        AppUpdateRoute.install(server);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    /** A device going on- or offline (1/0), by umid. */
    public synchronized void setDevState(String umid, int state) {
        states.put(umid, state);
    }

    /** A device raising an alarm on a channel (dev_id is the device id the app lists alarms by). */
    public synchronized AlarmInfo addAlarm(String devId, int channel, int event) {
        AlarmInfo a = new AlarmInfo();
        a.alarm_id = String.valueOf(alarmIds++);
        a.dev_id = devId;
        a.alarm_event = event;
        a.alarm_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        a.alarm_info = "num=" + channel + ";";
        alarms.add(a);
        return a;
    }

    public synchronized JSONObject getPushSettings(String user) {
        return pushSettings.get(user);
    }

    private void exchange(HttpExchange ex) throws IOException {
        JSONObject reply;
        try {
            JSONObject q = JSON.parseObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            reply = handle(q, ex.getLocalAddress().getAddress().getHostAddress(), ex.getLocalAddress().getPort());
        } catch (RuntimeException e) {
            reply = answer(500, null);
        }
        byte[] out = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    synchronized JSONObject handle(JSONObject q, String ip, int port) {
        int cmd = q.getIntValue("cmd");
        String name = q.getString("user");
        JSONObject b = new JSONObject();
        switch (cmd) {
            case 41001:
                b.put("auth_ip", ip);
                b.put("ust_ip", ip);
                b.put("ust_port", port);
                return answer(200, b);
            case 201:
                if (empty(name) || empty(q.getString("pwd"))) return answer(500, null);
                if (users.containsKey(name)) return answer(409, null);
                JSONObject u = new JSONObject(q);
                u.remove("cmd");
                users.put(name, u);
                nodes.put(name, new NodeList(new ArrayList<>(), nodeIds));
                return answer(200, null);
            case 208:
            case 212:
                JSONObject known = name == null ? null : users.get(name);
                if (known == null) return answer(406, null);
                if (cmd == 212 && !empty(q.getString("pwd"))) known.put("pwd", q.getString("pwd"));
                b.put("user", name);
                b.put("email", known.getString("email"));
                b.put("mobile", known.getString("mobile"));
                return answer(200, cmd == 208 ? b : null);
            case 237:
                JSONArray devs = new JSONArray();
                for (String umid : q.getJSONArray("devs").toJavaList(String.class)) {
                    JSONObject s = new JSONObject();
                    s.put("dev_id", umid);
                    s.put("state", states.getOrDefault(umid, 0));
                    devs.add(s);
                }
                b.put("devs", devs);
                return answer(200, b);
        }
        int auth = auth(q);
        if (auth != 200) return answer(auth, null);
        NodeList list = nodes.get(name);
        switch (cmd) {
            case 202:
                return answer(200, null);
            case 203:
            case 279:
            case 280:
                JSONObject push = pushSettings.computeIfAbsent(name, k -> new JSONObject());
                push.putAll(q);
                push.remove("cmd");
                push.remove("pwd");
                return answer(200, null);
            case 204:
                if (empty(q.getString("new_pwd"))) return answer(500, null);
                users.get(name).put("pwd", q.getString("new_pwd"));
                return answer(200, null);
            case 205:
                users.remove(name);
                nodes.remove(name);
                pushSettings.remove(name);
                return answer(200, null);
            case 221:
                b.put("nodes", list.nodes);
                return answer(200, b);
            case 222:
                DevItemInfo node = q.getObject("node", DevItemInfo.class);
                list.add(node);
                if (!empty(node.umid)) states.putIfAbsent(node.umid, 1);
                return answer(200, null);
            case 223:
                return answer(list.modify(q.getIntValue("node_id"), q.getObject("node", DevItemInfo.class)) ? 200 : 404, null);
            case 224:
                return answer(list.delete(q.getIntValue("node_id")) ? 200 : 404, null);
            case 225:
                DevItemInfo dev = list.find(q.getIntValue("node_id"));
                if (dev == null) return answer(404, null);
                list.setChannels(dev, q.getIntValue("num"));
                return answer(200, null);
            case 241:
            case 242:
                b.put("alarms", findAlarms(list, cmd == 242 ? q : null));
                return answer(200, b);
            case 243:
                List<AlarmInfo> found = findAlarms(list, null);
                found.removeIf(a -> !a.alarm_id.equals(q.getString("alarm_id")));
                alarms.removeAll(found);
                return answer(found.isEmpty() ? 404 : 200, null);
            case 244:
                alarms.removeAll(findAlarms(list, null));
                return answer(200, null);
            case 251:
                DevAlarmInfo set = new DevAlarmInfo();
                set.dev_id = q.getString("dev_id");
                set.usr_id = q.getString("usr_id");
                set.disable_notify = q.getIntValue("disable_notify");
                set.time_nums = q.getObject("time_nums", int[].class);
                alarmSettings.put(set.dev_id, set);
                return answer(200, null);
            case 252:
                DevAlarmInfo got = alarmSettings.get(q.getString("dev_id"));
                if (got == null) {
                    got = new DevAlarmInfo();
                    got.dev_id = q.getString("dev_id");
                    got.disable_notify = 1;
                    got.time_nums = new int[0];
                }
                b.put("devs", new DevAlarmInfo[]{got});
                return answer(200, b);
        }
        return answer(500, null);
    }

    private int auth(JSONObject q) {
        JSONObject u = q.getString("user") == null ? null : users.get(q.getString("user"));
        if (u == null) return 406;
        return u.getString("pwd").equals(q.getString("pwd")) ? 200 : 512;
    }

    /** The user's alarms, newest first; with a query, only those of its device, alarm types (time_nums), event and time range. */
    private List<AlarmInfo> findAlarms(NodeList list, JSONObject q) {
        Set<String> mine = new HashSet<>();
        for (DevItemInfo n : list.nodes) {
            mine.add(String.valueOf(n.node_id));
            if (n.umid != null) mine.add(n.umid);
        }
        List<AlarmInfo> out = new ArrayList<>();
        for (int i = alarms.size() - 1; i >= 0; i--) {
            AlarmInfo a = alarms.get(i);
            if (!mine.contains(a.dev_id)) continue;
            if (q != null) {
                int[] types = q.getObject("time_nums", int[].class);
                String start = q.getString("start_time"), end = q.getString("end_time");
                int event = q.getIntValue("alarm_event");
                if (!empty(q.getString("dev_id")) && !q.getString("dev_id").equals(a.dev_id)) continue;
                if (event != 0 && event != a.alarm_event) continue;
                if (start != null && a.alarm_time.compareTo(start) < 0 || end != null && a.alarm_time.compareTo(end) > 0) continue;
                if (types != null && !contains(types, a.alarm_event)) continue;
            }
            out.add(a);
        }
        return out;
    }

    private static boolean contains(int[] values, int v) {
        for (int x : values) if (x == v) return true;
        return false;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static JSONObject answer(int code, JSONObject body) {
        JSONObject h = new JSONObject();
        h.put("e", code);
        JSONObject r = new JSONObject();
        r.put("h", h);
        if (body != null) r.put("b", body);
        return r;
    }
}
