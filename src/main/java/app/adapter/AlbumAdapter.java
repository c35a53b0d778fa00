/*
 * Shows photo albums as tappable rows, each with a cover image loaded through Coil, a localized
 * title with its photo count, and a tick mark. setList turns a map of album name to photos into
 * the album list and redraws every row. onBindViewHolder fills one row and gives its container an
 * AlbumSelectListener. That listener reads and updates selectedName and reports the tap to
 * clickListener, which must be assigned before any row is tapped. selectedName is compared with
 * each album's name at bind time, so the tick follows the album recorded last once rows are
 * rebound.
 */
package app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;
import cn.calmebex.photomarker.R;
import coil.ImageLoader;
import coil.request.ImageRequest;
import photos.PhotoAlbum;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.calmebex.photomarker.PreApp;
import photos.LocalPhoto;

public final class AlbumAdapter extends RecyclerView.Adapter {
    /**
     * Replaced as a whole by setList rather than edited in place; getItemCount and
     * onBindViewHolder both read it by position.
     */
    public List<PhotoAlbum> albums = new ArrayList();
    /**
     * Callback for row taps; AlbumSelectListener throws if this is still null when a row is
     * tapped.
     */
    public AlbumClickListener clickListener;
    /**
     * Name of the album whose tick is shown; it is compared by equality with PhotoAlbum.name on
     * every bind.
     */
    public String selectedName = "";


    public interface AlbumClickListener {
        void onAlbumSelected(PhotoAlbum album, boolean isSelected);
    }

    /**
     * Caches the four views of one row; each lookup is null-checked, so a layout that lacks one of
     * these ids fails when the holder is built.
     */
    public static final class AlbumViewHolder extends RecyclerView.ViewHolder {
        public final ConstraintLayout container;
        public final ImageView selectedMark;
        public final TextView title;
        public final ImageView thumbnail;

        public AlbumViewHolder(View view) {
            super(view);

            View vt = view.findViewById(R.id.album_item_thumbnail);
            Intrinsics.checkNotNullExpressionValue(vt, "v.findViewById(R.id.album_item_thumbnail)");
            thumbnail = (ImageView) vt;
            View vt2 = view.findViewById(R.id.album_item_title);
            Intrinsics.checkNotNullExpressionValue(vt2, "v.findViewById(R.id.album_item_title)");
            title = (TextView) vt2;
            View vt3 = view.findViewById(R.id.iv_album_selected);
            Intrinsics.checkNotNullExpressionValue(vt3, "v.findViewById(R.id.iv_album_selected)");
            selectedMark = (ImageView) vt3;
            View vt4 = view.findViewById(R.id.album_item_container);
            Intrinsics.checkNotNullExpressionValue(vt4, "v.findViewById(R.id.album_item_container)");
            container = (ConstraintLayout) vt4;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates without attaching, because RecyclerView attaches the row itself; parent
        // supplies both the context and the layout params.
        View vh = ViewInflater.inflate2(parent, "parent", R.layout.layout_album_item, parent, false);
        Intrinsics.checkNotNullExpressionValue(vh, "vh");
        return new AlbumViewHolder(vh);
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final AlbumViewHolder albumHolder = (AlbumViewHolder) holder;
        Intrinsics.checkNotNullParameter(albumHolder, "holder");
        final PhotoAlbum album = albums.get(position);
        ImageView thumbnail = albumHolder.thumbnail;
        Uri uri = album.firstImageUri;
        // Takes the Coil image loader of the thumbnail's context; the long string is only the
        // message for that null check.
        ImageLoader imageEngine = ImageLoaders.forView(thumbnail,
                "fun ImageView.load(\n    uri: Uri?,\n    imageLoader: ImageLoader = context.imageLoader,\n    builder: ImageRequest.Builder.() -> Unit = {}\n): Disposable = loadAny(uri, imageLoader, builder)");
        Context context = thumbnail.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "context");
        ImageRequest.Builder builder = new ImageRequest.Builder(context);
        builder.data(uri);
        builder.target(thumbnail);
        // enqueue loads in the background and puts the result into the thumbnail target when it is
        // ready.
        imageEngine.enqueue(builder.build());
        String albunName = albums.get(position).name;
        TextView textView = albumHolder.title;
        Resources resources = albumHolder.container.getResources();
        Intrinsics.checkNotNullExpressionValue(resources, "holder.container.resources");
        // An album named Camera with 12 photos shows the word_camera string followed by (12);
        // names that localizeName does not know are shown as they are.
        textView.setText(localizeName(albunName, resources) + "(" + album.photoCount + ")");
        ImageView imageView = albumHolder.selectedMark;
        String str = album.name;
        // Mark is VISIBLE only when this album's name equals selectedName, else GONE.
        imageView.setVisibility(Intrinsics.areEqual(str, selectedName) ? View.VISIBLE : View.GONE);
        // A new listener is made on every bind and captures this row's album, so a recycled row
        // never reports the album it showed before.
        albumHolder.container.setOnClickListener(new AlbumSelectListener(this, album));
    }

