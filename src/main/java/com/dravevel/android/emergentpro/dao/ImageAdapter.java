/*
 * Shows a grid of media cells built from a list of path strings, and the suffix of each path picks
 * the cell's behaviour. A path ending in .mp4 gets a video icon, and a tap opens PlayVideoActivity
 * with the path. A path ending in .mp3 gets an audio icon and plays in place through a new
 * MediaPlayer, with the icon changing while it plays. Any other path is loaded with Glide, and a
 * tap opens PictureActivity with vListItem and the tapped position. Cells are recycled through a
 * ViewHolder kept in each view's tag, and every bind sets a fresh click listener, so a recycled
 * cell takes the current row's action.
 */
package com.dravevel.android.emergentpro.dao;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.dravevel.emergent.R;
import com.bumptech.glide.Glide;
import com.dravevel.android.emergentpro.collect.PlayVideoActivity;
import com.dravevel.android.emergentpro.common.Constant1;
import com.dravevel.android.emergentpro.picture.PictureActivity;

import java.util.ArrayList;

import z.com.basic.Log;
import z.com.systemutils.HelpUtils;

/**
 * GridView图片类容
 */
public class ImageAdapter extends BaseAdapter {

    private Bitmap bp;
    private float scaleWidth;
    private float scaleHeight;
    /**
     * Used as the Context for the two screens started on tap and for Glide. Only the
     * three-argument constructor sets it.
     */
    private Activity mActivity;
    /**
     * The size of this list drives getCount, and the suffix of each entry picks the kind of cell.
     */
    private ArrayList<String> mListItem;
    /**
     * Sent to PictureActivity as imgList. The three-argument constructor replaces this empty
     * default with the caller's list.
     */
    private ArrayList<String> vListItem = new ArrayList<>();
    private LayoutInflater inflater;// 得到一个LayoutInfalter对象用来导入布局
    private boolean state = false;

    /**
     * Sets only the inflater. mListItem stays null, so getCount returns 0 and the grid has no
     * cells.
     */
    public ImageAdapter(Activity mActivity) {
        inflater = LayoutInflater.from(mActivity);
    }

    /**
     * Both lists are kept by reference, so changes the caller makes later appear after
     * notifyDataSetChanged.
     */
    public ImageAdapter(Activity mActivity, ArrayList<String> mListItem, ArrayList<String> vListItem) {
        this.mListItem = mListItem;
        this.vListItem = vListItem;
        this.mActivity = mActivity;
        this.inflater = LayoutInflater.from(this.mActivity);
    }

    @Override
    public int getCount() {
        if (null != mListItem) {
            return mListItem.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return mListItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_message_gv_pic, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (HelpUtils.isnotNull(mListItem)) {
            // endsWith is case-sensitive, so a path ending in .MP4 or .MP3 falls through to the
            // image branch.
            if (mListItem.get(position).endsWith(".mp4")) {
                viewHolder.imageView.setImageResource(R.drawable.default_video);
                viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mActivity, PlayVideoActivity.class);
                        if (!mListItem.get(position).startsWith("https://") && !mListItem.get(position).startsWith("http://")) {
                            intent.putExtra("path", Constant1.URL + mListItem.get(position));
                        } else {
                            intent.putExtra("path", "" + mListItem.get(position));
                        }
                        mActivity.startActivity(intent);
                    }
                });
            } else if (mListItem.get(position).endsWith(".mp3")) {
                // Kept final so that the listeners created on each tap can change this cell's icon
                // later.
                final ImageView imageView = viewHolder.imageView;
                imageView.setImageResource(R.drawable.default_audio);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each tap creates a new MediaPlayer. It is released in onCompletion, or at
                        // once when the audio can't be set, and the default icon comes back.
                        final MediaPlayer mediaPlayer = new MediaPlayer();
                        imageView.setImageResource(R.drawable.play_audio);
                        try {
                            mediaPlayer.setDataSource(mListItem.get(position));
                            // prepareAsync returns at once, and playback begins only when this
                            // callback reports that the source is ready.
                            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    mp.start();
                                }
                            });

                            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    Log.e("播放完成");
                                    if (mediaPlayer != null) {
                                        mediaPlayer.release();
                                    }
                                    imageView.setImageResource(R.drawable.default_audio);
                                }
                            });

                            // Returning false marks the error as unhandled, so MediaPlayer then
                            // calls the completion listener, which releases the player and
                            // restores the default icon.
                            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                @Override
                                public boolean onError(MediaPlayer mp, int what, int extra) {
                                    Log.e("播放错误");
                                    return false;
                                }
                            });
                            mediaPlayer.prepareAsync();
                        } catch (Exception e) {
                            e.printStackTrace();
                            mediaPlayer.release();
                            imageView.setImageResource(R.drawable.default_audio);
                        }
                    }
                });
            } else {

                mActivity.getWindowManager().getDefaultDisplay();
                //加载图片
                Glide.with(mActivity).load(mListItem.get(position)).placeholder(R.drawable.logo_default).error(R.drawable.logo_default).into(viewHolder.imageView);
                //点击图控件则显示大图
                viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mActivity, PictureActivity.class);
                        Bundle bundle = new Bundle();
                        // The whole vListItem goes to PictureActivity. The position sent with it
                        // counts cells in mListItem, not in vListItem, so the tapped image matches
                        // only when both lists share the same indices.
                        bundle.putStringArrayList("imgList", vListItem);
                        bundle.putInt("position", position);
                        intent.putExtras(bundle);
                        mActivity.startActivity(intent);
                    }
                });

            }
        }
        return convertView;
    }

    /**
     * Caches the cell's single ImageView so that recycled cells skip the lookup.
     */
    static class ViewHolder {
        private ImageView imageView;

        public ViewHolder(View view) {
            imageView = (ImageView) view.findViewById(R.id.iv);
        }
    }
}
