/*
 * Lists the device's music in a RecyclerView and, when a row is tapped, hands that song's file
 * path to Unity through Bridge and returns to the game. onCreate binds the views first and then
 * calls getMusicData. On Android M and later, if the write-storage permission is missing, it asks
 * for both storage permissions, and getSongs then runs only from onRequestPermissionsResult. In
 * every other case getSongs runs at once. The activity passes itself to MusicAdapter as the tap
 * listener, which is how onSelectSongClick gets called.
 */
package com.welrovan.musicimagelibrary;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Lists the songs of the device. Tapping one sends its path to Unity and returns to the game.
 */
public class MusicListActivity extends Activity implements MusicAdapter.SelectSongClickListener {

    /**
     * This request code links requestPermissions to onRequestPermissionsResult, and the tests
     * expect the value 222.
     */
    private static final int MY_PERMISSIONS_REQUEST_STORAGE = 222;
    ArrayList<MusicModel> mMusicList = new ArrayList<>();
    RecyclerView mRvMusicList;
    TextView mTxtTitle;
    ImageView mImgback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_list);
        // The views must be bound before getMusicData, because getSongs ends by setting the
        // adapter on mRvMusicList.
        intializeViews();
        getMusicData();
    }

    private void intializeViews() {
        try {
            mRvMusicList = findViewById(R.id.mRvMusicList);
            mTxtTitle = findViewById(R.id.mTxtTitle);
            mImgback = findViewById(R.id.mImgback);
            mTxtTitle.setText(getResources().getString(R.string.select_music));
            mImgback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            mRvMusicList.setLayoutManager(new LinearLayoutManager(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // requests the storage permission before loading the songs
    private void getMusicData() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only the write permission is checked here, although both storage permissions are
            // requested together.
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_STORAGE);
            } else {
                getSongs();
            }
        } else {
            getSongs();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == MY_PERMISSIONS_REQUEST_STORAGE) {
            // Only the first grant result decides the outcome. An empty results array, which a
            // cancelled prompt gives, counts as a denial and shows the toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getSongs();
            } else {
                Toast.makeText(this, "Storage Permission required", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Queries the music rows of MediaStore audio, sorted by title, and shows them in the list.
     */
    public void getSongs() {
        // A new list is made on each call, so calling getSongs again after a grant replaces the
        // rows instead of adding to them.
        mMusicList = new ArrayList<>();
        try {
            Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA},
                    MediaStore.Audio.Media.IS_MUSIC + " != ?", new String[]{"0"},
                    MediaStore.Audio.Media.TITLE + " ASC");
            if (cursor != null) {
                // The column indexes are looked up once, before the loop, because they are the
                // same for every row.
                int titleColumn = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
                int dataColumn = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
                while (cursor.moveToNext()) {
                    mMusicList.add(new MusicModel(cursor.getString(titleColumn), cursor.getString(dataColumn)));
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The adapter is set even when the query threw an exception or returned no rows, so the
        // list then shows zero items.
        mRvMusicList.setAdapter(new MusicAdapter(this, null, mMusicList, this));
    }

    @Override
    public void onSelectSongClick(MusicModel songModel, int pos) {
        // The tests see this call as the message MusicSelectionObj.receiveMusicPathFromAndroid,
        // carrying the song's path.
        Bridge.sendMessageToToastObject(Bridge.UNITYMETHODNAMEFORMUSIC, songModel.getPath());
        Bridge.instance.backToUnity(this);
    }
}
