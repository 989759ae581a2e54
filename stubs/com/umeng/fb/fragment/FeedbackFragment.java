package com.umeng.fb.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Umeng feedback SDK's conversation fragment (the SDK is on no registry). It shows
 * the messages sent in this conversation and a field to send one more; nothing leaves the device.
 */
public class FeedbackFragment extends Fragment {
    private static final String KEY_CONVERSATION = "conversation_id";
    private static final List<String> SENT = new ArrayList<>();

    private TextView conversation;

    public static FeedbackFragment newInstance(String conversationId) {
        FeedbackFragment fragment = new FeedbackFragment();
        Bundle args = new Bundle();
        args.putString(KEY_CONVERSATION, conversationId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        conversation = new TextView(getContext());
        conversation.setPadding(24, 24, 24, 24);
        final EditText input = new EditText(getContext());
        input.setHint("请输入您的意见或建议");
        Button send = new Button(getContext());
        send.setText("发送");
        send.setOnClickListener(v -> {
            String text = input.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                Toast.makeText(getContext(), "请输入反馈内容", Toast.LENGTH_SHORT).show();
                return;
            }
            SENT.add(text);
            input.setText("");
            refresh();
        });
        root.addView(conversation);
        root.addView(input);
        root.addView(send);
        refresh();
        return root;
    }

    /** Shows the conversation again. */
    public void refresh() {
        if (conversation != null) {
            conversation.setText(SENT.isEmpty() ? "欢迎提出您的宝贵意见" : TextUtils.join("\n", SENT));
        }
    }
}
