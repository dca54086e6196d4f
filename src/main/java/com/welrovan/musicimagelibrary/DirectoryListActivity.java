/*
 * Builds a grid of image folders from the MediaStore external images table by grouping each image
 * path under its parent directory, and opens ImageListActivity for a tapped folder. onCreate finds
 * the views first and then runs the permission check. Once permission is granted, getImageData
 * queries the images newest first, fills the static mImagesModel and sets a new DirectoryAdapter
 * on the grid; the button runs the same steps again. ImageListActivity reads mImagesModel by the
 * position passed in the intent, so the list has to keep the order the grid shows until that
 * screen has read it. onCreateLoader and onLoadFinished build the same grouping from a
 * CursorLoader cursor.
 */
package com.welrovan.musicimagelibrary;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

public class DirectoryListActivity extends Activity implements View.OnClickListener, LoaderManager.LoaderCallbacks<Cursor>, DirectoryAdapter.SelectSongClickListener {


    private static final int MY_PERMISSIONS_REQUEST_STORAGE = 222;
    /**
     * Shared with ImageListActivity, which indexes it by the tapped position. Each load assigns a
     * new list instead of clearing this one, so an adapter already set keeps showing the old list
     * until a new adapter replaces it.
     */
    public static ArrayList<DirectoryModel> mImagesModel = new ArrayList<>();
    private Context mContext;
    Button mBtnGetImageData;
    RecyclerView mRvImgData;
    TextView mTxtTitle;
    ImageView mImgback;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_directory_list);
        intializeViews();
        // Runs after intializeViews because every load ends by setting an adapter on mRvImgData,
        // which must already be found.
        getDirectoryData();

    }

    private void intializeViews() {
        try {
            mContext = this;
            mBtnGetImageData = findViewById(R.id.mBtnGetImageData);
            mRvImgData = findViewById(R.id.mRvImgData);
            mTxtTitle = findViewById(R.id.mTxtTitle);
            mImgback = findViewById(R.id.mImgback);
            mTxtTitle.setText(getResources().getString(R.string.select_image));
            mImgback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            // Three columns, matching the grid size passed to the decoration below, which also
            // receives 10 as its spacing in pixels.
            mRvImgData.setLayoutManager(new GridLayoutManager(mContext, 3));
            mRvImgData.addItemDecoration(new GridViewDecorationClass(10, 3));
            mBtnGetImageData.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.mBtnGetImageData) {
                getDirectoryData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // from Android 6 on, requests the storage permission before loading the images

    private void getDirectoryData() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                requestPermissions(
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_STORAGE);

            } else {
                getImageData();
            }
        } else {
            getImageData();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults
    ) {
        switch (requestCode) {

            case MY_PERMISSIONS_REQUEST_STORAGE: {
                // Only the first result is checked, and that is WRITE_EXTERNAL_STORAGE, the first
                // entry of the requested array. A refusal shows a toast and leaves the grid
                // unchanged.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getImageData();
                } else {
                    Toast.makeText(this, "Storage Permission required", Toast.LENGTH_SHORT).show();

                }
                break;
            }
        }
    }


    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        // Only loader id 101 gets a CursorLoader; any other id, or an exception while building it,
        // returns null. The folder list is reset before the query starts.
        if (id == 101) //id of loader
        {
            try {
                mImagesModel = new ArrayList<>();
                String sortOrder = MediaStore.Images.Media.DATE_TAKEN + " DESC";
                return new CursorLoader(
                        mContext,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        null,
                        null,
                        null,
                        sortOrder);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {

    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
        mImagesModel = new ArrayList<>();
        try {
            // The DATA column holds each image's file path, and all of the grouping below is
            // derived from it.
            int dataColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
            // On an empty cursor moveToFirst fails and the first getString throws inside the
            // per-row try. The exception is printed, moveToNext returns false and the loop ends,
            // so an empty adapter is still set.
            cursor.moveToFirst();
            boolean folder_found = false;
            int index=0;
            do {

                try {
                    String imagePath = cursor.getString(dataColumn);
                    // The folder is the parent of the file, e.g. /sdcard/Pictures/a.jpg goes under
                    // /sdcard/Pictures. A path with no parent throws here, and only that row is
                    // skipped.
                    String folderPath = new File(cursor.getString(dataColumn)).getParentFile().getAbsolutePath();
                    // Linear search of the folders found so far, compared ignoring case, so two
                    // folders whose paths differ only in case merge into one entry. The flag ends
                    // true only when a match breaks out of the loop; with an empty list it keeps
                    // its false value.
                    for (int i = 0; i < mImagesModel.size(); i++) {
                        if (mImagesModel.get(i).getFolderName().equalsIgnoreCase(folderPath)) {
                            index = i;
                            folder_found = true;
                            break;
                        } else {
                            folder_found = false;
                        }
                    }
                    if (folder_found) {
                        try {
                            // The folder's path list is copied, extended and set back. Because
                            // rows arrive newest first, the paths inside each folder stay newest
                            // first.
                            ArrayList<String> tempList = new ArrayList<>();
                            tempList.addAll(mImagesModel.get(index).getFilePath());
                            tempList.add(imagePath);
                            mImagesModel.get(index).setFilePath(tempList);

                        } catch (Exception e) {

                        }

                    } else {
                        try {
                            ArrayList<String> tempList = new ArrayList<>();

                            // The extension is the text after the last dot, compared
                            // case-sensitively, and a path with no dot yields the whole path. This
                            // check runs only when a folder is first seen, so a .gif that comes
                            // after its folder already exists is still appended.
                            String ext = imagePath.substring(imagePath.lastIndexOf(".") + 1);

                            // .gif files are not added
                            if (!ext.equals("gif")) {
                                tempList.add(imagePath);
                                DirectoryModel directory = new DirectoryModel(folderPath, tempList);
                                mImagesModel.add(directory);
                            }
                        } catch (Exception e) {
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } while (cursor.moveToNext());
            System.gc();

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The adapter gets the new list and this activity as the tap listener. Folders appear
            // in the order they were first met in the newest-first scan.
            DirectoryAdapter directoryAdapter = new DirectoryAdapter(mContext, mImagesModel, this);
            mRvImgData.setAdapter(directoryAdapter);
        } catch (Exception e) {
        }
    }



    @Override
    public void onSelectSongClick(DirectoryModel directory, int pos) {
        try {
            // Only the position travels in the intent, and ImageListActivity looks the folder up
            // in mImagesModel with it, so the list must not be replaced between the tap and that
            // lookup.
            Intent intent = new Intent(mContext, ImageListActivity.class);
            intent.putExtra("pos", pos);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void getImageData() {
        mImagesModel = new ArrayList<>();
        try {
            String sortOrder = MediaStore.Images.Media.DATE_TAKEN + " DESC";
            // The query runs synchronously on the calling thread, which for every caller here is
            // the main thread. A null cursor skips straight to setting an adapter over the empty
            // list.
            Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, sortOrder);
            if (cursor != null) {
                int dataColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
                cursor.moveToFirst();
                boolean folder_found = false;
                int folderIndex = 0;
                // Same grouping as onLoadFinished; the notes there on the folder search, the .gif
                // check and the empty-cursor case apply here too.
                do {

                    try {
                        String imagePath = cursor.getString(dataColumn);
                        String folderPath = new File(cursor.getString(dataColumn)).getParentFile().getAbsolutePath();
                        for (int i = 0; i < mImagesModel.size(); i++) {
                            if (mImagesModel.get(i).getFolderName().equalsIgnoreCase(folderPath)) {
                                folderIndex = i;
                                folder_found = true;
                                break;
                            } else {
                                folder_found = false;
                            }
                        }
                        if (folder_found) {
                            try {
                                ArrayList<String> tempList = new ArrayList<>();
                                tempList.addAll(mImagesModel.get(folderIndex).getFilePath());
                                tempList.add(imagePath);
                                mImagesModel.get(folderIndex).setFilePath(tempList);


                            } catch (Exception e) {

                            }

                        } else {
                            try {
                                ArrayList<String> tempList = new ArrayList<>();


                                String ext = imagePath.substring(imagePath.lastIndexOf(".") + 1);

                                // .gif files are not added
                                if (!ext.equals("gif")) {
                                    tempList.add(imagePath);
                                    DirectoryModel directory = new DirectoryModel(folderPath, tempList);
                                    mImagesModel.add(directory);
                                }
                            } catch (Exception e) {

                            }

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } while (cursor.moveToNext());

                cursor.close();
            }
            System.gc();


        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            DirectoryAdapter directoryAdapter = new DirectoryAdapter(mContext, mImagesModel, this);
            mRvImgData.setAdapter(directoryAdapter);
        } catch (Exception e) {
        }
    }

}
