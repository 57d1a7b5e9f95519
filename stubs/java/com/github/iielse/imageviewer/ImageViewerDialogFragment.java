package com.github.iielse.imageviewer;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.github.iielse.imageviewer.adapter.ItemType;
import com.github.iielse.imageviewer.core.DataProvider;
import com.github.iielse.imageviewer.core.ImageLoader;
import com.github.iielse.imageviewer.core.OverlayCustomizer;
import com.github.iielse.imageviewer.core.Photo;
import com.github.iielse.imageviewer.core.Transformer;
import com.github.iielse.imageviewer.core.VHCustomizer;
import com.github.iielse.imageviewer.core.ViewerCallback;
import com.github.iielse.imageviewer.widgets.BackgroundView;
import com.github.iielse.imageviewer.widgets.InterceptLayout;
import com.github.iielse.imageviewer.widgets.PhotoView2;
import com.github.iielse.imageviewer.widgets.SubsamplingScaleImageView2;
import com.github.iielse.imageviewer.widgets.video.ExoVideoView2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Stand-in for iielse ImageViewer's viewer dialog (library not served): a full-screen DialogFragment
 * with a ViewPager2 of the DataProvider's items (more loaded at either end), pages filled by the
 * ImageLoader, an overlay from the OverlayCustomizer, ViewerCallback hooks, and a scale/fade
 * transition from and back to the Transformer's view. A tap on a page or Back closes it. Views are
 * built in code (no library layouts).
 */
public class ImageViewerDialogFragment extends DialogFragment {
    private static final long ANIM_MS = 250;

    private ImageLoader loader;
    private DataProvider provider;
    private Transformer transformer;
    private long key;
    private ViewerCallback callback;
    private OverlayCustomizer overlayCustomizer;
    private VHCustomizer vhCustomizer;

    private final List<Photo> items = new ArrayList<>();
    private final Set<Long> askedAfter = new HashSet<>();
    private final Set<Long> askedBefore = new HashSet<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final PageAdapter adapter = new PageAdapter();
    private BackgroundView background;
    private ViewPager2 viewer;
    private RecyclerView recycler;
    private int selected = -1;
    private boolean initDone;
    private boolean closing;

