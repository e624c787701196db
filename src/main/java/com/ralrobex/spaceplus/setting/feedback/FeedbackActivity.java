/*
 * Builds a text field and a send button in code. On click, the typed text goes into a mail intent
 * with the app name as subject. The activity then sets RESULT_OK if a mail app accepts the intent,
 * or RESULT_CANCELED if none exists, and finishes either way.
 */
package com.ralrobex.spaceplus.setting.feedback;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ralrobex.spaceplus.R;

/**
 * 反馈: the written feedback goes out through the user's mail app; the result is OK once it is handed on.
 */
public class FeedbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final EditText input = new EditText(this);
        input.setHint(R.string.setting_feedback_hint);
        Button send = new Button(this);
        send.setText(R.string.setting_feedback_send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SENDTO with a bare mailto: URI limits handlers to mail apps and leaves
                // the recipient to the user.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                        .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
                        .putExtra(Intent.EXTRA_TEXT, input.getText().toString());
                try {
                    startActivity(intent);
                    // OK means only that the intent was handed on, not that any mail was sent.
                    setResult(RESULT_OK);
                } catch (ActivityNotFoundException e) {
                    setResult(RESULT_CANCELED);
                }
                // Finishes on both outcomes, so the typed text is lost when no mail app exists.
                finish();
            }
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(input);
        layout.addView(send);
        setContentView(layout);
    }
}
