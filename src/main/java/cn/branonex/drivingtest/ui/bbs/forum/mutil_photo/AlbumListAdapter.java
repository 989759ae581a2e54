package cn.branonex.drivingtest.ui.bbs.forum.mutil_photo;

import android.content.Context;
import android.net.Uri;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.MediaModel;

/** Rows of the picker's album list (the photo library's album row): the first item as cover, the name and the count. */
public class AlbumListAdapter extends BaseAdapter {

    private final Context context;
    private List<Pair<String, ArrayList<MediaModel>>> albums = new ArrayList<>();

    public AlbumListAdapter(Context context) {
        this.context = context;
    }

    public void setAlbums(List<Pair<String, ArrayList<MediaModel>>> albums) {
        this.albums = albums;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public Pair<String, ArrayList<MediaModel>> getItem(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.clpm_item_album, parent, false);
        Pair<String, ArrayList<MediaModel>> album = getItem(position);
        ((TextView) row.findViewById(R.id.clpm_album_name_tv))
                .setText(context.getString(R.string.clpm_album_name, album.first, album.second.size()));
        SimpleDraweeView cover = row.findViewById(R.id.clpm_album_cover_iv);
        if (!album.second.isEmpty()) {
            cover.setImageURI(Uri.fromFile(new File(album.second.get(0).path)));
        }
        return row;
    }
}