    void setup(ImageLoader loader, DataProvider provider, Transformer transformer, long key, ViewerCallback callback,
               OverlayCustomizer overlayCustomizer, VHCustomizer vhCustomizer) {
        this.loader = loader;
        this.provider = provider;
        this.transformer = transformer;
        this.key = key;
        this.callback = callback;
        this.overlayCustomizer = overlayCustomizer;
        this.vhCustomizer = vhCustomizer;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        // recreated by the system: the parts given by the builder are gone
        if (loader == null) getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new Dialog(requireContext(), getTheme()) {
            @Override
            public void onBackPressed() {
                close();
            }
        };
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle state) {
        InterceptLayout root = new InterceptLayout(requireContext());
        if (loader == null) return root;
        background = new BackgroundView(requireContext());
        root.addView(background, matchParent());
        viewer = new ViewPager2(requireContext());
        root.addView(viewer, matchParent());
        FrameLayout overlay = new FrameLayout(requireContext());
        root.addView(overlay, matchParent());
        View custom = overlayCustomizer == null ? null : overlayCustomizer.provideView(overlay);
        if (custom != null && custom.getParent() == null) overlay.addView(custom);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        if (loader == null) return;
        items.addAll(provider.loadInitial());
        viewer.setAdapter(adapter);
        recycler = (RecyclerView) viewer.getChildAt(0);
        int start = Math.max(0, indexOf(key));
        viewer.setCurrentItem(start, false);
        viewer.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                dispatchSelected(position, 3);
            }
        });
        dispatchSelected(start, 3);
        background.setAlpha(0f);
        viewer.setAlpha(0f);
        viewer.post(() -> animate(transformer.getView(key), true, null));
    }

    private void dispatchSelected(int position, int tries) {
        viewer.post(() -> {
            if (closing || position == selected || viewer.getCurrentItem() != position) return;
            RecyclerView.ViewHolder vh = recycler.findViewHolderForAdapterPosition(position);
            if (vh == null) {
                if (tries > 0) dispatchSelected(position, tries - 1);
                return;
            }
            selected = position;
            updateVideos();
            if (callback == null) return;
            if (!initDone) {
                initDone = true;
                callback.onInit(vh);
            }
            callback.onPageSelected(position, vh);
        });
    }

    private void updateVideos() {
        for (int i = 0; i < recycler.getChildCount(); i++) {
            PageHolder h = (PageHolder) recycler.getChildViewHolder(recycler.getChildAt(i));
            if (h.content instanceof ExoVideoView2) {
                ExoVideoView2 video = (ExoVideoView2) h.content;
                if (closing) video.reset();
                else if (h.getBindingAdapterPosition() == selected) video.resume();
                else video.pause();
            }
        }
    }

    /** Closes with the transition back to the current item's view. */
    public void close() {
        if (closing) return;
        closing = true;
        if (viewer == null) {
            dismissAllowingStateLoss();
            return;
        }
        RecyclerView.ViewHolder vh = selected < 0 ? null : recycler.findViewHolderForAdapterPosition(selected);
        if (vh != null && callback != null) callback.onRelease(vh, ((PageHolder) vh).content);
        updateVideos();
        int current = viewer.getCurrentItem();
        ImageView target = current < items.size() ? transformer.getView(items.get(current).id()) : null;
        animate(target, false, this::dismissAllowingStateLoss);
    }

    /** Scales the pager between the target view's screen bounds and full size; fades if there is no target. */
    private void animate(@Nullable View target, boolean enter, @Nullable Runnable end) {
        int[] from = target == null ? null : screenBounds(target);
        viewer.animate().cancel();
        viewer.setPivotX(0f);
        viewer.setPivotY(0f);
        if (from != null && viewer.getWidth() > 0 && viewer.getHeight() > 0) {
            int[] loc = new int[2];
            viewer.getLocationOnScreen(loc);
            float sx = from[2] / (float) viewer.getWidth(), sy = from[3] / (float) viewer.getHeight();
            float tx = from[0] - loc[0], ty = from[1] - loc[1];
            viewer.setAlpha(1f);
            if (enter) {
                viewer.setScaleX(sx);
                viewer.setScaleY(sy);
                viewer.setTranslationX(tx);
                viewer.setTranslationY(ty);
                viewer.animate().scaleX(1f).scaleY(1f).translationX(0f).translationY(0f).setDuration(ANIM_MS);
            } else {
                viewer.animate().scaleX(sx).scaleY(sy).translationX(tx).translationY(ty).setDuration(ANIM_MS);
            }
        } else {
            viewer.animate().alpha(enter ? 1f : 0f).setDuration(ANIM_MS);
        }
        background.animate().alpha(enter ? 1f : 0f).setDuration(ANIM_MS).withEndAction(end);
    }

    /** x, y, width, height; the location may come from the view's viewer_start_view_location_0/1 tags. */
    @Nullable
    private static int[] screenBounds(View v) {
        if (v.getWidth() <= 0 || v.getHeight() <= 0) return null;
        int[] loc = new int[2];
        v.getLocationOnScreen(loc);
        Object x = tag(v, "viewer_start_view_location_0"), y = tag(v, "viewer_start_view_location_1");
        if (x instanceof Integer && y instanceof Integer) {
            loc[0] = (Integer) x;
            loc[1] = (Integer) y;
        }
        return new int[]{loc[0], loc[1], v.getWidth(), v.getHeight()};
    }

    private static Object tag(View v, String idName) {
        int id = v.getResources().getIdentifier(idName, "id", v.getContext().getPackageName());
        return id == 0 ? null : v.getTag(id);
    }

    private int indexOf(long id) {
        for (int i = 0; i < items.size(); i++) if (items.get(i).id() == id) return i;
        return -1;
    }

    private void loadMore(boolean after, long id) {
        if (!(after ? askedAfter : askedBefore).add(id)) return;
        Function1<List<? extends Photo>, Unit> done = list -> {
            main.post(() -> {
                if (list == null || list.isEmpty() || closing || viewer == null) return;
                int at = after ? items.size() : 0;
                items.addAll(at, list);
                adapter.notifyItemRangeInserted(at, list.size());
            });
            return Unit.INSTANCE;
        };
        if (after) provider.loadAfter(id, done);
        else provider.loadBefore(id, done);
    }

    private static FrameLayout.LayoutParams matchParent() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private static final class PageHolder extends RecyclerView.ViewHolder {
        final View content;

        PageHolder(View itemView, View content) {
            super(itemView);
            this.content = content;
        }
    }

    private final class PageAdapter extends RecyclerView.Adapter<PageHolder> {
        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            int type = items.get(position).itemType();
            return type == ItemType.SUBSAMPLING || type == ItemType.VIDEO ? type : ItemType.PHOTO;
        }

        @NonNull
        @Override
        public PageHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
            FrameLayout root = new FrameLayout(parent.getContext());
            root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            View content = type == ItemType.SUBSAMPLING ? new SubsamplingScaleImageView2(parent.getContext())
                    : type == ItemType.VIDEO ? new ExoVideoView2(parent.getContext()) : new PhotoView2(parent.getContext());
            // In this stub a tap is the only page gesture that closes the viewer; the library's
            // viewer also closes when a page is dragged away.
            content.setOnClickListener(v -> close());
            root.addView(content, matchParent());
            PageHolder holder = new PageHolder(root, content);
            if (vhCustomizer != null) vhCustomizer.initialize(type, holder);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull PageHolder holder, int position) {
            Photo photo = items.get(position);
            int type = holder.getItemViewType();
            if (type == ItemType.VIDEO) loader.load((ExoVideoView2) holder.content, photo, holder);
            else if (type == ItemType.SUBSAMPLING) loader.load((SubsamplingScaleImageView2) holder.content, photo, holder);
            else loader.load((ImageView) holder.content, photo, holder);
            if (vhCustomizer != null) vhCustomizer.bind(type, photo, holder);
            if (position == items.size() - 1) loadMore(true, photo.id());
            if (position == 0) loadMore(false, photo.id());
        }
    }
}
