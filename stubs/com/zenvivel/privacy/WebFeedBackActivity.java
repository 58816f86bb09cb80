package com.zenvivel.privacy;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Stand-in for the maker's web feedback page (its server is not to be had): the user writes the
 * feedback here and sending hands it to a mail app, addressed to {@link #FEEDBACK_MAIL}.
 */
public class WebFeedBackActivity extends Activity {
    public static final String FEEDBACK_MAIL = "feedback@mail.example";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        EditText content = new EditText(this);
        content.setHint("意见反馈");
        content.setMinLines(5);
        Button send = new Button(this);
        send.setText("提交");
        send.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + FEEDBACK_MAIL));
            intent.putExtra(Intent.EXTRA_SUBJECT, "意见反馈");
            intent.putExtra(Intent.EXTRA_TEXT, content.getText().toString());
            startActivity(Intent.createChooser(intent, "意见反馈"));
            finish();
        });
        root.addView(content);
        root.addView(send);
        setContentView(root);
    }
}
