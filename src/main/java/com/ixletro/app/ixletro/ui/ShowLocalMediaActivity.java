/*
 * mMediaList is shared by the grid adapter, the header override and the click listener. loadMedia
 * refills it in place on every onResume, so files added or removed while away show on return.
 */
package com.ixletro.app.ixletro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ixletro.app.ixletro.Global;
import com.ixletro.app.ixletro.R;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The snapshots and recordings in Global's snapshot folder, newest first, one section per day.
 * A tap on a picture shows it in ZoomImageActivity.
 */
public class ShowLocalMediaActivity extends TpsBaseActivity {
    private final List<MediaGridItem> mMediaList = new ArrayList<MediaGridItem>();
    private StickyGridAdapterChannel mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_media);
        StickyGridHeadersGridView grid = (StickyGridHeadersGridView) findViewById(R.id.media_grid);
        // The header reads mMediaList at the given position and shows its date followed by its
        // weekday.
        mAdapter = new StickyGridAdapterChannel(this, mMediaList, grid) {
            @Override
            public View getHeaderView(int position, View convertView, ViewGroup parent) {
                TextView header = (TextView) super.getHeaderView(position, convertView, parent);
                MediaGridItem item = mMediaList.get(position);
                header.setText(item.getTimeYMD() + " " + item.getWeekly());
                return header;
            }
        };
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = mMediaList.get(position).getPath();
                // Only names ending in lower-case ".jpg" or ".png" open a viewer; any other file,
                // or an upper-case extension, does nothing on tap.
                if (path.endsWith(".jpg") || path.endsWith(".png")) {
                    Intent intent = new Intent(ShowLocalMediaActivity.this, ZoomImageActivity.class);
                    intent.putExtra(Constant.EXTRA_ALARM_PICTURE_PATH, path);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadMedia();
    }

    private void loadMedia() {
        mMediaList.clear();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        // listFiles returns null when the folder is missing or cannot be read; the list then stays
        // empty and the empty view is shown. Subfolders are skipped.
        File[] files = new File(Global.getSnapshotDir()).listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile()) {
                    mMediaList.add(new MediaGridItem(f.getName(), f.getAbsolutePath(), format.format(new Date(f.lastModified()))));
                }
            }
        }
        // The section numbering below assumes this sort puts items of the same day next to each
        // other.
        Collections.sort(mMediaList, new YMComparator());
        // one header per day
        int section = 0;
        for (int i = 0; i < mMediaList.size(); i++) {
            // A new section starts whenever the day differs from the previous item. For example,
            // days D1, D1, D2 get sections 0, 0, 1.
            if (i > 0 && !mMediaList.get(i).getTimeYMD().equals(mMediaList.get(i - 1).getTimeYMD())) {
                section++;
            }
            mMediaList.get(i).setSection(section);
        }
        findViewById(R.id.media_empty).setVisibility(mMediaList.isEmpty() ? View.VISIBLE : View.GONE);
        mAdapter.notifyDataSetChanged();
    }
}
