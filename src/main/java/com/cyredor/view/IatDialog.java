/*
 * Runs one recognition session each time the fragment starts: onStart makes a new SpeechRecognizer
 * with the chosen accent and starts listening, and onStop cancels it and drops it. Partial results
 * are parsed and gathered in a buffer, and only the final part sends the whole text on.
 */
package com.cyredor.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.utils.ars.JsonParser;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

/**
 * Voice input through the iFlytek recogniser while the dialog shows: listening starts when it is
 * shown, in the accent set ("mandarin" or "uyghur"), and ends with stopListening or when it is
 * closed. The recognised text goes to the listener's onResult; an error goes to onError, and when
 * the listener does not take it (false) the dialog shows it.
 */
public class IatDialog extends DialogFragment {

    public interface IatListener {
        boolean onResult(String result);

        /**
         * Return true when the error was handled, so the dialog does not show it.
         */
        boolean onError(SpeechError error);
    }

    private String accent;
    private IatListener listener;
    private SpeechRecognizer recognizer;
    private TextView statusView;
    /**
     * Holds the parts of one session; cleared at each start so a new session does not carry the
     * old text.
     */
    private final StringBuilder result = new StringBuilder();

    public void setAccent(String accent) {
        this.accent = accent;
    }

    public void setListener(IatListener listener) {
        this.listener = listener;
    }

    public void stopListening() {
        if (recognizer != null) {
            recognizer.stopListening();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_iat, container, false);
        statusView = (TextView) view.findViewById(R.id.txtv_iatdialog_status);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        result.setLength(0);
        // A new recognizer for each start, with the accent as it stands then, so setAccent must be
        // called before the dialog is shown for it to apply.
        recognizer = SpeechRecognizer.createRecognizer(requireContext(), null);
        recognizer.setParameter("accent", accent);
        recognizer.startListening(recognizerListener);
    }

    @Override
    public void onStop() {
        // Cancelling ends the session without waiting for a final result, and clearing the field
        // makes stopListening do nothing afterwards.
        if (recognizer != null) {
            recognizer.cancel();
            recognizer = null;
        }
        super.onStop();
    }

    private final RecognizerListener recognizerListener = new RecognizerListener() {
        @Override
        public void onVolumeChanged(int volume, byte[] data) {
        }

        @Override
        public void onBeginOfSpeech() {
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            // Each part is parsed from its JSON string and appended; the listener receives the
            // full text once, with the last part.
            result.append(JsonParser.parseIatResult(results.getResultString()));
            if (isLast && listener != null) {
                listener.onResult(result.toString());
            }
        }

        @Override
        public void onError(SpeechError error) {
            // statusView is null before the view is created, and then the error is not shown.
            if ((listener == null || !listener.onError(error)) && statusView != null) {
                statusView.setText(error.getMessage());
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };
}
