// Stand-in for the state emergency server (https://<state>.ners.in:<port>/NERS/api/v2/user/...).
package ners.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

/**
 * Start with {@link #start()} (one per JVM). Settings: ners.port (443), ners.records
 * (target/ners-records.json), ners.settings (stubs/server/ners-server.properties).
 */
public final class NersServer {
    private static final String PREFIX = "/NERS/api/v2/user/";
    /** The key AuthenticationAPIRepository encrypts mobile numbers with (Crypter). */
    private static final String KEY = "YOUR_AES_KEY_16B";
    private static final String TRUST_PASSWORD = "changeit";
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static HeldCertificate certificate;
    private static NersServer instance;

    /** An emergency signal as the server keeps it. */
    public static final class Signal {
        public long signalId;
        public String mobileNo;
        public String stateCode;
        /** As the last EMERGENCY_SOS_MSG for this signal carried it. */
        public String serviceCode;
        public boolean open = true;
        /** EMERGENCY_SOS_MSG calls received for this signal, the opening one included. */
        public int invokes;
        public int count;
        public double latitude;
        public double longitude;
        public List<String> additionalInfo = new ArrayList<>();
    }

    private static final class Records {
        Map<String, JsonObject> citizens = new TreeMap<>();
        List<Signal> signals = new ArrayList<>();
        /** signal id -> rescuer number -> status */
        Map<String, Map<String, String>> answers = new TreeMap<>();
        Map<String, JsonObject> positions = new TreeMap<>();
        Map<String, String> tokens = new TreeMap<>();
    }

    private final Properties settings = new Properties();
    private final Path recordsFile = Paths.get(System.getProperty("ners.records", "target/ners-records.json")).toAbsolutePath();
    private final Map<String, Integer> otps = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final HttpsServer server;
    private Records records = new Records();

    public static synchronized NersServer start() {
        if (instance == null) {
            try {
                instance = new NersServer();
            } catch (IOException | GeneralSecurityException e) {
                throw new IllegalStateException("NERS server stand-in did not start", e);
            }
        }
        return instance;
    }

