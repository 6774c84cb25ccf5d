/*
 * Lists one folder's videos, taken from the intent's "info" extra or, failing that, from
 * SettingsUtil's stored list, and gives the list a title. A tapped row starts MovieActivity on
 * that video with its content URI and srcType "local".
 */
package com.evbeto.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evbeto.video.player.MovieActivity;
import com.evbeto.video.utils.SettingsUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * The videos of one folder; a tap plays one in the movie player.
 */
public class VideoFolderActivity extends Activity {

    private ArrayList<VideoInfo> videos;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_folder);
        Intent intent = getIntent();
        videos = (ArrayList<VideoInfo>) intent.getSerializableExtra("info");
        // Folders of over 600 videos come through SettingsUtil with an empty extra.
        if (videos == null || videos.isEmpty()) {
            videos = SettingsUtil.getVideoList(this);
        }
        String title = intent.getStringExtra("title");
        // Without a title extra, the first video's parent folder name is used: a path of
        // /sdcard/Movies/a.mp4 gives Movies, and an empty list gives an empty title.
        if (title == null || title.isEmpty()) {
            title = videos.isEmpty() ? "" : new File(videos.get(0).path).getParentFile().getName();
        }
        ((TextView) findViewById(R.id.folder_title)).setText(title);

        // names is built in the same order as videos, so a tapped row's position indexes the
        // matching VideoInfo passed to play. A null title falls back to the file name.
        ArrayList<String> names = new ArrayList<String>();
        for (VideoInfo info : videos) {
            names.add(info.title != null ? info.title : new File(info.path).getName());
        }
        ListView list = findViewById(R.id.folder_videos);
        list.setAdapter(new ArrayAdapter<String>(this, R.layout.folder_video_item, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                play(videos.get(position));
            }
        });
    }

    private void play(VideoInfo info) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(this, MovieActivity.class);
        // The data is the MediaStore content URI built from the video's id, not its file path.
        intent.setDataAndType(info.getUri(), "video/*");
        intent.putExtra("srcType", "local");
        startActivity(intent);
    }
}
