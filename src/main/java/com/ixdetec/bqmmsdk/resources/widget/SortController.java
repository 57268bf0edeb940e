package com.ixdetec.bqmmsdk.resources.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 可拖动排序的列表：长按一行开始拖动，松手处即新位置，再通过 SortListener 告知调用方
 */
public class SortController extends ListView {

    /**
     * 拖动结束时的位置变化
     */
    public interface SortListener {
        void onItemMoved(int fromPosition, int toPosition);
    }

    private SortListener sortListener;
    private boolean dragEnabled;
    private SortAdapter sortAdapter;
    /** 正在拖动的行，-1 表示没有 */
    int dragPosition = -1;
    private int hoverPosition = -1;
    private float touchOffsetY;

    public SortController(Context context) {
        super(context);
        setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return startDrag(position);
            }
        });
    }

    public void setSortListener(SortListener listener) {
        this.sortListener = listener;
    }

    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        sortAdapter = adapter == null ? null : new SortAdapter(adapter);
        super.setAdapter(sortAdapter);
    }

    /** 开始拖动某一行 */
    boolean startDrag(int position) {
        if (!dragEnabled || sortAdapter == null || position < 0 || position >= sortAdapter.getCount()) {
            return false;
        }
        dragPosition = position;
        hoverPosition = position;
        sortAdapter.notifyDataSetChanged();
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragPosition < 0) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                int position = pointToPosition((int) ev.getX(), (int) (ev.getY() - touchOffsetY));
                if (position != INVALID_POSITION) {
                    hoverPosition = position;
                }
                return true;
            }
            case MotionEvent.ACTION_UP: {
                int position = pointToPosition((int) ev.getX(), (int) ev.getY());
                if (position != INVALID_POSITION) {
                    hoverPosition = position;
                }
                stopDrag(true);
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                stopDrag(false);
                return true;
            default:
                return true;
        }
    }

    /** 结束拖动；drop 为 true 时把行移到当前悬停的位置 */
    void stopDrag(boolean drop) {
        int from = dragPosition;
        int to = hoverPosition;
        dragPosition = -1;
        hoverPosition = -1;
        if (sortAdapter != null) {
            sortAdapter.notifyDataSetChanged();
        }
        if (drop && sortListener != null && from >= 0 && to >= 0) {
            sortListener.onItemMoved(from, to);
        }
    }

    /**
     * 包装调用方的适配器；被拖动的行半透明显示
     */
    public class SortAdapter extends BaseAdapter {
        final ListAdapter adapter;

        SortAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            DataSetObserver observer = new AdapterDataObserver(this, SortController.this);
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = adapter.getView(position, convertView, parent);
            view.setAlpha(position == dragPosition ? 0.5f : 1f);
            return view;
        }
    }
}
