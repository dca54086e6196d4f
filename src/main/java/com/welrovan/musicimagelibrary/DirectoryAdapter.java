/*
 * Shows one square card per DirectoryModel in a RecyclerView. Each card has a Glide thumbnail of
 * the directory's first file path, the last segment of its folder name and its file count padded
 * to two digits. A card click passes the model and its position to SelectSongClickListener. The
 * adapter reads the caller's list directly, so changes to that list show only after RecyclerView
 * is notified.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DirectoryAdapter extends RecyclerView.Adapter<DirectoryAdapter.MyViewHolder> {

    private Context mContext;
    private List<DirectoryModel> mDirectoryList;
    private LayoutInflater mLayoutInflater;
    private SelectSongClickListener listener;

    RequestBuilder<Drawable> thumbRequest;
    RequestOptions options;

    public DirectoryAdapter(Context mContext, ArrayList<DirectoryModel> directoryList, SelectSongClickListener listener) {
        this.mContext = mContext;
        this.mLayoutInflater = LayoutInflater.from(mContext);
        this.mDirectoryList = directoryList;
        this.listener = listener;

        try {
            // No disk cache, original size and no transformation, so the placeholder is drawn
            // exactly as stored.
            options = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .override(Target.SIZE_ORIGINAL)
                    .dontTransform();

            thumbRequest = Glide
                    .with(mContext)
                    .load(R.drawable.thumb)
                    .apply(options);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.cell_directory, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        try {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // Width and height both get a third of the screen width, which makes cards square. If
            // mContext is not an Activity, the cast throws and the layout keeps its default size.
            int width = displayMetrics.widthPixels / 3;
            holder.mCardView.getLayoutParams().width = width;
            holder.mCardView.getLayoutParams().height = width;
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // A directory whose path list is empty throws on get(0). The exception is caught and
            // no image load starts.
            Glide.with(mContext).load(mDirectoryList.get(position).getFilePath().get(0))
                    .thumbnail(thumbRequest)
                    .into(holder.mImgThumb);

        } catch (Exception ex) {
            ex.printStackTrace();

        }

        try {
            // getName keeps only the last path segment, so "/storage/DCIM/Camera" shows "Camera".
            holder.mTxtDirectoryName.setText(new File(mDirectoryList.get(position).getFolderName()).getName());
            // The "00" pattern pads to at least two digits: 7 shows "07" and 123 shows "123".
            holder.mTxtTotal.setText(new DecimalFormat("00").format(mDirectoryList.get(position).getFilePath().size()));

            holder.mLLMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured at bind time and reads the model from the list
                    // when clicked.
                    listener.onSelectSongClick(mDirectoryList.get(position), position);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public int getItemCount() {
        return mDirectoryList.size();
    }

    /**
     * Looks up the cell_directory views once per holder so each bind reuses them.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        View view;
        LinearLayout mLLMain;
        ImageView mImgThumb;
        TextView mTxtDirectoryName, mTxtTotal;
        CardView mCardView;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);

            view = itemView;

            mLLMain = view.findViewById(R.id.mLLMain);
            mImgThumb = view.findViewById(R.id.mImgThumb);
            mCardView = view.findViewById(R.id.mCardView);
            mTxtDirectoryName = view.findViewById(R.id.mTxtDirectoryName);
            mTxtTotal = view.findViewById(R.id.mTxtTotal);
        }
    }

    /**
     * Implemented by the screen that hosts the list, which receives the tapped directory and its
     * position.
     */
    public interface SelectSongClickListener {
        void onSelectSongClick(DirectoryModel object, int position);
    }
}