    private NersServer() throws IOException, GeneralSecurityException {
        try (Reader reader = Files.newBufferedReader(Paths.get(System.getProperty("ners.settings", "stubs/server/ners-server.properties")))) {
            settings.load(reader);
        }
        if (Files.exists(recordsFile)) {
            records = GSON.fromJson(Files.readString(recordsFile), Records.class);
        }
        if (certificate == null) {
            certificate = new HeldCertificate.Builder().commonName("*.ners.in")
                    .addSubjectAlternativeName("*.ners.in").addSubjectAlternativeName("ners.in").build();
            trust(certificate);
        }
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), Integer.getInteger("ners.port", 443)), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(
                new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslContext()));
        server.createContext(PREFIX, this::handle);
        server.start();
    }

    /** Makes the JVM's default trust store hold only the server's certificate. */
    private static void trust(HeldCertificate certificate) throws IOException, GeneralSecurityException {
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        store.setCertificateEntry("ners", certificate.certificate());
        Path file = Paths.get("target", "ners-truststore-" + ProcessHandle.current().pid() + ".p12").toAbsolutePath();
        Files.createDirectories(file.getParent());
        file.toFile().deleteOnExit();
        try (OutputStream out = Files.newOutputStream(file)) {
            store.store(out, TRUST_PASSWORD.toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", file.toString());
        System.setProperty("javax.net.ssl.trustStorePassword", TRUST_PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    public synchronized void stop() {
        server.stop(0);
        synchronized (NersServer.class) {
            instance = null;
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public synchronized Integer lastOtp(String mobileNo) {
        return otps.get(mobileNo);
    }

    public synchronized JsonObject citizen(String mobileNo) {
        JsonObject citizen = records.citizens.get(mobileNo);
        return citizen == null ? null : citizen.deepCopy();
    }

    public synchronized List<Signal> signals() {
        return new ArrayList<>(records.signals);
    }

    public synchronized Signal signal(long signalId) {
        for (Signal signal : records.signals) {
            if (signal.signalId == signalId) {
                return signal;
            }
        }
        return null;
    }

    /** Rescuer number -> status, as allocation-status reported them for the signal. */
    public synchronized Map<String, String> answers(long signalId) {
        return new TreeMap<>(records.answers.getOrDefault(String.valueOf(signalId), new TreeMap<>()));
    }

    /** The last location-update message from that number. */
    public synchronized JsonObject position(String mobileNo) {
        JsonObject position = records.positions.get(mobileNo);
        return position == null ? null : position.deepCopy();
    }

    public synchronized String token(String mobileNo) {
        return records.tokens.get(mobileNo);
    }

    /** Forgets all records (and writes the empty records file). */
    public synchronized void clear() {
        records = new Records();
        otps.clear();
        save();
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String call = exchange.getRequestURI().getPath().substring(PREFIX.length());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            switch (call) {
                case "config/by-mobile-no":
                    send(exchange, 200, configuration(decrypt(body)));
                    break;
                case "by-mobile-no":
                    String mobileNo = decrypt(body);
                    JsonObject citizen = records.citizens.get(mobileNo);
                    send(exchange, citizen == null ? 404 : 200, citizen == null ? error("no citizen " + mobileNo) : citizen);
                    break;
                case "register":
                case "update":
                    JsonObject info = json(body);
                    String key = info.get("mobileNo").getAsString();
                    JsonObject stored = records.citizens.get(key);
                    if (call.equals("update") && stored != null) {
                        for (Map.Entry<String, JsonElement> field : info.entrySet()) {
                            stored.add(field.getKey(), field.getValue());
                        }
                    } else {
                        records.citizens.put(key, info);
                    }
                    saveAndAnswer(exchange);
                    break;
                case "register-sos":
                    sos(exchange, json(body));
                    break;
                case "allocation-status":
                    JsonObject answer = json(body);
                    records.answers.computeIfAbsent(answer.get("signalId").getAsString(), id -> new TreeMap<>())
                            .put(answer.get("rescuerNo").getAsString(), text(answer, "status"));
                    saveAndAnswer(exchange);
                    break;
                case "location-update":
                    JsonObject position = json(body);
                    records.positions.put(position.get("mobileNo").getAsString(), position);
                    saveAndAnswer(exchange);
                    break;
                case "fcm-update":
                    JsonObject token = json(body);
                    records.tokens.put(token.get("mobileNo").getAsString(), text(token, "fcmToken"));
                    saveAndAnswer(exchange);
                    break;
                default:
                    send(exchange, 404, error("unknown call " + call));
            }
        } catch (RuntimeException | GeneralSecurityException e) {
            send(exchange, 400, error(e.toString()));
        }
    }

    private JsonObject configuration(String mobileNo) {
        int low = (int) Math.pow(10, Integer.parseInt(settings.getProperty("otpDigits", "6")) - 1);
        int otp = low + random.nextInt(9 * low);
        otps.put(mobileNo, otp);
        System.out.println("SMS to " + mobileNo + ": Your OTP is " + otp);
        JsonObject configuration = new JsonObject();
        configuration.addProperty("gprsPort", Integer.parseInt(settings.getProperty("gprsPort")));
        for (String name : new String[]{"publicIp", "emergencyCallNo", "emergencySmsNo", "updateFrequency", "webBaseUrl"}) {
            configuration.addProperty(name, settings.getProperty(name));
        }
        configuration.addProperty("encryptedOtp", otp);
        configuration.addProperty("isNewUser", !records.citizens.containsKey(mobileNo));
        return configuration;
    }

    private void sos(HttpExchange exchange, JsonObject message) throws IOException {
        String type = text(message, "messageType");
        long invokeId = message.has("invokeId") ? message.get("invokeId").getAsLong() : 0;
        boolean emergency = "EMERGENCY_SOS_MSG".equals(type);
        if (!emergency && !"STOP_SOS_MSG".equals(type)) {
            send(exchange, 400, error("unknown messageType " + type));
            return;
        }
        Signal signal = signal(invokeId);
        if (emergency && invokeId == 0) {
            signal = new Signal();
            signal.signalId = records.signals.isEmpty() ? 1 : records.signals.get(records.signals.size() - 1).signalId + 1;
            signal.mobileNo = text(message, "mobileNo");
            signal.stateCode = text(message, "stateCode");
            records.signals.add(signal);
        }
        if (signal == null) {
            send(exchange, 404, error("no signal " + invokeId));
            return;
        }
        if (emergency) {
            signal.invokes++;
            signal.serviceCode = text(message, "serviceCode");
            signal.count = message.has("count") ? message.get("count").getAsInt() : 0;
            signal.latitude = message.has("latitude") ? message.get("latitude").getAsDouble() : 0;
            signal.longitude = message.has("longitude") ? message.get("longitude").getAsDouble() : 0;
            String note = text(message, "additionalInfo");
            if (note != null && !note.isEmpty()) {
                signal.additionalInfo.add(note);
            }
        } else {
            signal.open = false;
        }
        save();
        JsonObject reply = new JsonObject();
        reply.addProperty("signalId", signal.signalId);
        send(exchange, 200, reply);
    }

    private void saveAndAnswer(HttpExchange exchange) throws IOException {
        save();
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "OK");
        send(exchange, 200, reply);
    }

    private void save() {
        try {
            Files.createDirectories(recordsFile.getParent());
            Files.writeString(recordsFile, GSON.toJson(records));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String decrypt(String body) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(body.trim())), StandardCharsets.UTF_8).trim();
    }

    private static JsonObject json(String body) {
        return JsonParser.parseString(body).getAsJsonObject();
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static JsonObject error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("error", message);
        return error;
    }

    private static void send(HttpExchange exchange, int code, JsonObject reply) throws IOException {
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
