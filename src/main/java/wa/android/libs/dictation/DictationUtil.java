/*
 * Runs one dictation per call: a fresh recognizer and a listening dialog are created, and then the
 * recognizer starts. The first result or any error closes the dialog, destroys the recognizer and
 * calls the listener once. The Cancel button only cancels recognition, and the dialog closes
 * itself through that button.
 */
package wa.android.libs.dictation;

import java.util.List;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import wa.android.yonyoucrm.R;

/**
 * Dictation: a dialog listens through the system speech recognizer and hands the text heard to the
 * listener.
 */
public class DictationUtil {

	public static void showDictationDialog(Activity activity, final DictationListener listener) {
		// Created per call and destroyed in onResults or onError, so each dialog owns its own
		// recognizer.
		final SpeechRecognizer recognizer = SpeechRecognizer.createSpeechRecognizer(activity);
		final AlertDialog dialog = new AlertDialog.Builder(activity).setMessage(R.string.dictation_listening)
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						recognizer.cancel();
					}
				}).create();
		recognizer.setRecognitionListener(new RecognitionListener() {
			@Override
			public void onResults(Bundle results) {
				// Only the best candidate, at index 0, is passed on; a missing or empty list
				// becomes "".
				List<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
				dialog.dismiss();
				recognizer.destroy();
				listener.onDictationListener(texts == null || texts.isEmpty() ? "" : texts.get(0));
			}

			@Override
			public void onError(int error) {
				dialog.dismiss();
				recognizer.destroy();
				listener.onDictationListener("");
			}

			@Override
			public void onReadyForSpeech(Bundle params) {
			}

			@Override
			public void onBeginningOfSpeech() {
			}

			@Override
			public void onRmsChanged(float rmsdB) {
			}

			@Override
			public void onBufferReceived(byte[] buffer) {
			}

			@Override
			public void onEndOfSpeech() {
			}

			@Override
			public void onPartialResults(Bundle partialResults) {
			}

			@Override
			public void onEvent(int eventType, Bundle params) {
			}
		});
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		// Recognition is requested for zh-CN whatever the device locale is.
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh-CN");
		// The dialog is shown before listening starts, so it is up for the whole session.
		dialog.show();
		recognizer.startListening(intent);
	}
}
