/*
 * Lists MusicModel songs by title in a RecyclerView and passes the tapped song and its position to
 * a SelectSongClickListener. Each bind sizes the row icon from the screen height, sets the title
 * and sets a click listener tied to that position.
 */
package com.welrovan.musicimagelibrary;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.MyViewHolder> {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<MusicModel> mSongList;
    private SelectSongClickListener listener;

    public MusicAdapter(Context context, String tickImgPath, ArrayList<MusicModel> songsList, SelectSongClickListener listener) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        mSongList = songsList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = mLayoutInflater.inflate(R.layout.cell_music, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {

        try {

            // The icon side is one eighteenth of the screen height, e.g. 1920 / 18 = 106 pixels.
            // The cast needs an Activity context, and any failure leaves the icon at its layout
            // size.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            final int iconSize = displayMetrics.heightPixels / 18;

            holder.mImgView.getLayoutParams().width = iconSize;
            holder.mImgView.getLayoutParams().height = iconSize;

        }
        catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // If this throws, the row gets neither its title nor its click listener. The listener
            // captures the bind-time position and reports the MusicModel at that index.
            holder.mTxtSongName.setText(mSongList.get(position).getTitle());

            //performing action on item click
            holder.mRelCellMusic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Exceptions from the listener are printed, and the tap then does nothing.
                        listener.onSelectSongClick(mSongList.get(position), position);
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        // The list must not be null; it is the one given to the constructor, held by reference.
        return mSongList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        View view;
        ImageView mImgView;
        TextView mTxtSongName;
        RelativeLayout mRelCellMusic;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);

            view = itemView;
            mTxtSongName = view.findViewById(R.id.mTxtSongName);
            mRelCellMusic = view.findViewById(R.id.mRelCellMusic);
            mImgView = view.findViewById(R.id.mImgView);
        }


    }

    public interface SelectSongClickListener {
        void onSelectSongClick(MusicModel songModel, int pos);
    }
}
