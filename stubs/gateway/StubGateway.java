/*
 * Runs a small HTTP server on a free loopback port, passing each request through one handler that
 * checks the HMAC signature and then dispatches on the path, with authorization and routing done
 * under a lock on the instance so the in-memory maps of streams, uploads, files, libraries and
 * models are touched by one request at a time. Results go back as JSON, wrapped in a success or
 * FAIL shape, and any exception yields status 500 with the exception's text. start() must run
 * before stop(), and before a final upload chunk, because uploaded file URLs are built from the
 * address it records.
 */
package gateway;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lx.cloud.ai.ErrorCode;
import com.lx.cloud.net.okhttp.OkHttpConfig;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * STAND-IN for the speech cloud gateway, for the tests and the example only; it is not the real
 * service. The real gateway's recognition, translation and voiceprint engines can't be had here,
 * so every answer is computed from the request: "recognition" reads the audio bytes as UTF-8
 * text, "translation" marks the text with the target language, a voiceprint model is the
 * normalised byte histogram of the audio, and a score is the cosine similarity of two models.
 * All state is in memory; it serves only the endpoints the SDK calls, on 127.0.0.1.
 */
public class StubGateway {
    /**
     * Longest text the translation endpoint takes.
     */
    public static final int TRANSLATE_LIMIT = 2000;
    private static final Pattern PART_NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");

    private final String accessKey;
    private final String secretKey;
    private final Gson gson = new Gson();
    private HttpServer server;
    private ExecutorService executor;
    private String address;
    /**
     * Headers of the last request, so that a caller can see what reached the gateway.
     */
    public volatile Headers lastHeaders;

    private final Map<String, Stream> streams = new HashMap<>();
    private final Map<String, TreeMap<Integer, byte[]>> uploads = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, JsonObject> dbs = new LinkedHashMap<>();
    private final Map<String, String[]> models = new LinkedHashMap<>();

    /**
     * @param accessKey the access key it accepts
     * @param secretKey the secret key that key's signatures are made with
     */
    public StubGateway(String accessKey, String secretKey) {
        this.accessKey = accessKey;
        this.secretKey = secretKey;
    }

