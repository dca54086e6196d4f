/*
 * Shows the images of one folder picked in DirectoryListActivity. A tap sends the image to a crop
 * screen with an aspect ratio chosen from Bridge.flag, and the cropped file's path is then passed
 * to Bridge. onCreate has to read the intent before setting up the views, because the title and
 * the adapter use the folder name and list read there. The crop writes into an app-private folder,
 * and its result comes back through onActivityResult under Crop.REQUEST_CROP.
 */
package com.welrovan.musicimagelibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.ArrayList;

public class ImageListActivity extends Activity implements ImageAdapter.SelectSongClickListener {
    private Context mContext;
    RecyclerView mRvImgList;
    TextView mTxtTitle;
    ImageView mImgback;
    ArrayList<String> mImgList = new ArrayList<>();
    private String mDirectoryName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_list);

        // Must run before intializeViews, which reads mImgList and mDirectoryName.
        getIntents();

        intializeViews();
    }

    private void getIntents() {
        try {

            // The position indexes the static DirectoryListActivity.mImagesModel. If that list has
            // no such entry, the exception is printed, mImgList stays empty and the title stays
            // null.
            int intentSelectPos = getIntent().getIntExtra("pos", 0);
            mImgList = DirectoryListActivity.mImagesModel.get(intentSelectPos).getFilePath();
            File file = new File(DirectoryListActivity.mImagesModel.get(intentSelectPos).getFolderName());
            // Only the last path segment becomes the title, e.g. /sdcard/Pictures gives Pictures.
            mDirectoryName = file.getName();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void intializeViews() {
        try {
            mContext = this;
            mRvImgList = findViewById(R.id.mRvImgList);
            mImgback = findViewById(R.id.mImgback);
            mTxtTitle = findViewById(R.id.mTxtTitle);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mTxtTitle.setText(mDirectoryName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {

            mImgback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mRvImgList.setLayoutManager(new GridLayoutManager(mContext, 4));
            ImageAdapter imageAdapter = new ImageAdapter(mContext, mImgList, this);
            mRvImgList.setAdapter(imageAdapter);
            // Four columns with 10 pixel spacing, matching the quarter-width cells that
            // ImageAdapter sizes.
            mRvImgList.addItemDecoration(new GridViewDecorationClass(10, 4));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Flag 3 gives 1:1, flag 1 gives 4:3 and flag 2 gives 9:16; any other value leaves
            // both at 0, the int default.
            if ( Bridge.flag==3)
            {
                aspect_x =1;
                aspect_y =1;
            }
            if ( Bridge.flag==1)
            {
                aspect_x =4;
                aspect_y =3;
            }
            if ( Bridge.flag==2)
            {
                aspect_x =9;
                aspect_y =16;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    int aspect_x,aspect_y;

    @Override
    public void onSelectSongClick(String path, int pos) {
        try {

            File sourceFile = new File(path);

            // The output file goes in the app-private userdata directory and is named img_ plus
            // the current time in milliseconds plus .jpg.
            File saveFile = new File(getFolder(this, "userdata") + "/" + "img" + "_" + System.currentTimeMillis() + ".jpg");

            // Starts the crop screen, whose result comes back in onActivityResult under
            // Crop.REQUEST_CROP.
            Crop.of(Uri.fromFile(sourceFile), Uri.fromFile(saveFile)).withAspect(aspect_x,aspect_y).start(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Only a successful crop that returns data is handled; a cancel or any other request code
        // does nothing.
        if (requestCode == Crop.REQUEST_CROP && resultCode == RESULT_OK && data != null) {
            try {
                // A null URI throws at getPath and is caught by the outer handler, which leaves
                // the screen open without a message.
                Uri croppedUri = data.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                if (croppedUri.getPath() != null) {
                    try {
                        Toast.makeText(mContext, "Please Wait...", Toast.LENGTH_SHORT).show();

                        Bridge.sendMessageToImageSelectionObj(Bridge.UNITYMETHODNAMEFORIMAGE, croppedUri.getPath());

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Runs whether or not the send throws, so backToUnity is called every time
                        // a non-null path is reached.
                        Bridge.instance.backToUnity(this);
                    }



                }else {
                    Toast.makeText(mContext, "Try again...", Toast.LENGTH_SHORT).show();
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the app-private directory for locationPath, creating it if absent, or null if getDir
     * throws.
     */
    public static File getFolder(Context context, String locationPath) {
        File dir = null;
        try {
            dir = context.getDir(locationPath, Context.MODE_PRIVATE);
            if (!dir.exists()) {
                dir.mkdirs();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        return dir;
    }

}
