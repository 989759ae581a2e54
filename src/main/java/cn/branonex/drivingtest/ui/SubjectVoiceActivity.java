package cn.branonex.drivingtest.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.player.model.VoiceCacheModel;

/**
 * A subject's light simulation (type 1) or voice commands (type 2) of one system: the system's
 * name and its downloaded voices, and the way to another test place.
 */
public class SubjectVoiceActivity extends BaseActionBarActivity {
    public static final String EXTRA_TYPE = "extra_type";
    public static final String EXTRA_SUBJECT = "extra_subject";
    public static final String EXTRA_SYSTEM_ID = "extra_system_id";

    public static void enter(Activity context, int type, int subject, String systemId) {
        Intent intent = new Intent(context, SubjectVoiceActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_SUBJECT, subject);
        intent.putExtra(EXTRA_SYSTEM_ID, systemId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject_voice);
        setSupportActionBar((Toolbar) findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        final int type = getIntent().getIntExtra(EXTRA_TYPE, 1);
        final int subject = getIntent().getIntExtra(EXTRA_SUBJECT, 3);
        setTitle((subject == 2 ? "科二" : "科三") + (type == 1 ? "灯光模拟" : "语音指令"));

        JsonObject detail = VoiceCacheModel.create().getDetail(getIntent().getStringExtra(EXTRA_SYSTEM_ID));
        List<String> voices = new ArrayList<>();
        String name = "";
        if (detail != null) {
            name = detail.has("system_name") ? detail.get("system_name").getAsString() : "";
            JsonArray list = detail.getAsJsonArray("voices");
            for (int i = 0; list != null && i < list.size(); i++) {
                voices.add(list.get(i).getAsJsonObject().get("name").getAsString());
            }
        }
        ((TextView) findViewById(R.id.subject_voice_system)).setText(name);
        ((ListView) findViewById(R.id.subject_voice_list)).setAdapter(
                new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, voices));
        findViewById(R.id.subject_voice_change).setOnClickListener(v -> ChangeLightSystemAct.enter(this, type, subject));
    }
}