    /**
     * Starts listening on a free port of 127.0.0.1 and returns the gateway's address.
     */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        address = "http://127.0.0.1:" + server.getAddress().getPort();
        return address;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] answer;
        int status = 200;
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            lastHeaders = exchange.getRequestHeaders();
            Object result;
            synchronized (this) {
                result = authorized(exchange)
                        ? route(exchange, body)
                        : fail(ErrorCode.FORBIDDEN_USERID_NOT_EXIST, ErrorCode.DES_FORBIDDEN_USERID_NOT_EXIST);
            }
            answer = gson.toJson(result).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            status = 500;
            answer = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    /**
     * The access key must be the one accepted, and the signature HMAC-SHA256 over the method,
     * the path and the timestamp, made with its secret key.
     */
    private boolean authorized(HttpExchange exchange) throws Exception {
        Headers headers = exchange.getRequestHeaders();
        String signature = headers.getFirst("signature");
        if (!accessKey.equals(headers.getFirst("accessKey")) || signature == null) {
            return false;
        }
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        String text = exchange.getRequestMethod() + "\n" + exchange.getRequestURI().getRawPath()
                + "\n" + headers.getFirst("timestamp");
        byte[] expected = mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
        return MessageDigest.isEqual(expected, Base64.getDecoder().decode(signature));
    }

    private Object route(HttpExchange exchange, byte[] body) throws Exception {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String streamKey = path.substring(0, 4) + exchange.getRequestHeaders().getFirst("streamId");
        switch (path) {
            case OkHttpConfig.IAT_FILE_UPLOAD:
            case OkHttpConfig.IST_FILE_UPLOAD: {
                JsonObject request = json(body);
                int number = Integer.parseInt(exchange.getRequestHeaders().getFirst("number"));
                streams.computeIfAbsent(streamKey, k -> new Stream()).chunks.put(number, request);
                return ok(null);
            }
            case OkHttpConfig.IAT_QUERY_RESULT:
            case OkHttpConfig.IST_QUERY_RESULT: {
                Stream stream = streams.get(streamKey);
                return ok(Map.of("frameResults", stream == null ? List.of() : stream.frames()));
            }
            case OkHttpConfig.NRST_FILE_UPLOAD:
                return nrstUpload(exchange.getRequestHeaders().getFirst("Content-Type"), body);
            case OkHttpConfig.NRST_CANCEL_FILE_UPLOAD:
                uploads.remove(string(json(body), "upload_id"));
                return ok(null);
            case OkHttpConfig.IST_NON_REAL_TIME: {
                JsonObject request = json(body);
                byte[] file = files.get(string(request.getAsJsonObject("audio"), "uri"));
                if (file == null) {
                    return fail(ErrorCode.ERROR_FILE_URL_EXPIRE, ErrorCode.DES_ERROR_FILE_URL_EXPIRE);
                }
                return ok(Map.of("id", string(request, "id"), "text", new String(file, StandardCharsets.UTF_8)));
            }
            case OkHttpConfig.TRANSLATE:
                return translate(json(body));
            case OkHttpConfig.ISVP_SEARCH_ALL_DB:
                return ok(new ArrayList<>(dbs.values()));
            case OkHttpConfig.ISVP_OBTAIN_DB_INFO: {
                JsonObject db = dbs.get(query.get("dbName"));
                return db == null ? fail(ErrorCode.ERROR_PARAM, ErrorCode.DES_ERROR_PARAM) : ok(db);
            }
            case OkHttpConfig.ISVP_GET_MODEL: {
                String[] model = models.get(query.get("bizId"));
                if (model == null) {
                    return ok(state(1, "bizId不存在"));
                }
                Map<String, Object> answer = state(0, null);
                answer.put("body", Map.of("bizId", query.get("bizId"), "dbName", model[0], "modelStr", model[1]));
                return ok(answer);
            }
            default:
                return voiceprint(path, json(body));
        }
    }

    private Object voiceprint(String path, JsonObject request) {
        String dbName = string(request, "dbName");
        String bizId = string(request, "bizId");
        switch (path) {
            case OkHttpConfig.ISVP_CREATE:
                if (dbName == null || dbs.containsKey(dbName)) {
                    return ok(state(1, "声纹库已存在"));
                }
                dbs.put(dbName, request);
                return ok(state(0, null));
            case OkHttpConfig.ISVP_REGISTER:
            case OkHttpConfig.ISVP_REREGISTER:
                boolean again = path.equals(OkHttpConfig.ISVP_REREGISTER);
                if (bizId == null || models.containsKey(bizId) != again || (!again && !dbs.containsKey(dbName))) {
                    return ok(state(1, again ? "bizId不存在" : "声纹库不存在或bizId已注册"));
                }
                models.put(bizId, new String[]{again ? models.get(bizId)[0] : dbName, model(request)});
                return ok(state(0, null));
            case OkHttpConfig.ISVP_DELETE:
                return ok(state(models.remove(bizId) == null ? 1 : 0, null));
            case OkHttpConfig.ISVP_FETCH: {
                Map<String, Object> answer = state(0, null);
                answer.put("modelStr", model(request));
                return ok(answer);
            }
            case OkHttpConfig.ISVP_ENTER_MODEL:
                if (!dbs.containsKey(dbName) || bizId == null) {
                    return fail(ErrorCode.ERROR_PARAM, ErrorCode.DES_ERROR_PARAM);
                }
                models.put(bizId, new String[]{dbName, string(request, "modelStr")});
                return ok(bizId);
            case OkHttpConfig.ISVP_SEARCH:
                return search(request);
            case OkHttpConfig.ISVP_COMPARE:
                return scored(score(model(request.getAsJsonObject("paramA")), model(request.getAsJsonObject("paramB"))));
            case OkHttpConfig.ISVP_VERIFY: {
                String[] target = models.get(string(request, "targetBizId"));
                return target == null ? ok(state(1, "bizId不存在")) : scored(score(target[1], model(request)));
            }
            default:
                return fail(ErrorCode.ERROR_PARAM, ErrorCode.DES_ERROR_PARAM);
        }
    }

    private Object search(JsonObject request) {
        String dbName = string(request, "dbName");
        if (!dbs.containsKey(dbName)) {
            return ok(state(1, "声纹库不存在"));
        }
        String probe = string(request, "modelStr") != null ? string(request, "modelStr") : model(request);
        double threshold = request.has("threshold") ? request.get("threshold").getAsDouble() : 0;
        int topN = request.has("topN") ? request.get("topN").getAsInt() : Integer.MAX_VALUE;
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map.Entry<String, String[]> model : models.entrySet()) {
            double score = score(probe, model.getValue()[1]);
            if (model.getValue()[0].equals(dbName) && score >= threshold) {
                result.add(Map.of("bizId", model.getKey(), "score", score));
            }
        }
        result.sort((a, b) -> Double.compare((double) b.get("score"), (double) a.get("score")));
        Map<String, Object> answer = state(0, null);
        answer.put("result", result.subList(0, Math.min(topN, result.size())));
        return ok(answer);
    }

    private Object translate(JsonObject request) {
        String text = string(request, "text");
        if (text != null && text.length() > TRANSLATE_LIMIT) {
            return fail(ErrorCode.ERROR_TRANS_TEXT_LENGTH_EXCEED_LIMIT, ErrorCode.DES_ERROR_TRANS_TEXT_LENGTH_EXCEED_LIMIT);
        }
        if (text == null || text.isEmpty()) {
            return ok(state(1, "文本为空"));
        }
        Map<String, Object> answer = state(0, null);
        answer.put("text", "[" + string(request, "to") + "] " + text);
        return ok(answer);
    }

    /**
     * One multipart chunk: an empty upload_id opens an upload; the chunk that carries chunks is
     * the last, checked against the count and the whole file's MD5.
     */
    private Object nrstUpload(String contentType, byte[] body) throws Exception {
        Map<String, byte[]> parts = multipart(contentType, body);
        String uploadId = text(parts.get("upload_id"));
        if (uploadId.isEmpty()) {
            uploadId = UUID.randomUUID().toString();
            uploads.put(uploadId, new TreeMap<>());
        }
        TreeMap<Integer, byte[]> chunks = uploads.get(uploadId);
        if (chunks == null) {
            return fail(ErrorCode.ERROR_FILE_UPLOADER_ID_NOT_EXISTS, ErrorCode.DES_ERROR_FILE_UPLOADER_ID_NOT_EXISTS);
        }
        chunks.put(Integer.parseInt(text(parts.get("number"))), parts.get("file"));
        Map<String, Object> answer = new HashMap<>(Map.of("upload_id", uploadId));
        String count = text(parts.get("chunks"));
        if (count.isEmpty()) {
            return ok(answer);
        }
        uploads.remove(uploadId);
        if (Integer.parseInt(count) != chunks.size()) {
            return fail(ErrorCode.ERROR_FILE_INCOMPLETE, ErrorCode.DES_ERROR_FILE_INCOMPLETE);
        }
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        for (byte[] chunk : chunks.values()) {
            file.write(chunk);
        }
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(file.toByteArray())) {
            md5.append(String.format("%02x", b));
        }
        if (!md5.toString().equalsIgnoreCase(text(parts.get("md5")))) {
            return fail(ErrorCode.ERROR_FILE_MD5, ErrorCode.DES_ERROR_FILE_MD5);
        }
        String fileUrl = address + "/files/" + uploadId;
        files.put(fileUrl, file.toByteArray());
        answer.put("file_url", fileUrl);
        return ok(answer);
    }

    /**
     * The normalised byte histogram of the request's Base64 audioBytes.
     */
    private static String model(JsonObject audio) {
        String data = audio == null ? null : string(audio, "audioBytes");
        byte[] bytes = data == null ? new byte[0] : Base64.getDecoder().decode(data);
        double[] histogram = new double[256];
        for (byte b : bytes) {
            histogram[b & 0xff] += 1.0 / bytes.length;
        }
        StringBuilder model = new StringBuilder();
        for (double bin : histogram) {
            model.append(model.length() == 0 ? "" : ",").append(String.format(Locale.ROOT, "%.6f", bin));
        }
        return model.toString();
    }

    /**
     * Cosine similarity of two models: 1 for the same audio, lower for other audio.
     */
    private static double score(String modelA, String modelB) {
        double[] a = Arrays.stream(modelA.split(",")).mapToDouble(Double::parseDouble).toArray();
        double[] b = Arrays.stream(modelB.split(",")).mapToDouble(Double::parseDouble).toArray();
        double dot = 0, normA = 0, normB = 0;
        for (int i = 0; i < Math.min(a.length, b.length); i++) {
            dot += a[i] * b[i];
            normA += a[i] * a[i];
            normB += b[i] * b[i];
        }
        return normA == 0 || normB == 0 ? 0 : dot / Math.sqrt(normA * normB);
    }

    private Object scored(double score) {
        Map<String, Object> answer = state(0, null);
        answer.put("score", score);
        return ok(answer);
    }

    private static Map<String, Object> state(int code, String msg) {
        Map<String, Object> state = new HashMap<>();
        state.put("code", code);
        state.put("msg", msg);
        Map<String, Object> body = new HashMap<>();
        body.put("state", state);
        return body;
    }

    private static Map<String, Object> ok(Object body) {
        Map<String, Object> answer = new HashMap<>();
        answer.put("state", ErrorCode.SUCCESS_CODE);
        answer.put("body", body);
        return answer;
    }

    private static Map<String, Object> fail(String code, String message) {
        return Map.of("state", "FAIL", "errorCode", code, "errorMessage", message);
    }

    private static JsonObject json(byte[] body) {
        JsonElement element = body.length == 0 ? null : JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    private static String string(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : null;
    }

    private static String text(byte[] part) {
        return part == null ? "" : new String(part, StandardCharsets.UTF_8);
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return query;
    }

    private static Map<String, byte[]> multipart(String contentType, byte[] body) {
        byte[] delimiter = ("--" + contentType.substring(contentType.indexOf("boundary=") + 9))
                .getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        Map<String, byte[]> parts = new HashMap<>();
        int start = indexOf(body, delimiter, 0);
        int next;
        while (start >= 0 && (next = indexOf(body, delimiter, start + delimiter.length)) >= 0) {
            int headersEnd = indexOf(body, blank, start);
            Matcher name = PART_NAME.matcher(new String(body, start, headersEnd - start, StandardCharsets.UTF_8));
            if (name.find()) {
                parts.put(name.group(1), Arrays.copyOfRange(body, headersEnd + blank.length, next - 2));
            }
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /**
     * One IAT or IST stream: its chunks by number, and the frames already answered.
     */
    private static class Stream {
        final TreeMap<Integer, JsonObject> chunks = new TreeMap<>();
        final CharsetDecoder decoder = StandardCharsets.UTF_8.newDecoder()
                .onMalformedInput(CodingErrorAction.REPLACE)
                .onUnmappableCharacter(CodingErrorAction.REPLACE);
        ByteBuffer pending = ByteBuffer.allocate(0);
        int next = 1;

        /**
         * The frames of the chunks not yet answered, in order; a character split between two
         * chunks is read whole with the later one.
         */
        List<Map<String, Object>> frames() {
            List<Map<String, Object>> frames = new ArrayList<>();
            JsonObject chunk;
            while ((chunk = chunks.get(next)) != null) {
                next++;
                byte[] audio = Base64.getDecoder().decode(string(chunk, "data"));
                int endFlag = chunk.has("endFlag") ? chunk.get("endFlag").getAsInt() : 0;
                ByteBuffer in = ByteBuffer.allocate(pending.remaining() + audio.length).put(pending).put(audio);
                in.flip();
                CharBuffer out = CharBuffer.allocate(in.remaining() + 1);
                decoder.decode(in, out, endFlag == 1);
                if (endFlag == 1) {
                    decoder.flush(out);
                }
                pending = in;
                frames.add(Map.of("text", out.flip().toString(), "endFlag", endFlag));
            }
            return frames;
        }
    }
}
