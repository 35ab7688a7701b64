package com.cyredor.vellavio.tts;

import android.content.Context;

import com.cyredor.vellavio.utils.AudioPlayer;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

import app.network.XutilsHttpClient;

/**
 * Speaks a text aloud through the app's text-to-speech server (the same call the Home page makes
 * for a result row) and plays the audio it returns.
 */
public class Speaker {
    private static Speaker instance;
    private final AudioPlayer player = new AudioPlayer();

    public static synchronized Speaker getInstance(Context context) {
        if (instance == null) {
            instance = new Speaker();
        }
        return instance;
    }

    /** Stops the text being spoken (the dictionary screens call it when they leave the front). */
    public void stop() {
        player.stop();
    }

    public void speak(String text) {
        HashMap<String, String> params = new HashMap<>();
        params.put("text", text);
        XutilsHttpClient.getInstance().postForm("https://ai.service.example/api/v4/tts/text", params, new XutilsHttpClient.RequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    player.play(new JSONObject(result).getString("url"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
