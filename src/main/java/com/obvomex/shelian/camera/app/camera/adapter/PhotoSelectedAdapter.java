package com.obvomex.shelian.camera.app.camera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.shelian.R;
import com.obvomex.shelian.camera.app.model.ImageItem;
import com.obvomex.shelian.camera.glide.ImageLoaderUtil;

import java.util.List;

/**
 * 已选图片横条的适配器，点删除按钮移除该图片
 */
public class PhotoSelectedAdapter
        extends RecyclerView.Adapter<PhotoSelectedAdapter.ViewHolder> {

    private List<ImageItem> mImageItems;
    private Context mContext;
    private OnItemClickRemove mOnItemClickRemove;

    public PhotoSelectedAdapter(List<ImageItem> imageItems, Context context, OnItemClickRemove onItemClickRemove) {
        this.mImageItems = imageItems;
        this.mContext = context;
        this.mOnItemClickRemove = onItemClickRemove;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.item_photo_selected, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        ImageLoaderUtil.getInstance()
                .displayImage(mContext, R.drawable.ic_home_brand_placeholder,
                        mImageItems.get(position).getDisplayPath(), holder.mIvPhoto);
        holder.mIvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION && mOnItemClickRemove != null) {
                    mOnItemClickRemove.onItemClickRemove(pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mImageItems == null ? 0 : mImageItems.size();
    }

    public interface OnItemClickRemove {
        void onItemClickRemove(int pos);
    }

    class ViewHolder
            extends RecyclerView.ViewHolder {
        private ImageView mIvPhoto;
        private ImageView mIvDelete;

        public ViewHolder(View itemView) {
            super(itemView);
            mIvPhoto = (ImageView) itemView.findViewById(R.id.iv_photo_selected);
            mIvDelete = (ImageView) itemView.findViewById(R.id.iv_photo_selected_delete);
        }
    }
}
