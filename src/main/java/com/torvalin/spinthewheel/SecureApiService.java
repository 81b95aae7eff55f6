/*
 * Asks a remote worker to generate wheel content from a prompt and hands the reply text to a
 * callback. generateWheelContent first fetches a Firebase App Check token. On success, a new
 * thread POSTs a chat-style JSON request carrying that token in a header, reads the response, and
 * passes the first choice's message content to onSuccess. Token failures, non-2xx responses,
 * missing or empty choices and exceptions during the request all call onError with the same
 * generic message. No state is kept between calls.
 */
package com.torvalin.spinthewheel;

import com.google.android.gms.tasks.Task;
import com.google.firebase.appcheck.AppCheckToken;
import com.google.firebase.appcheck.FirebaseAppCheck;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class SecureApiService {
    private static final String TAG = "SecureApiService";

    private static final String CLOUDFLARE_WORKER_URL =
            "https://wheel-worker.example/";

    /**
     * Every failure passes the same generic text to onError, so callers cannot tell causes apart.
     */
    public interface ApiCallback {
        void onSuccess(String result);
        void onError(String error);
    }

    public static void generateWheelContent(String prompt, String description, ApiCallback callback) {
        FirebaseAppCheck firebaseAppCheck = FirebaseAppCheck.getInstance();

        // false reuses a cached token while it is valid instead of forcing a new one. Task
        // listeners added without an executor run on the main thread, which is why the network
        // call moves to its own thread.
        Task<AppCheckToken> appCheckTokenTask = firebaseAppCheck.getAppCheckToken(false);
        appCheckTokenTask.addOnSuccessListener(token -> makeSecureApiCall(prompt, description, token.getToken(), callback))
                .addOnFailureListener(e -> handleTokenFailure(callback, e));
    }

    private static void makeSecureApiCall(String prompt, String description, String appCheckToken, ApiCallback callback) {
        // A new thread for each request. The callback runs on that thread, so callers must switch
        // to the UI thread before touching views.
        new Thread(() -> executeApiRequest(appCheckToken, prompt, description, callback)).start();
    }

    private static void executeApiRequest(String appCheckToken, String prompt, String description, ApiCallback callback) {
        try {
            // The system property "wheel.worker.url", if set, overrides the default target for
            // each request.
            URL url = new URL(System.getProperty("wheel.worker.url", CLOUDFLARE_WORKER_URL));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();

            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            // The App Check token travels in this header so the worker can check it.
            connection.setRequestProperty("X-Firebase-AppCheck", appCheckToken);
            connection.setDoOutput(true);

            JSONObject requestBody = new JSONObject();
            // Caps the reply at 500 tokens and sets sampling temperature to 0.7.
            requestBody.put("model", "gpt-4o-mini");
            requestBody.put("max_tokens", 500);
            requestBody.put("temperature", 0.7);

            JSONArray messages = new JSONArray();
            JSONObject systemMessage = new JSONObject();
            systemMessage.put("role", "system");
            // The instruction asks for JSON with a title and an options array, but onSuccess gets
            // the reply text unparsed, so the caller must parse and check it.
            systemMessage.put("content", "You are a helpful assistant that creates wheel content. " +
                    "Generate content based on the user's prompt. " +
                    "Always return a valid JSON object with 'title' (short descriptive name) and 'options' (array of strings, each 2-4 words). " +
                    "Return only valid JSON, no other text.");
            messages.put(systemMessage);

            JSONObject userMessage = new JSONObject();
            userMessage.put("role", "user");
            // An empty description sends the prompt alone. Otherwise, for prompt "Lunch" and
            // description "cheap", the text is "Lunch Description: cheap". A null description
            // throws here and ends in the catch's onError.
            userMessage.put("content", prompt + (description.isEmpty() ? "" : " Description: " + description));
            messages.put(userMessage);

            requestBody.put("messages", messages);

            try (OutputStream os = connection.getOutputStream()) {
                byte[] input = requestBody.toString().getBytes("utf-8");
                os.write(input, 0, input.length);
            }

            int responseCode = connection.getResponseCode();

            BufferedReader reader;
            if (responseCode >= 200 && responseCode < 300) {
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            } else {
                // getErrorStream may return null when there is no error body; the read then throws
                // and also ends in onError.
                reader = new BufferedReader(new InputStreamReader(connection.getErrorStream()));
            }

            StringBuilder response = new StringBuilder();
            String responseLine;
            // Lines are joined without separators, which does not affect JSON parsing.
            while ((responseLine = reader.readLine()) != null) {
                response.append(responseLine);
            }
            reader.close();

            if (responseCode>= 200 && responseCode < 300) {
                // Expects choices[0].message.content; a missing message or content key throws and
                // lands in the catch.
                JSONObject jsonResponse = new JSONObject(response.toString());

                if (jsonResponse.has("choices")) {
                    JSONArray choices = jsonResponse.getJSONArray("choices");
                    if (choices.length() > 0) {
                        JSONObject firstChoice = choices.getJSONObject(0);
                        JSONObject message = firstChoice.getJSONObject("message");
                        String content = message.getString("content");

                        callback.onSuccess(content);
                        return;
                    }
                    // Reached when choices is an empty array.
                    callback.onError("Something went wrong, please try again later.");
                } else {
                    callback.onError("Something went wrong, please try again later.");
                }
            } else {
                callback.onError("Something went wrong, please try again later.");
            }

        } catch (Exception e) {
            // Covers network, stream and JSON failures alike. It also catches anything thrown by
            // onSuccess, which then leads to an onError call as well.
            callback.onError("Something went wrong, please try again later.");
        }
    }

    /**
     * The exception is dropped, and the caller gets only the generic message, on the thread the
     * Task delivers failures on.
     */
    static void handleTokenFailure(ApiCallback callback, Exception e) {
        callback.onError("Something went wrong, please try again later.");
    }
}
