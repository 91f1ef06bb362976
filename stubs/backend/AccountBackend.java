// Replacement for the app's account backend (not available): the account, notification, invite and analytics endpoints of the app's API,
// kept in memory (users, sessions, bound platforms, notices, uploaded events).
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AccountBackend {
    public static final String PREFIX = "/camhub/api/";

    public static class User {
        public String userId;
        public String email;
        public String passWord;
        public String firstName;
        public String lastName;
        public String avatar;
        public Integer sex;
        public String birthday;
        public String location;
        public String locationCode;
        public int isVerify;
        public String invitedBy;
    }

    public static class Notice {
        public int id;
        public int msgType;
        public String msgTitle;
        public String msgContext;
        public String detailPath;
        public String receiveUid;
        public int state;
        public String pullTime;
    }

    private final Gson gson = new Gson();
    public final Map<String, User> usersByEmail = new ConcurrentHashMap<>();
    public final Map<String, String> sessions = new ConcurrentHashMap<>();
    public final Map<String, String> boundPlatforms = new ConcurrentHashMap<>();
    public final List<Notice> notices = new CopyOnWriteArrayList<>();
    public final List<String> resetMails = new CopyOnWriteArrayList<>();
    public final List<JsonElement> pageEvents = new CopyOnWriteArrayList<>();
    public final List<JsonElement> loginEvents = new CopyOnWriteArrayList<>();
    public final List<JsonElement> workTimeEvents = new CopyOnWriteArrayList<>();

    /**
     * Answers one request to path (with query and form values in params, the request body in
     * body), or null when the path is not one of these endpoints.
     */
    public String handle(String method, String path, Map<String, String> params, String body) {
        if (!path.startsWith(PREFIX)) {
            return null;
        }
        String name = path.substring(PREFIX.length());
        switch (name) {
            case "loginByEmail": {
                User user = usersByEmail.get(lower(params.get("email")));
                if (user == null) {
                    return fail(510, "This email is not registered");
                }
                if (!user.passWord.equals(params.get("password"))) {
                    return fail(511, "Wrong password");
                }
                return ok(newSession(user));
            }
            case "checkAccount":
                return usersByEmail.containsKey(lower(params.get("email"))) ? ok(null) : fail(201, "Account does not exist");
            case "sendResetCode":
                if (!usersByEmail.containsKey(lower(params.get("email")))) {
                    return fail(201, "Account does not exist");
                }
                resetMails.add(lower(params.get("email")));
                return ok(null);
            case "registerByEmail": {
                JsonObject request = JsonParser.parseString(body).getAsJsonObject();
                String email = lower(string(request, "email"));
                if (usersByEmail.containsKey(email)) {
                    return fail(512, "This email is already registered");
                }
                User user = register(email, string(request, "passWord"), string(request, "surname"), string(request, "name"));
                return ok(user.userId);
            }
            case "thirdPartyLogin": {
                String userId = boundPlatforms.get(params.get("oauthType") + ":" + params.get("openId"));
                User user = userId == null ? null : userById(userId);
                return user == null ? fail(202, "Bind an email to this account first") : ok(newSession(user));
            }
            case "bindEmail": {
                JsonObject request = JsonParser.parseString(body).getAsJsonObject();
                String email = lower(string(request, "email"));
                User user = usersByEmail.get(email);
                if (user == null) {
                    user = register(email, string(request, "passWord"), string(request, "surname"), string(request, "name"));
                } else if (!user.passWord.equals(string(request, "passWord"))) {
                    return fail(511, "Wrong password");
                }
                boundPlatforms.put(string(request, "userOauthType") + ":" + string(request, "openId"), user.userId);
                return ok(newSession(user));
            }
            case "getUserInfo": {
                User user = userByToken(params.get("token"));
                return user == null ? fail(501, "Token expired") : ok(userInfo(user, params.get("token")));
            }
            case "updateUserInfo": {
                JsonObject info = JsonParser.parseString(body).getAsJsonObject();
                User user = userById(string(info, "userId"));
                if (user == null) {
                    return fail(501, "Token expired");
                }
                user.firstName = string(info, "firstName");
                user.lastName = string(info, "lastName");
                user.sex = info.has("sex") && !info.get("sex").isJsonNull() ? info.get("sex").getAsInt() : null;
                user.birthday = string(info, "birthday");
                user.location = string(info, "location");
                user.locationCode = string(info, "locationCode");
                return ok(null);
            }
            case "logout":
                sessions.remove(String.valueOf(params.get("token")));
                return ok(null);
            case "deleteAccount": {
                User user = userByToken(params.get("token"));
                if (user == null) {
                    return fail(501, "Token expired");
                }
                usersByEmail.remove(user.email);
                sessions.values().removeIf(user.userId::equals);
                boundPlatforms.values().removeIf(user.userId::equals);
                return ok(null);
            }
            case "getOAuthList": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map.Entry<String, String> bound : boundPlatforms.entrySet()) {
                    if (bound.getValue().equals(params.get("userId"))) {
                        Map<String, Object> item = new LinkedHashMap<>();
                        String[] key = bound.getKey().split(":", 2);
                        item.put("userId", bound.getValue());
                        item.put("userOauthType", Integer.parseInt(key[0]));
                        item.put("openId", key[1]);
                        list.add(item);
                    }
                }
                return ok(list);
            }
            case "bindOAuth": {
                String key = params.get("oauthType") + ":" + params.get("openId");
                if ("1".equals(params.get("action"))) {
                    boundPlatforms.put(key, params.get("userId"));
                } else {
                    boundPlatforms.remove(key);
                }
                return ok(null);
            }
            case "getNotifications": {
                List<Notice> list = new ArrayList<>();
                for (Notice notice : notices) {
                    if (notice.receiveUid.equals(params.get("userId"))) {
                        list.add(notice);
                    }
                }
                return ok(list);
            }
            case "markNotificationRead":
                for (Notice notice : notices) {
                    if (String.valueOf(notice.id).equals(params.get("id")) && notice.receiveUid.equals(params.get("userId"))) {
                        notice.state = Integer.parseInt(params.get("status"));
                        return ok(null);
                    }
                }
                return fail(404, "No such notice");
            case "getInviteCode": {
                User user = userByToken(params.get("token"));
                return user == null ? fail(501, "Token expired") : ok(inviteCode(user));
            }
            case "acceptInvite": {
                User user = userByToken(params.get("token"));
                if (user == null) {
                    return fail(501, "Token expired");
                }
                for (User inviter : usersByEmail.values()) {
                    if (inviteCode(inviter).equalsIgnoreCase(params.get("inviteCode")) && inviter != user) {
                        user.invitedBy = inviter.userId;
                        return ok(null);
                    }
                }
                return fail(513, "Unknown invite code");
            }
            case "uploadPageEvents":
                return uploaded(pageEvents, body);
            case "uploadLoginEvents":
                return uploaded(loginEvents, body);
            case "uploadWorkTimeEvents":
                return uploaded(workTimeEvents, body);
            default:
                return null;
        }
    }

    public User register(String email, String passWord, String surname, String name) {
        User user = new User();
        user.userId = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        user.email = email;
        user.passWord = passWord;
        user.firstName = name;
        user.lastName = surname;
        usersByEmail.put(email, user);
        Notice notice = new Notice();
        notice.id = notices.size() + 1;
        notice.msgType = 1;
        notice.msgTitle = "Welcome";
        notice.msgContext = "Your account " + email + " is ready.";
        notice.detailPath = "http://127.0.0.1/notice/" + notice.id;
        notice.receiveUid = user.userId;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.000Z", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        notice.pullTime = format.format(new Date());
        notices.add(notice);
        return user;
    }

    public String newSession(User user) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, user.userId);
        return token;
    }

    public User userByToken(String token) {
        String userId = token == null ? null : sessions.get(token);
        return userId == null ? null : userById(userId);
    }

    public User userById(String userId) {
        for (User user : usersByEmail.values()) {
            if (user.userId.equals(userId)) {
                return user;
            }
        }
        return null;
    }

    public static String inviteCode(User user) {
        return user.userId.substring(0, 6).toUpperCase(Locale.US);
    }

    private Map<String, Object> userInfo(User user, String token) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("userId", user.userId);
        info.put("token", token);
        info.put("email", user.email);
        info.put("firstName", user.firstName);
        info.put("lastName", user.lastName);
        info.put("avatar", user.avatar);
        info.put("sex", user.sex);
        info.put("birthday", user.birthday);
        info.put("location", user.location);
        info.put("locationCode", user.locationCode);
        info.put("isVerify", user.isVerify);
        return info;
    }

    private String uploaded(List<JsonElement> store, String body) {
        for (JsonElement event : JsonParser.parseString(body).getAsJsonArray()) {
            store.add(event);
        }
        Map<String, Object> rep = new LinkedHashMap<>();
        rep.put("state", 1);
        rep.put("message", "ok");
        rep.put("code", 200);
        return gson.toJson(rep);
    }

    private String ok(Object data) {
        Map<String, Object> response = new LinkedHashMap<>();
        response.put("code", 200);
        response.put("message", "success");
        response.put("data", data);
        return gson.toJson(response);
    }

    private String fail(int code, String message) {
        Map<String, Object> response = new LinkedHashMap<>();
        response.put("code", code);
        response.put("message", message);
        return gson.toJson(response);
    }

    private static String string(JsonObject object, String key) {
        return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : null;
    }

    private static String lower(String email) {
        return email == null ? null : email.trim().toLowerCase(Locale.US);
    }
}