    /**
     * Maps three fixed album names to string resources and returns any other name unchanged. The
     * switch branches on hashCode and then confirms with equals, because different strings can
     * share a hash.
     */
    public final String localizeName(String name, Resources res) {
        Intrinsics.checkNotNullParameter(name, "name");
        switch (name.hashCode()) {
            case -1714980628:
                if (name.equals("PhotoMarker")) {
                    name = res.getString(R.string.word_photo_marker);
                    Intrinsics.checkNotNullExpressionValue(name, "res.getString(R.string.word_photo_marker)");
                    return name;
                }
                break;
            case 1642909613:
                if (name.equals("Screenshots")) {
                    name = res.getString(R.string.word_screenshot);
                    Intrinsics.checkNotNullExpressionValue(name, "res.getString(R.string.word_screenshot)");
                    break;
                }
                break;
            case 2011082565:
                if (name.equals("Camera")) {
                    name = res.getString(R.string.word_camera);
                    Intrinsics.checkNotNullExpressionValue(name, "res.getString(R.string.word_camera)");
                    break;
                }
                break;
        }
        return name;
    }

    public final void setSelectedName(String name) {
        Intrinsics.checkNotNullParameter(name, "<set-?>");
        this.selectedName = name;
    }

    /**
     * Rebuilds the rows from a map of album name to photos: first an "all photos" entry counting
     * every photo, then one entry per album that holds any photo, each with its first photo as
     * cover.
     */
    public final void setList(Map<String, List<LocalPhoto>> map) {
        // Built fresh and swapped in at the end, so an empty map leaves the adapter with no rows
        // at all, not even the all-photos entry.
        ArrayList<PhotoAlbum> list = new ArrayList<>();
        if (!map.isEmpty()) {
            int total = 0;
            for (List<LocalPhoto> photos : map.values()) {
                total += photos.size();
            }
            PhotoAlbum allAlbum = new PhotoAlbum(null, null, 0, 7);
            // The title of the all-photos entry comes from the application context, not from a
            // view.
            allAlbum.setName(PreApp.appContext.getString(R.string.select_photo_title_all_photo));
            allAlbum.photoCount = total;
            // The cover of the all-photos entry is the first photo of the first non-empty list, in
            // the map's iteration order.
            for (List<LocalPhoto> photos : map.values()) {
                if (!photos.isEmpty()) {
                    allAlbum.setFirstImageUri(photos.get(0).contentUri);
                    break;
                }
            }
            list.add(allAlbum);
            // Albums follow the map's iteration order and empty lists are skipped; for example,
            // {A:[p1,p2], B:[], C:[p3]} yields all-photos(3) with cover p1, then A(2), then C(1).
            for (Map.Entry<String, List<LocalPhoto>> entry : map.entrySet()) {
                if (entry.getValue().size() > 0) {
                    PhotoAlbum album = new PhotoAlbum(null, null, 0, 7);
                    album.setName(entry.getKey());
                    album.photoCount = entry.getValue().size();
                    album.setFirstImageUri(entry.getValue().get(0).contentUri);
                    list.add(album);
                }
            }
        }
        albums = list;
        // The whole list may have changed, so every row is rebound.
        notifyDataSetChanged();
    }
}
