/*
 * Shows image file paths as square Glide thumbnails in a RecyclerView and reports a tapped path
 * and its position to a SelectSongClickListener. The constructor builds one set of request options
 * and one placeholder request, and every bind reuses both. Each bind sizes the cell from the
 * screen width and starts loading the path at its position.
 */
package com.welrovan.musicimagelibrary;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.MyViewHolder> {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<String> mImageList;
    private SelectSongClickListener listener;

    public ImageAdapter(Context context, ArrayList<String> imageList, SelectSongClickListener listener) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        mImageList = imageList;
        this.listener = listener;
        // No disk cache, the image's original pixel size instead of the view's size, and no
        // transformation.
        options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .override(Target.SIZE_ORIGINAL)
                .dontTransform();

        // Loads R.drawable.thumb with the same options; it is passed as the thumbnail so it shows
        // while the real file loads.
        thumbRequest = Glide
                .with(mContext)
                .load(R.drawable.thumb)
                .apply(options);
    }




    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = mLayoutInflater.inflate(R.layout.cell_image, parent, false);
        return new MyViewHolder(view);
    }

    RequestOptions options;
    RequestBuilder<Drawable> thumbRequest;

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {

        try {

            // The cast needs an Activity context; if it fails, the exception is printed and the
            // cell keeps its layout size. The cell side is a quarter of the screen width, e.g.
            // 1080 / 4 = 270 pixels, which fits the four grid columns that ImageListActivity sets.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            final int cellSize = displayMetrics.widthPixels / 4;
            holder.mImgThumb.getLayoutParams().width = cellSize;
            holder.mImgThumb.getLayoutParams().height = cellSize;

        } catch (Exception e) {

            e.printStackTrace();
        }



        //loading image from glide
        try {
            Glide.with(mContext)
                    .load(mImageList.get(position))
                    .thumbnail(thumbRequest)
                    .into(holder.mImgThumb);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        //performing action on item click
        try {
            // The listener captures the position given at bind time and reports the path at that
            // index.
            holder.mRelMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onSelectSongClick(mImageList.get(position), position);
                }
            });

        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        // The count follows the list passed to the constructor, which is held by reference.
        return mImageList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        View view;
        ImageView mImgThumb;
        RelativeLayout mRelMain;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);

            view = itemView;
            mImgThumb = view.findViewById(R.id.mImgThumb);
            mRelMain = view.findViewById(R.id.mRelMain);


        }


    }

    public interface SelectSongClickListener {
        void onSelectSongClick(String path, int pos);
    }
}
