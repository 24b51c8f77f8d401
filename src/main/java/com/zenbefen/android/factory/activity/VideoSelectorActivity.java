/*
 * Sets up a three-column grid, asks for the media permission and, once it is granted, runs load.
 * load scans the folders and reads the drafts on a pooled background thread, then swaps the
 * adapter's items on the UI thread. describe turns each found file into a MediaTransmitBean with
 * its size, and for a video also its length and a first-frame thumbnail; files it cannot read are
 * dropped. The adapter binds drafts and media differently and sends a media tap to pick. A denied
 * permission shows only the empty text.
 */
package com.zenbefen.android.factory.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.base.BaseActivity;
import com.zenbefen.android.factory.bean.MediaTransmitBean;
import com.zenbefen.android.factory.bean.VideoEditDraftBean;
import com.zenbefen.android.factory.modvideoeditpro1.R;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.utils.HogeVideoUtil;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.util.DataConvertUtil;
import com.zenbefen.android.util.ResourceUtils;
import com.zenbefen.android.util.ThreadPoolUtil;
import com.zenbefen.android.util.rom.PermissionUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Lists the editor's saved drafts (not with "ADD_MEDIA"), then the videos (with "SHOW_CONTENT"
 * SHOW_IMAGE the pictures, with any other value both) in the device's movie, camera and picture
 * folders, each newest first. A pick opens the editor on it (a draft as "VIDEO_DRAFT"), or, with
 * "ADD_MEDIA", goes back as "MEDIA_LIST" (one MediaTransmitBean) in the result's "extra".
 */
public class VideoSelectorActivity extends BaseActivity {
    /**
     * Values of the "SHOW_CONTENT" extra; the default SHOW_VIDEO lists videos only.
     */
    public static final int SHOW_VIDEO = 100;
    public static final int SHOW_IMAGE = 101;
    /**
     * Lower-case extensions; names are lowered before the check, so "CLIP.MP4" matches too.
     */
    private static final List<String> VIDEO_TYPES = Arrays.asList("mp4", "3gp", "mkv", "webm", "mov");
    private static final List<String> IMAGE_TYPES = Arrays.asList("jpg", "jpeg", "png", "webp");

