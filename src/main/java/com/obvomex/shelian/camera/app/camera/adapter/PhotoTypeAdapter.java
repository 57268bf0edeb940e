/*
 * Lists albums in a RecyclerView, and each row shows a name, a photo count and the album's first
 * photo as its cover. The paths list sets the row order, and its entries are keys into the albums
 * map, while the map's size sets the row count.
 */
package com.obvomex.shelian.camera.app.camera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.obvomex.common.util.Dog;

import com.obvomex.shelian.R;
import com.obvomex.shelian.camera.app.camera.util.FileUtils;
import com.obvomex.shelian.camera.app.camera.util.StringUtils;
import com.obvomex.shelian.camera.app.model.Album;
import com.obvomex.shelian.camera.app.model.PhotoItem;
import com.obvomex.shelian.camera.glide.ImageLoaderUtil;

import java.util.List;
import java.util.Map;

/**
 * 图片文件类型适配器
 */
public class PhotoTypeAdapter
        extends RecyclerView.Adapter<PhotoTypeAdapter.ViewHolder> {
    private static final String TAG = "PhotoTypeAdapter";
    private Context mContext;
    private PhotoTypeAdapter mTypeAdapter;

    private Map<String, Album> albums;
    private List<String> paths;

    public PhotoTypeAdapter(Context context, Map<String, Album> photoItemArrayList, List<String>
            paths) {
        this.mContext = context;
        this.albums = photoItemArrayList;
        this.paths = paths;
    }

    @Override
    public PhotoTypeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.item_photo_type, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The position wraps around the paths list: with 5 paths, position 6 reads path index 1.
        // The map must hold an album for that key.
        Album album = albums.get(paths.get(position % paths.size()));
        String type = "";
        // The system photo folder, compared case-insensitively, shows a fixed localized name
        // instead of its title.
        if (StringUtils.equalsIgnoreCase(FileUtils.getInst()
                .getSystemPhotoPath(), album.getAlbumUri())) {
            type = mContext.getResources()
                    .getString(R.string.local_photo_default_name);
        } else {
            // Titles longer than 13 characters are cut to 11 characters plus an ellipsis, so a
            // 20-character title is shown as 14 characters.
            if (album.getTitle()
                    .length() > 13) {
                type = album.getTitle()
                        .substring(0, 11) + "...";
            } else {
                type = album.getTitle();
            }
        }

        holder.mTvItemTypeName.setText(type);
        holder.mTvItemTypeCount.setText(album.getPhotos()
                .size() + "");
        Dog.d(TAG, "onBindViewHolder: "+album.getAlbumUri());
        // The first photo serves as the cover, so each bound album needs at least one photo.
        ImageLoaderUtil.getInstance().displayImage(mContext, R.drawable.ic_home_brand_placeholder
                , album.getPhotos().get(0).getImageUri(), holder.mIvItemTypePhoto);
    }

    @Override
    public int getItemCount() {
        // Counts the entries of the map, not of the paths list.
        return albums == null ? 0 : albums.size();
    }

    class ViewHolder
            extends RecyclerView.ViewHolder {
        private ImageView mIvItemTypePhoto;
        private TextView mTvItemTypeName;
        private TextView mTvItemTypeCount;

        public ViewHolder(View itemView) {
            super(itemView);
            this.mIvItemTypePhoto = (ImageView) itemView.findViewById(R.id.iv_item_type_photo);
            this.mTvItemTypeName = (TextView) itemView.findViewById(R.id.tv_item_type_name);
            this.mTvItemTypeCount = (TextView) itemView.findViewById(R.id.tv_item_type_count);
        }
    }

}
