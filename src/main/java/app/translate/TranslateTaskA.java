/*
 * Background task that posts text to a translation endpoint and hands the parsed result to a
 * callback. doInBackground runs fetchTranslation off the main thread, and fetchTranslation returns
 * the first line of the response body. onPostExecute passes that line to deliverResult, which
 * parses it and ends by calling onTranslated once.
 */
package app.translate;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.Random;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONArray;
import org.json.JSONObject;
import utils.PrefsStore;

public class TranslateTaskA extends AsyncTask {
    Context context;
    /**
     * Added to the URL as the tl value without encoding, so it must already be URL-safe.
     */
    String targetLanguage;
    /**
     * Must be non-null: it is trimmed before encoding, and only IOException is caught there.
     */
    String text;
    TranslateTaskCallback callback;

    public interface TranslateTaskCallback {
        void onTranslated(String str);
    }

    public TranslateTaskA(Context context, String targetLanguage, String text, TranslateTaskCallback callback) {
        this.context = context;
        this.targetLanguage = targetLanguage;
        this.text = text;
        this.callback = callback;
    }

    /**
     * Returns null when the request throws an IOException or the body is empty. Returns "cancel"
     * without any network call if the task is already cancelled.
     */
    protected String fetchTranslation() {
        String translation = null;
        if (!isCancelled()) {
            DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
            HttpParams params = defaultHttpClient.getParams();
            // The connect and read timeouts are both 10000 ms, or ten seconds, before an
            // IOException.
            HttpConnectionParams.setConnectionTimeout(params, 10000);
            HttpConnectionParams.setSoTimeout(params, 10000);
            HttpProtocolParams.setContentCharset(params, "UTF-8");
            HttpProtocolParams.setUserAgent(params, "AndroidTranslate/2.5.3 2.5.3 (gzip)");
            try {
                StringBuilder sb = new StringBuilder();
                // The server is the "translate_server" setting, by default https://clients1 to clients5.google.com.
                sb.append(PrefsStore.getString(this.context, "chattranslate", "translate_server", "https://clients" + randomInt(1, 5) + ".google.com"));
                sb.append("/translate_a/t?client=dict-chrome-ex&sl=auto&tl=");
                sb.append(this.targetLanguage);
                sb.append("&oe=UTF-8&ie=UTF-8");
                sb.append("&q=");
                // Trimmed, then form-encoded as UTF-8: " hi there " becomes hi+there.
                sb.append(URLEncoder.encode(this.text.trim(), "UTF-8"));
                InputStream content = defaultHttpClient.execute(new HttpPost(sb.toString())).getEntity().getContent();
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(content, "utf-8"), 8)) {
                    translation = reader.readLine();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                defaultHttpClient.getConnectionManager().shutdown();
            }
            return translation;
        }
        return "cancel";
    }

    /**
     * Parses str in one of two forms. In sentence form, each trans string is joined with no
     * separator, and every literal backslash-n pair becomes the platform line separator.
     */
    protected void deliverResult(String str) {
        super.onPostExecute(str);
        StringBuilder sb = new StringBuilder();
        try {
            if (str != null && str.contains("trans")) {
                JSONArray sentences = new JSONObject(str).getJSONArray("sentences");
                for (int i = 0; i < sentences.length(); i++) {
                    String string = sentences.getJSONObject(i).getString("trans");
                    sb.append(string.replace("\\n", System.lineSeparator()));
                }
            } else {
                // Null, "cancel" or other non-JSON input throws here, and the outer catch appends
                // "error".
                JSONArray array = new JSONArray(str);
                for (int i2 = 0; i2 < array.length(); i2++) {
                    try {
                        StringBuilder lineBuilder = new StringBuilder();
                        // Joins every comma piece of the element's string form but the last. For
                        // example, ["Hola","es"] splits into ["Hola" and "es"], which keeps
                        // ["Hola", and the next step strips that to Hola. An element with no comma
                        // adds nothing.
                        for (int i3 = 0; i3 < array.getString(i2).split(",").length - 1; i3++) {
                            lineBuilder.append(array.getString(i2).split(",")[i3]);
                        }
                        String cleaned = lineBuilder.toString().replace("\"", "").replace("[", "").replace("]", "");
                        sb.append(cleaned.replace("\\n", System.lineSeparator()));
                    } catch (Exception e) {
                        // A bad element adds "error" and the loop continues, so results and errors
                        // can mix in one string.
                        sb.append("error");
                    }
                }
            }
        } catch (Exception e) {
            sb.append("error");
        }
        this.callback.onTranslated(sb.toString());
    }

    /**
     * The range [min, max] is inclusive. For example, (1, 5) gives nextInt(5) + 1, which is 1 to 5.
     * It needs max >= min.
     */
    public int randomInt(int min, int max) {
        return new Random().nextInt((max - min) + 1) + min;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return fetchTranslation();
    }

    @Override
    protected void onPostExecute(Object result) {
        // Runs on the main thread after a run that was not cancelled; the result is always a
        // String or null.
        deliverResult((String) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
