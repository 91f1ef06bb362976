/*
 * Asks for a token with an access key pair. execute collects the parameters in sorted order, signs
 * the query with HMAC-SHA1 keyed by the secret, sends a GET and reads the token id from the JSON
 * reply. The network work runs on the calling thread. getToken stays null until an execute finds a
 * Token object in the reply.
 */
package unnamed;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Asks the speech service's token endpoint for a token with an access key id and secret (a signed
 * CreateToken request).
 */
public class TokenRequest {
    private static final String HOST = "http://nls-meta.cn-shanghai.aliyuncs.com/";
    private final String accessId;
    private final String accessSecret;
    /**
     * A later call whose reply has no Token object leaves the earlier value here.
     */
    private String token;

    public TokenRequest(String accessId, String accessSecret) {
        this.accessId = accessId;
        this.accessSecret = accessSecret;
    }

    public String getToken() {
        return token;
    }

    public void execute() throws IOException {
        // Missing keys fail as IOException, the same type that callers already catch for network
        // errors.
        if (accessId == null || accessSecret == null) {
            throw new IOException("no access key");
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The TreeMap sorts the keys, so the query that is signed and the query that is sent are
        // built in the same order.
        Map<String, String> params = new TreeMap<>();
        params.put("AccessKeyId", accessId);
        params.put("Action", "CreateToken");
        params.put("Format", "JSON");
        params.put("RegionId", "cn-shanghai");
        params.put("SignatureMethod", "HMAC-SHA1");
        // A fresh random nonce and the current UTC time make each signed request different.
        params.put("SignatureNonce", UUID.randomUUID().toString());
        params.put("SignatureVersion", "1.0");
        params.put("Timestamp", format.format(new Date()));
        params.put("Version", "2019-02-28");
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        String signature;
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            // The signing key is the secret with "&" appended.
            mac.init(new SecretKeySpec((accessSecret + "&").getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            // The string to sign is the method, the encoded path "/" and the whole query encoded
            // once more, all joined by "&".
            byte[] sign = mac.doFinal(("GET&" + encode("/") + "&" + encode(query.toString())).getBytes(StandardCharsets.UTF_8));
            signature = Base64.encodeToString(sign, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        // The Base64 signature can contain "+", "/" and "=", so it is encoded before it goes ahead
        // of the signed query.
        HttpURLConnection connection = (HttpURLConnection) new URL(HOST + "?Signature=" + encode(signature) + "&" + query).openConnection();
        // For statuses 400 and above the error body is read and parsed. When it has no Token
        // object, token is left unchanged and no exception is thrown.
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // A null stream ends the loop at once. The empty text then fails in the JSONObject
            // parse, which surfaces as an IOException.
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            JSONObject tokenJson = new JSONObject(out.toString("UTF-8")).optJSONObject("Token");
            if (tokenJson != null) {
                token = tokenJson.optString("Id");
            }
        } catch (JSONException e) {
            throw new IOException(e);
        } finally {
            connection.disconnect();
        }
    }

    private static String encode(String value) throws IOException {
        // URLEncoder uses form encoding: a space becomes "+", "*" is left as is and "~" becomes
        // "%7E". The replacements turn these into percent-encoding, so "a b*~" becomes
        // "a%20b%2A~".
        return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }
}