    /**
     * From "ADD_MEDIA": when set, drafts are left out and a pick returns a result instead of
     * opening the editor.
     */
    private boolean addMedia;
    private int showContent;
    private MediaAdapter adapter;
    private TextView emptyTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_selector_layout);
        addMedia = getIntent().getBooleanExtra("ADD_MEDIA", false);
        showContent = getIntent().getIntExtra("SHOW_CONTENT", SHOW_VIDEO);
        ((TextView) findViewById(R.id.top_center_tv)).setText(showContent == SHOW_VIDEO ? R.string.edit_select_video : R.string.edit_select_media);
        findViewById(R.id.top_left_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        emptyTv = findViewById(R.id.selector_empty_tv);
        RecyclerView mediaRv = findViewById(R.id.selector_rv);
        GridLayoutManager layout = new GridLayoutManager(this, 3);
        // A draft takes a row of its own, above the videos.
        layout.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The lookup reads adapter only when the grid lays out, which is after it is
                // assigned below; 3 fills the whole row of three columns, while media take one
                // cell each.
                return adapter.getItems().get(position) instanceof VideoEditDraftBean ? 3 : 1;
            }
        });
        mediaRv.setLayoutManager(layout);
        adapter = new MediaAdapter();
        mediaRv.setAdapter(adapter);
        // 2 is the request code handed to requestPermission.
        requestPermission(2, PermissionUtil.getMediaPermission(), new PermissionUtil.IPermissionCallBack() {
            @Override
            public void permissionsDenied() {
                ResourceUtils.setVisibility(emptyTv, View.VISIBLE);
            }

            @Override
            public void permissionsGranted() {
                load();
            }
        });
    }

    /** Lists again when it shows again, so that a draft just saved is there. */
    @Override
    protected void onRestart() {
        super.onRestart();
        load();
    }

    /** Reads the drafts and the folders in the background, then shows what they hold. */
    private void load() {
        // The folder scan, metadata reads and thumbnail writes stay off the UI thread, and the
        // finished list is handed over in one step.
        ThreadPoolUtil.executeCachedThread(new Runnable() {
            @Override
            public void run() {
                List<File> files = new ArrayList<>();
                for (String type : new String[]{Environment.DIRECTORY_MOVIES, Environment.DIRECTORY_DCIM, Environment.DIRECTORY_PICTURES}) {
                    // Each public folder is scanned in turn with its subfolders; a folder that
                    // cannot be listed adds nothing.
                    collect(Environment.getExternalStoragePublicDirectory(type), files);
                }
                Collections.sort(files, new Comparator<File>() {
                    @Override
                    public int compare(File a, File b) {
                        // Comparing b before a gives descending order, e.g. times 200 and 100 sort
                        // as 200 then 100, so the newest file comes first.
                        return Long.compare(b.lastModified(), a.lastModified());
                    }
                });
                final List<Object> media = new ArrayList<>();
                if (!addMedia) {
                    List<VideoEditDraftBean> drafts = fdb.findAll(VideoEditDraftBean.class);
                    // Reversed so the last stored draft comes first.
                    Collections.reverse(drafts);
                    media.addAll(drafts);
                }
                for (File file : files) {
                    MediaTransmitBean bean = describe(file);
                    // describe returns null for files it cannot read, and those are left out.
                    if (bean != null) {
                        media.add(bean);
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing and then appending replaces the whole list, so a reload does
                        // not duplicate entries.
                        adapter.clearData();
                        adapter.appendData(media);
                        // With no drafts and no readable files, the empty text shows instead.
                        ResourceUtils.setVisibility(emptyTv, media.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
            }
        });
    }

    private void collect(File folder, List<File> out) {
        File[] children = folder.listFiles();
        // listFiles gives null for a missing or unreadable folder, which ends this branch quietly.
        if (children == null) {
            return;
        }
        for (File child : children) {
            String name = child.getName().toLowerCase(Locale.US);
            // The extension is the text after the last dot; a name with no dot is compared whole,
            // since lastIndexOf gives -1 and the substring starts at 0.
            String type = name.substring(name.lastIndexOf('.') + 1);
            boolean video = showContent != SHOW_IMAGE && VIDEO_TYPES.contains(type);
            boolean image = showContent != SHOW_VIDEO && IMAGE_TYPES.contains(type);
            // Folders are searched deeper unless hidden (starting with "."), and a folder is never
            // added itself, whatever its name; hidden files are still judged by extension.
            if (child.isDirectory() && !name.startsWith(".")) {
                collect(child, out);
            } else if (video || image) {
                out.add(child);
            }
        }
    }

    /** A picture with its size; a video with its length, size and first frame saved as its thumbnail. */
    private MediaTransmitBean describe(File file) {
        String path = file.getAbsolutePath();
        String type = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        if (IMAGE_TYPES.contains(type)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            // inJustDecodeBounds reads only the header, so no pixels are loaded; an outWidth of 0
            // or less means the file did not decode and it is dropped. A picture serves as its own
            // thumbnail.
            return options.outWidth > 0 ? new MediaTransmitBean(path, path, true, 0, options.outWidth, options.outHeight) : null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // Anything that reports no length is dropped.
            if (duration == null) {
                return null;
            }
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            // The name comes from the path's hash, so reloading the same video writes over its own
            // thumbnail in the cache folder instead of adding a new one.
            File thumb = new File(getCacheDir(), "thumb_" + Integer.toHexString(path.hashCode()) + ".jpg");
            // The time is in microseconds, so 0 asks for the frame at the start.
            Bitmap frame = retriever.getFrameAtTime(0);
            if (frame != null) {
                try (OutputStream out = new FileOutputStream(thumb)) {
                    frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
                }
            }
            // Without a frame the thumbnail path is empty; a missing width or height counts as 0.
            return new MediaTransmitBean(path, frame != null ? thumb.getAbsolutePath() : "", false, Long.parseLong(duration),
                    width == null ? 0 : Integer.parseInt(width), height == null ? 0 : Integer.parseInt(height));
        } catch (RuntimeException | IOException e) {
            return null;
        } finally {
            // release runs in every case, and its own failure is ignored so it cannot replace the
            // return value.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private void pick(MediaTransmitBean media) {
        if (addMedia) {
            ArrayList<MediaTransmitBean> list = new ArrayList<>();
            list.add(media);
            Bundle extra = new Bundle();
            extra.putParcelableArrayList("MEDIA_LIST", list);
            // The one item goes into a list because "MEDIA_LIST" is stored as a parcelable list.
            setResult(RESULT_OK, new Intent().putExtra(Go2Util.EXTRA, extra));
        } else {
            Bundle extra = new Bundle();
            extra.putString("url", media.getMediaPath());
            // Opens the editor with the file path under "url" and returns without finishing, so
            // the selector stays below and onRestart reloads it on return.
            Go2Util.startDetailActivity(mContext, sign, "SimpleEdit", null, extra);
            return;
        }
        finish();
    }

    /**
     * Binds both kinds of item from the one items list, and the item's class decides how a row is
     * filled.
     */
    private class MediaAdapter extends BaseSimpleRecycleAdapter<RVBaseViewHolder> {

        MediaAdapter() {
            super(VideoSelectorActivity.this);
        }

        @Override
        public RVBaseViewHolder getViewHolder(View view) {
            return new RVBaseViewHolder(view);
        }

        @Override
        public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.edit_tool_item, parent, false);
            // A grid cell wide, so that the name and the length can be read.
            view.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            ((TextView) view.findViewById(R.id.item_name)).setSingleLine(false);
            return new RVBaseViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RVBaseViewHolder holder, int position, boolean isItem) {
            if (items.get(position) instanceof VideoEditDraftBean) {
                final VideoEditDraftBean draft = (VideoEditDraftBean) items.get(position);
                // A draft row has no picture; its text is the draft label with the save time as
                // month-day hour:minute on a second line.
                holder.setVisibiity(R.id.item_icon, false);
                holder.setTextView(R.id.item_name, getString(R.string.edit_draft) + "\n" + DataConvertUtil.timestampToString(draft.getSave_time(), "MM-dd HH:mm"));
                holder.itemView.setContentDescription(getString(R.string.edit_draft));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle extra = new Bundle();
                        extra.putSerializable("VIDEO_DRAFT", draft);
                        // The draft goes under "VIDEO_DRAFT" as a Serializable, and as with a
                        // media pick the selector is not finished.
                        Go2Util.startDetailActivity(mContext, sign, "SimpleEdit", null, extra);
                    }
                });
                return;
            }
            final MediaTransmitBean media = (MediaTransmitBean) items.get(position);
            // Shown again because a recycled draft row may have it hidden.
            holder.setVisibiity(R.id.item_icon, true);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Samples the thumbnail down so its longer side comes near 240 pixels, e.g. 1920 by
            // 1080 gives 1920 / 240 = 8; a size under 480, or an unknown size of 0, gives 1, which
            // is full size.
            options.inSampleSize = Math.max(1, Math.max(media.getWidth(), media.getHeight()) / 240);
            ((ImageView) holder.retrieveView(R.id.item_icon)).setImageBitmap(BitmapFactory.decodeFile(media.getThumbPath(), options));
            String name = new File(media.getMediaPath()).getName();
            // Pictures show the name only, and videos add their length on a second line.
            holder.setTextView(R.id.item_name, media.isImage() ? name : name + "\n" + HogeVideoUtil.getPlayTime(media.getDuration()));
            holder.itemView.setContentDescription(name);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pick(media);
                }
            });
        }
    }
}
